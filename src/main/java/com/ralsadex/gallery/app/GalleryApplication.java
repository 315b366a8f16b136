/*
 * Sets up app-wide services when the process starts, keeps a static handle to the running
 * application, and holds a one-shot Bundle and Intent that components pass to each other through
 * it. onCreate starts the router (with one retry), export, analytics, map mode and data observers.
 * It then schedules path setup and runs the feature-gated module setup, followed by share-list
 * refresh, a local broadcast receiver, SD card monitoring, ads and billing. onTerminate
 * unregisters the data observers and pauses casting. Each pending value is stored by its setter
 * and cleared by its take method, so each one is handed out at most once.
 */
package com.ralsadex.gallery.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.resources.AppHolder;

import app.res.AppContextHolder;
import app.constants.AppConstants;
import app.res2.BillingManager;
import app.mediastore.DataManager;
import app.maps.MapHelper;
import analytics.EventTracker;
import export.api.ExportOperations;
import gallery.clean.ImageClearUtil;
import router.RouterHelper;
import feature.FeatureFlags;

import com.cyvevo.adsdk.search.ads.FwSearchAdManager;
import com.ralsadex.gallery.data.CastManager;
import com.ralsadex.gallery.imageclear.ImageClearPicPreviewActivity;
import com.ralsadex.gallery.imageclear.PrepareItemsHelper;
import com.ralsadex.gallery.sdcard.SdCardMonitor;
import com.ralsadex.gallery.utils.AppInitializer;
import com.ralsadex.gallery.utils.ShareAppUtils;
import com.ralsadex.imageclear.service.ImagePreScanService;

public class GalleryApplication extends BaseGalleryApplication {

    /**
     * Assigned in onCreate only after the router has started, so getInstance returns null before
     * that point.
     */
    private static GalleryApplication instance;
    private GalleryDataObserver dataObserver;
    protected int mediaItemCount;

    private Bundle pendingBundle;
    private Intent pendingIntent;

    /**
     * Does nothing unless the feature flag is on. The constants are filled in before the pre-scan
     * helpers below are started.
     */
    private void initModules() {
        if (!FeatureFlags.isEnabled()) {
            return;
        }
        AppContextHolder.instance.setContext(this);
        AppConstants.firstText = ProxyActivity.class.getName();
        AppConstants.secondText = ImageClearPicPreviewActivity.class.getName();
        AppConstants.thirdText = "image_";
        AppConstants.fourthText = "media_item_position";
        AppConstants.fifthText = "media_item_id";

        AppConstants.firstCount = 109;
        AppConstants.secondCount = 9;

        PrepareItemsHelper.init(this);
        ImagePreScanService.register(this);
        ImageClearUtil.checkIfHasImg2Scan(this);
    }

    public static GalleryApplication getInstance() {
        return instance;
    }

    private void registerLocalReceiver() {
        // The receiver is never unregistered in the code shown, so it stays active for as long as
        // this application object lives.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("ac_try_init_data_if_needed".equals(intent.getAction())) {
                            // The strategy is switched only while data is still uninitialized, so
                            // a broadcast sent after data has loaded has no effect.
                            if (DataManager.getInstance().isDataUninitialized()) {
                                Log.i("GalleryApplication", "onReceive: global -> try init data action with data type: 1");
                                DataManager.getInstance().setDataStrategy(1);
                            }
                        }
                    }
                }, new IntentFilter("ac_try_init_data_if_needed"));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so the initializer runs while the base context is
        // not yet attached.
        AppInitializer.init(this);
        super.attachBaseContext(base);
    }

    /**
     * Returns the stored bundle and clears it, so a second call returns null until
     * setPendingBundle is called again.
     */
    public Bundle takePendingBundle() {
        Bundle result = pendingBundle;
        pendingBundle = null;
        return result;
    }

    /**
     * Same one-shot handoff as takePendingBundle, for the intent.
     */
    public Intent takePendingIntent() {
        Intent intent = pendingIntent;
        pendingIntent = null;
        return intent;
    }

    public void setPendingBundle(Bundle pendingBundle) {
        this.pendingBundle = pendingBundle;
    }

    public void setPendingIntent(Intent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If the first init throws, the router state is reset and init runs once more. An
        // exception from that second attempt is not caught and escapes onCreate.
        try {
            RouterHelper.init(this);
        } catch (Exception e) {
            // Retry once after resetting the router state.
            Log.w("GalleryApplication", "onCreate: ", e);
            RouterHelper.reset();
            RouterHelper.init(this);
        }
        instance = this;
        ExportOperations.INSTANCE.initialize(this);
        // The tracker must be initialized before getInstance is used for the flush below.
        EventTracker.Companion companion = EventTracker.Companion;
        companion.init(this);

        companion.getInstance().flush();
        MapHelper.setMode(this, 1);
        dataObserver = new GalleryDataObserver();
        dataObserver.registerObservers();

        GalleryPathInitManager.scheduleInit(this);
        initModules();
        AppHolder.INSTANCE.init(this);
        ShareAppUtils.updateShareAppList(this);
        registerLocalReceiver();
        SdCardMonitor.register(this);

        FwSearchAdManager.getInstance()
                .initAds(this);
        BillingManager.Companion.getInstance()
                .init(this);
    }

    @Override
    public void onTerminate() {
        // dataObserver is created in onCreate, so this relies on onCreate having run.
        dataObserver.unregisterObservers();
        CastManager.getInstance()
                .pauseCast();
        super.onTerminate();
    }
}
