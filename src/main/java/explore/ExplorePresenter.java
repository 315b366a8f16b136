/*
 * Holds the four lists ExploreFragment reads: face albums, smart albums, moment media items and
 * memory videos. The getters return the live list objects. loadData swaps in new lists from the
 * smart data manager and the data manager, while updateMemoryData clears and refills memoryVideos
 * in place.
 */
package explore;

import android.content.Context;
import android.util.Log;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.utils.PreferenceStore;

import album.CyveNix;
import album.MemoryAlbum;

import mvp.ExplorePresenterBase;
import mvp.ExploreView;

import java.util.ArrayList;
import java.util.List;

public class ExplorePresenter extends ExplorePresenterBase {
    private List<MemoryAlbum> smartAlbums = new ArrayList<>();
    private List<MediaItem> mediaItems = new ArrayList<>();
    private List<CyveNix> faceAlbums = new ArrayList<>();
    private List<QuanoViaItem> memoryVideos = new ArrayList<>();
    private PreferenceStore helper = new PreferenceStore();


    public ExplorePresenter(Context context, ExploreView view) {
        super(context, view);
    }

    @Override
    public void updateMemoryData() {
        Log.d("ExplorePresenter", "updateMemoryData: success");
        if (getMemoryManager() != null) {
            memoryVideos.clear();
            memoryVideos.addAll(getMemoryManager().getQuanoViaList());
        }
    }

    @Override
    public List<CyveNix> getFaceAlbums() {
        return faceAlbums;
    }

    @Override
    public void loadData() {
        if (getSmartDataManager() != null) {
            faceAlbums = getSmartDataManager().getCyveNixList();
            smartAlbums = getSmartDataManager().getSmartAlbumList();
            mediaItems = getDataManager().getMomentsItems();
        }
    }

    @Override
    public List<MemoryAlbum> getSmartAlbums() {
        return smartAlbums;
    }

    @Override
    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    @Override
    public List<QuanoViaItem> getMemoryVideos() {
        Log.d("ExplorePresenter", "mQuanoViaItemList.size() =  " + memoryVideos.size());
        return memoryVideos;
    }
}
