/*
 * Keeps one process-wide cast session that the preview screens read and drive. castItem builds a
 * renderer on first use, marks the session connected and registers a local receiver for media
 * unmount and eject. unbindDlnaService drops the renderer, unregisters that receiver, resets the
 * session fields and tells the current host screen about the disconnect. Playback calls reach the
 * renderer only when one exists, but still update progress and deviceState so the getters answer
 * after unbinding. A lifecycle observer clears the host screen once it is destroyed.
 */
package com.ralsadex.gallery.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.EventTracker;

import com.ralsadex.cast.dlna.DlnaRenderer;
import com.ralsadex.cast.dlna.internal.DlnaDeviceListener;
import com.ralsadex.cast.dlna.internal.DlnaEventListener;
import com.ralsadex.cast.dlna.internal.DlnaStateListener;
import com.ralsadex.cast.dlna.internal.DlnaTaskListener;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.gallery.view.externalPreview.ExternalPreviewActivity;

public class CastManager {

    private static final String TAG = "CastManager";

    private final Context appContext = GalleryApplication.getInstance();

    private MediaItem mediaItem;

    /**
     * True from the cast that builds a renderer until the next unbind; isConnected also needs
     * canReconnect.
     */
    private volatile boolean connected;
    private int retryLimit = 6;
    private boolean casting = false;

    /**
     * Starts true and unbindDlnaService sets it false; while it is false, onCastActionChange opens
     * the external preview instead of the host screen.
     */
    private boolean castActivityActive = true;

    /**
     * Only disableReconnect writes this, and only while connected; nothing here sets it back, so
     * from then on isConnected is false and reconnect does nothing.
     */
    private volatile boolean canReconnect = true;
    private long albumId;
    private int position = -1;
    /** The device cast to; null until the first cast and after unbinding. */
    private DlnaRenderer renderer;

    private static final CastManager instance = new CastManager();
    /**
     * Last known position: castItem sets 0, seekTo stores the request, and pauseCast and
     * getProgress read the renderer when there is one.
     */
    private int progress = 0;
    /**
     * castItem and resume set 2, pauseCast 1, stopCast 3 and release 0; isDeviceActive is true for
     * any value but 0.
     */
    private int deviceState = 0;

    /**
     * Current host screen. Methods read it into a local first, so a clear by the lifecycle
     * observer between the check and the use can't hand them null.
     */
    private volatile MediaItemViewActivity activity;
    private boolean receiverRegistered = false;

