/*
 * Lets callers, through ImageClearDao, start an activity or a PendingIntent's IntentSender for a
 * result, and receive it through one ResultListener together with the request code they passed.
 * Each start call unregisters the previous launcher of its kind. It then registers a new one under
 * a fixed key directly on the activity's ActivityResultRegistry and launches it at once. When the
 * result arrives, the launcher is unregistered and the request code, result code and data are
 * forwarded. A lifecycle observer unregisters whatever launchers remain once the activity is
 * destroyed.
 */
package com.ralsadex.gallery.access_storage;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import resource.ImageClearDao;

public class ActivityWrapper implements ImageClearDao {
    private final FragmentActivity activity;
    private final ActivityResultRegistry activityResultRegistry;
    private ActivityResultLauncher<Intent> activityLauncher;
    private ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher;
    private ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Single listener shared by both launch kinds; a result that arrives while it is null is
     * dropped after its launcher is unregistered.
     */
    private ImageClearDao.ResultListener resultListener;

    public ActivityWrapper(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
        // register on the registry itself, unlike registerForActivityResult, is not tied to a
        // lifecycle, so it can be called after onCreate but must be unregistered by hand.
        ActivityResultRegistry activityResultRegistryW = getActivity().getActivityResultRegistry();
        this.activityResultRegistry = activityResultRegistryW;
        // Unregister all launchers once the activity is destroyed
        getActivity().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
                // Tests the current state rather than the event, and removes the observer before
                // cleaning up, so the cleanup runs once.
                if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    lifecycleOwner.getLifecycle().removeObserver(this);
                    // Without unregistering, the registry would keep these callbacks, and with
                    // them this wrapper, after the activity is gone.
                    ActivityResultLauncher activityLauncher = ActivityWrapper.this.activityLauncher;
                    if (activityLauncher != null) {
                        activityLauncher.unregister();
                    }
                    ActivityResultLauncher intentSenderLauncher = ActivityWrapper.this.intentSenderLauncher;
                    if (intentSenderLauncher != null) {
                        intentSenderLauncher.unregister();
                    }
                    ActivityResultLauncher permissionLauncher = ActivityWrapper.this.permissionLauncher;
                    if (permissionLauncher != null) {
                        permissionLauncher.unregister();
                    }
                }
            }
        });
    }

    /**
     * Result callback for startActivityForResult. The launcher is used once, so it is unregistered
     * before the listener gets the request code i captured at launch, the result code and the
     * returned Intent.
     */
    private static final void onActivityResultReceived(ActivityWrapper activityWrapper, int i, ActivityResult activityResult) {
        ActivityResultLauncher<Intent> activityResultLauncher = activityWrapper.activityLauncher;
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }
        ImageClearDao.ResultListener resultListener = activityWrapper.resultListener;
        if (resultListener != null) {
            resultListener.onResult(i, activityResult.getResultCode(), activityResult.getData());
        }
    }

    /**
     * Same as onActivityResultReceived, but for the IntentSender launcher.
     */
    private static final void onIntentSenderResultReceived(ActivityWrapper activityWrapper, int requestCode, ActivityResult activityResult) {
        ActivityResultLauncher<IntentSenderRequest> activityResultLauncher = activityWrapper.intentSenderLauncher;
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }
        ImageClearDao.ResultListener resultListener = activityWrapper.resultListener;
        if (resultListener != null) {
            resultListener.onResult(requestCode, activityResult.getResultCode(), activityResult.getData());
        }
    }

    @Override
    public void setResultListener(ImageClearDao.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void startIntentSender(PendingIntent pendingIntent, int i) {
        // Unregistering first keeps only one IntentSender launcher registered under the "#sir"
        // key.
        ActivityResultLauncher<IntentSenderRequest> activityResultLauncher = this.intentSenderLauncher;
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }
        // The registry callback receives only the ActivityResult, so the lambda captures the
        // request code. The "#sir" and "#ar" suffixes keep the two launcher kinds under separate
        // keys.
        this.intentSenderLauncher = this.activityResultRegistry.register("com.ralsadex.gallery.access_storage" + "#sir", new ActivityResultContracts.StartIntentSenderForResult(), result -> ActivityWrapper.onIntentSenderResultReceived(ActivityWrapper.this, i, result));
        this.intentSenderLauncher.launch(new IntentSenderRequest.Builder(pendingIntent).build());
    }

    @Override
    public Context getContext() {
        // The wrapped activity serves as the Context.
        return this.activity;
    }

    public final FragmentActivity getActivity() {
        return this.activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        // Same replace-then-register step as in startIntentSender, using the "#ar" key.
        ActivityResultLauncher<Intent> activityResultLauncher = this.activityLauncher;
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }
        // The request code i is captured by the lambda and passed back through
        // onActivityResultReceived.
        this.activityLauncher = this.activityResultRegistry.register("com.ralsadex.gallery.access_storage" + "#ar", new ActivityResultContracts.StartActivityForResult(), result -> ActivityWrapper.onActivityResultReceived(ActivityWrapper.this, i, result));
        this.activityLauncher.launch(intent);
    }
}
