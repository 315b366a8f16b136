/*
 * Keeps a list of location-clustered albums in step with the media data store and tells one view
 * when it changes. start switches the data manager's strategy and registers two listeners: one for
 * store data changes and one for location loading. Either listener re-reads the clusters and calls
 * the view, and destroy unregisters both. reload runs the same refresh on demand.
 */
package garririx;

import app.mediastore.DataManager;

import album.Album;

import java.util.ArrayList;
import java.util.List;

import location2.LocationHelper;

public class DefaultAlbumPresenter implements AlbumPresenter {
    private AlbumsView albumsView;
    private DataManager repository;
    /**
     * Empty until the first refresh, so a view that reads it early sees no albums rather than
     * null.
     */
    private List<Album> albums = new ArrayList<>();

    public DefaultAlbumPresenter(AlbumsView albumsView) {
        this.albumsView = albumsView;
        repository = DataManager.getInstance();
    }

    @Override
    public void destroy() {
        repository.removeDataChangeListener(repositoryListener);
        LocationHelper.getInstance().removeLoadListener(locationListener);
    }

    @Override
    public void reload() {
        repositoryListener.onDataChanged();
    }

    @Override
    public List<Album> getAlbums() {
        return albums;
    }

    @Override
    public void start() {
        DataManager.getInstance().switchStrategy(2);
        repository.addDataChangeListener(repositoryListener);
        LocationHelper.getInstance().addLoadListener(locationListener);

    }

    private DataManager.DataChangeListener repositoryListener = new DataManager.DataChangeListener() {
        @Override
        public void onDataChanged() {
            if (albumsView == null) return;

            albums = repository.getLocationClusters();
            albumsView.onAlbumsChanged();
        }

    };

    private LocationHelper.LoadListener locationListener = new LocationHelper.LoadListener() {
        @Override
        public void onLoaded() {
            if (albumsView == null) return;

            albums = repository.getLocationClusters();
            albumsView.onAlbumsChanged();
        }
    };

}