    private final LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                source.getLifecycle().removeObserver(this);
                MediaItemViewActivity curHost = activity;
                Log.d(TAG, "host : " + source + " destroyed");
                // Clears the host only if it is still the destroyed one. If setActivity already
                // installed screen B before screen A's destroy arrives, B stays.
                if (curHost == source) {
                    setActivity(null);
                    Log.w(TAG, "set activity to null due to destroyed");
                } else {
                    Log.w(TAG, "cur host is new, -> " + curHost);
                }
            }
        }
    };

    private final BroadcastReceiver unmountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: action -> " + intent.getAction() + ", unmount path -> " + intent.getData().getPath());
            // the cast item lies on the removed volume
            if (mediaItem != null && mediaItem.getFilePath().startsWith(intent.getData().getPath())) {
                Log.w(TAG, "onReceive: unbind service cause sd card eject");
                // Unbinding drops the renderer, unregisters this same receiver and tells the host
                // screen that the cast ended.
                unbindDlnaService("sd card eject");
            }
        }
    };

    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        LocalBroadcastManager.getInstance(GalleryApplication.getInstance()).registerReceiver(unmountReceiver, filter);
        receiverRegistered = true;
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(GalleryApplication.getInstance()).unregisterReceiver(unmountReceiver);
        receiverRegistered = false;
    }

    private final DlnaTaskListener dlnaCallback = new DlnaTaskListener() {
    };

    private final DlnaEventListener castListener = new DlnaEventListener() {
    };

    private final DlnaDeviceListener deviceListener = new DlnaDeviceListener() {
    };

    private final DlnaStateListener sessionListener = new DlnaStateListener() {
    };

    private CastManager() {
    }

    private void unbindService() {
        renderer = null;
    }

    public static CastManager getInstance() {
        return instance;
    }

    /**
     * Resets the session so a later castItem starts from scratch: renderer gone, receiver off,
     * retry limit back to 6, not connected, position -1, and the cast activity marked inactive.
     */
    private void unbindDlnaService(String reason) {
        Log.d(TAG, "reallyUnbindDlnaService: " + reason);
        unbindService();
        unregisterReceiver();
        retryLimit = 6;
        connected = false;
        position = -1;
        setCastActivityActive(false);
        MediaItemViewActivity curActivity = activity;
        // A finishing host is not told, and no analytics event is logged in that case or when
        // there is no host.
        if (curActivity != null && !curActivity.isFinishing()) {
            curActivity.onCastDisconnected();
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_dlna_cast_state", "photo_preview_dlna_cast_disconnected");
        }
    }

    /**
     * casting and deviceState change even with no renderer, so the getters report a stopped
     * session either way.
     */
    public void stopCast() {
        if (renderer != null) {
            renderer.stop();
        }
        casting = false;
        deviceState = 3;
    }

    public void pauseCast() {
        if (renderer != null) {
            renderer.pause();
            progress = renderer.getPosition();
            deviceState = 1;
        }
    }

    /**
     * Stored even without a renderer, so getProgress returns this value until a cast resets it to
     * 0.
     */
    public void seekTo(int progress) {
        if (renderer != null) {
            renderer.seekTo(progress);
        }
        this.progress = progress;
    }

    /**
     * Stops and forgets the item but keeps the renderer and receiver, so a later castItem reuses
     * them; deviceState 0 makes isDeviceActive false.
     */
    public void release() {
        stopCast();
        mediaItem = null;
        deviceState = 0;
    }

    public void castCurrentItem() {
        if (mediaItem != null) {
            castItem(mediaItem);
        } else {
            Log.d(TAG, "cast item is null");
        }
    }

    /** Sends the item to the renderer, connecting first; the device then plays it (state 2). */
    public void castItem(MediaItem item) {
        // Only the first cast after start or after an unbind builds a renderer, marks the session
        // connected and registers the unmount receiver; later casts reuse all three.
        if (renderer == null) {
            renderer = new DlnaRenderer("DLNA renderer");
            connected = true;
            registerReceiver();
        }
        mediaItem = item;
        renderer.play(item.getUri(), item.getDuration());
        progress = 0;
        casting = true;
        deviceState = 2;
    }

    public void onCastActionChange(String castAction, String castActionData) {
        Log.d(TAG, "onCastActionChange: action : " + castAction);
        Log.d(TAG, "onCastActionChange: data " + castActionData);
        MediaItemViewActivity activity = this.activity;
        if (!castActivityActive || activity == null || activity instanceof ExternalPreviewActivity) {
            Uri uri = Uri.parse("file://"+ castActionData);
            if (mediaItem != null) {
                uri = mediaItem.getUri();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(GalleryApplication.getInstance(), ExternalPreviewActivity.class);
            intent.setData(uri);
            // NEW_TASK is needed because the start goes through the application context;
            // SINGLE_TOP reuses the screen if it is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            GalleryApplication.getInstance().startActivity(intent);
        } else {
            int mediaId = -1;
            if (mediaItem != null) {
                mediaId = mediaItem.getId();
            }
            Intent intent = new Intent(GalleryApplication.getInstance(), activity.getClass());
            intent.putExtra("album_id", albumId);
            intent.putExtra("media_item_id", mediaId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            GalleryApplication.getInstance().startActivity(intent);
        }
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    /** The device's position while it holds the item, else the last one known. */
    public int getProgress() {
        if (renderer != null) {
            progress = renderer.getPosition();
        }
        return progress;
    }

    public boolean isConnected() {
        return connected && canReconnect;
    }

    public boolean isDeviceActive() {
        return deviceState != 0;
    }

    public void resume() {
        if (renderer != null) {
            renderer.resume();
            deviceState = 2;
        }
    }

    public void destroy() {
        stopCast();
        unbindDlnaService("destroy");
    }

    public boolean isCasting() {
        return casting;
    }

    /**
     * Removing before adding keeps at most one copy of the observer on a host that is set
     * repeatedly. Passing null clears the host but leaves the old host's observer, which removes
     * itself on destroy.
     */
    public void setActivity(MediaItemViewActivity activity) {
        this.activity = activity;
        if (activity != null) {
            activity.getLifecycle().removeObserver(lifecycleObserver);
            activity.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    public void setCastActivityActive(boolean active) {
        Log.d(TAG, "setCastActivityActive: " + active);
        this.castActivityActive = active;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void disableReconnect() {
        if (connected) {
            canReconnect = false;
        }
    }

    public void setCasting(boolean casting) {
        this.casting = casting;
    }

    public void reconnect() {
        if (canReconnect && mediaItem != null) {
            castItem(mediaItem);
        }
    }


}
