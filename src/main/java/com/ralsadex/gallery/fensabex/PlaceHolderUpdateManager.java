/*
 * Swaps in a new image on one of two host views when a local broadcast asks for it. register
 * attaches a receiver for two actions and removes it when the activity reaches DESTROYED. The
 * receiver maps the style action to type 1 and the sky action to type 2, and tryUpdateTargetView
 * asks findView for that type's view and starts a cross-fading Glide load of the intent's "file"
 * extra. The updating flag is raised when a load starts and lowered by the Glide listener, and
 * isUpdating reports it.
 */
package com.ralsadex.gallery.fensabex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import kotlin.jvm.functions.Function1;

/**
 * 更新预置item */
public final class PlaceHolderUpdateManager {

    public static final Companion Companion = new Companion();

    private final FragmentActivity activity;

    /**
     * Maps the type sent by the receiver (1 or 2) to the view to update; a null result means
     * nothing is loaded.
     */
    private final Function1<Integer, ImageView> findView;

    /**
     * volatile so a read through isUpdating sees the latest write from tryUpdateTargetView or the
     * listener.
     */
    private volatile boolean updating;

    private final BroadcastReceiver receiver;

    private final void tryUpdateTargetView(int type, Intent intent) {
        String file = intent.getStringExtra("file");
        // A missing or empty extra ends here, before the lookup, so updating is left as it was.
        if (file == null || file.length() == 0) {
            return;
        }
        ImageView imageView = findView.invoke(type);
        if (imageView != null) {
            Log.d("FensaBexActivity", "tryUpdateTargetView: " + type + ", " + file);
            // Only the listener clears this, so it stays true until Glide reports success or
            // failure for this load.
            this.updating = true;
            RequestBuilder<Drawable> request = Glide.with(this.activity)
                    .asDrawable()
                    .load(file)
                    .transition(DrawableTransitionOptions.with(
                            new DrawableCrossFadeFactory.Builder(500).setCrossFadeEnabled(true).build()
                    )).listener(new RequestListener<Drawable>()    {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            PlaceHolderUpdateManager.this.updating = false;
                            // Returning false in both callbacks lets Glide apply the result or
                            // error to the target as usual.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            PlaceHolderUpdateManager.this.updating = false;
                            return false;
                        }
                    });
            request.into(imageView);
        }
    }

    public final boolean isUpdating() {
        return this.updating;
    }

    public final void register() {
        // A destroyed activity sends no more lifecycle events, so a receiver registered now could
        // never be removed.
        if (this.activity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("ac_update_style_place_holder");
        filter.addAction("ac_update_sky_place_holder");
        LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).registerReceiver(receiver, filter);

        this.activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Checked on every event; the first one seen in DESTROYED removes this observer
                // and unregisters the receiver from the same manager it was registered with.
                if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    source.getLifecycle().removeObserver(this);
                    LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(receiver);
                }
            }
        });
    }

    public PlaceHolderUpdateManager(FragmentActivity hostActivity, Function1<? super Integer, ? extends ImageView> findView) {
        this.activity = hostActivity;
        // Narrows the wildcard function type; invoke is only ever given an Integer and read as an
        // ImageView.
        this.findView = (Function1<Integer, ImageView>) findView;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("FensaBexActivity", "onReceive: " + intent);
                String action = intent != null ? intent.getAction() : null;
                if (action != null) {
                    // Each case value is matched against the action's hash code, and equals
                    // confirms the exact action because different strings can share a hash.
                    switch (action.hashCode()) {
                        case -1944888053:
                            if (action.equals("ac_update_style_place_holder")) {
                                tryUpdateTargetView(1, intent);
                            }
                            break;
                        case 148952539:
                            if (action.equals("ac_update_sky_place_holder")) {
                                tryUpdateTargetView(2, intent);
                            }
                            break;
                    }
                }
            }
        };
    }

    public static final class Companion {
        private Companion() {

        }
    }
}
