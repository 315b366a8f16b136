package mvp;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;

import album.CyveNix;
import album.MemoryAlbum;

import java.util.List;

/**
 * What the explore screens ask of their presenter: the people, category and memory sections.
 */
public interface ExplorePresenterApi {
    void start();

    void reload();

    void destroy();

    void loadData();

    void updateMemoryData();

    List<CyveNix> getFaceAlbums();

    default List<CyveNix> getPeopleAlbums() {
        return getFaceAlbums();
    }

    List<MemoryAlbum> getSmartAlbums();

    List<MediaItem> getMediaItems();

    List<QuanoViaItem> getMemoryVideos();
}
