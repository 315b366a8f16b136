/*
 * Keeps the list of place albums and refreshes it from DataManager when DataManager reports a
 * change or LocationHelper finishes loading, then tells the view. start registers both listeners
 * and destroy removes them, so the two are meant to be called in pairs.
 */
package app.location;

import album.Album;
import app.mediastore.DataManager;

import java.util.ArrayList;
import java.util.List;

import location2.LocationHelper;

/**
 * 地点专辑 Presenter
 */
public class LocationAlbumPresenter implements AlbumsPresenter {
    // 数据层
    private DataManager model;
    // 视图层
    private AlbumsListener view;
    /**
     * Empty until the first callback or reload, so a view reading it early sees no albums.
     */
    private List<Album> albums = new ArrayList<>();

    // 数据变化时重新读取地点专辑并通知视图
    private DataManager.DataChangeListener albumsListener = new DataManager.DataChangeListener() {
        @Override
        public void onDataChanged() {
            // view is set once in the constructor; this check only covers a null passed there.
            if (view == null) {
                return;
            }
            albums = model.getLocationClusters();
            view.onDataChanged();
        }
    };

    private LocationHelper.LoadListener countListener = new LocationHelper.LoadListener() {
        @Override
        public void onLoaded() {
            if (view == null) {
                return;
            }
            albums = model.getLocationClusters();
            view.onDataChanged();
        }
    };

    public LocationAlbumPresenter(AlbumsListener view) {
        this.model = DataManager.getInstance();
        this.view = view;
    }

    @Override
    public void destroy() {
        model.removeDataChangeListener(albumsListener);
        LocationHelper.getInstance().removeLoadListener(countListener);
    }

    /**
     * Reads the place albums again and tells the view, as a data change does.
     */
    @Override
    public void reload() {
        albums = model.getLocationClusters();
        if (view != null) {
            view.onDataChanged();
        }
    }

    @Override
    public List<Album> getAlbums() {
        return albums;
    }

    @Override
    public void start() {
        // Changes the strategy on the shared DataManager instance, the same one held in model,
        // before listening.
        DataManager.getInstance().switchStrategy(2);
        model.addDataChangeListener(albumsListener);
        LocationHelper.getInstance().addLoadListener(countListener);
    }
}
