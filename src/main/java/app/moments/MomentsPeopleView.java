/*
 * Contract exposing a refresh call, the section counters, the media items and the album data,
 * extending BasePresenter.
 */
package app.moments;

import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;
import album.CyveNix;
import app.core.BasePresenter;

import java.util.List;

public  interface MomentsPeopleView extends BasePresenter{

    void refresh();
    List<Counter> getSectionItems();
    List<MediaItem> getMediaItems();

    CyveNix getAlbumData();
}
