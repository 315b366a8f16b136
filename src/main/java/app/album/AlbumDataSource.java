/*
 * Presenter contract that supplies the album screen's three lists: media items, grid albums and
 * other albums.
 */
package app.album;

import com.ralsadex.gallery.data.item.MediaItem;

import album.GalleryAlbum;
import app.core.BasePresenter;

import java.util.List;

public interface AlbumDataSource extends BasePresenter {

    List<MediaItem> getMediaItems();

    List<GalleryAlbum> getOthersAlbums();

    List<GalleryAlbum> getGridAlbums();
}
