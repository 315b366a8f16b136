/*
 * Loads media details on a background thread and reports completion to the view on the handler's
 * thread. loadDetails fills mediaItem, items and related from DetailsExtractor, then posts message
 * 0 to DetailHandler, which calls notifyDataLoaded and so DetailView.onDataLoaded. Until that
 * happens the getters return empty placeholders, so the view should read them only after
 * onDataLoaded.
 */
package com.ralsadex.gallery.details;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import app.mediastore.DataManager;
import com.ralsadex.gallery.data.item.MediaInfo;
import com.ralsadex.gallery.data.item.MediaItem;

import location2.LocationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DetailPresenterImpl implements DetailPresenter {

    // view
    private DetailView view;

    // model
    private DetailsExtractor model;

    private DataManager dataManager;

    // items
    private List<DetailItem> items;

    private MediaInfo mediaItem;

    private List<GridDetailItem> related;

    // handler
    private DetailHandler handler;

    public DetailPresenterImpl(Context context, DetailView view) {

        this.view = view;
        model = new DetailsExtractor();
        dataManager = DataManager.getInstance();
        // Handler's no-argument constructor binds to the constructing thread's Looper, so the
        // presenter must be built on a thread that has one, normally the main thread.
        handler = new DetailHandler(new WeakReference<>(this));
    }

    private void notifyDataLoaded() {
        if (view != null) {
            view.onDataLoaded();
        }
    }

    @Override
    public void loadDetails(final Context context, final Uri uri, MediaItem mediaItem) {

        // if have data, no need to reload
        if (items != null && related != null) {
            return;
        }

        new Thread() {
            @Override
            public void run() {

                // mediaItem is fetched once and kept across later loads.
                if (DetailPresenterImpl.this.mediaItem == null) {
                    DetailPresenterImpl.this.mediaItem = model.getMediaDetail(context, uri);
                }

                LocationHelper.getInstance().initData();
                DetailPresenterImpl.this.items = model.getDetails(context, uri);
                DetailPresenterImpl.this.related = model.getGridDetails(context, uri);

                // Removing pending message 0 first keeps at most one queued notification if
                // several loads finish close together.
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    @Override
    public List<DetailItem> getItems() {
        // Before loading, a new empty list is returned each call, so anything added to it is lost.
        return items != null ? items : new ArrayList<>();
    }

    @Override
    public MediaInfo getMediaItem() {
        return mediaItem != null ? mediaItem : new MediaInfo();
    }

    @Override
    public void destroy() {
    }

    @Override
    public List<GridDetailItem> getRelated() {
        return related != null ? related : new ArrayList<>();
    }

    @Override
    public void reload() {
        // Dropping the view makes notifyDataLoaded a no-op for any load that finishes afterwards.
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void start() {

        dataManager.initData();
    }

    static class DetailHandler extends Handler {

        /**
         * A weak reference lets the presenter be collected while a message is still queued; the
         * message is then ignored.
         */
        private final WeakReference<DetailPresenterImpl> presenterRef;

        DetailHandler(WeakReference<DetailPresenterImpl> presenterRef) {
            this.presenterRef = presenterRef;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (presenterRef != null && presenterRef.get() != null) {
                        presenterRef.get().notifyDataLoaded();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
