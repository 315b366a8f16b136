/*
 * Gates the activity's start on storage permissions. On create it asks for the permissions that
 * PermissionUtils.getRequiredPermissions returns. Once they are all held, it sends the local
 * "ac_try_init_data_if_needed" broadcast and then calls the subclass's initData. If the user
 * answers a request with code 101 and any permission is still missing, the activity finishes. A
 * subclass may register one local receiver for its own actions, and that receiver also handles
 * "ac_refresh_data_source" by reloading the view model from getDataSource.
 */
package com.ralsadex.imageclear.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.gallery.app.NavigationBarHelper;

import ext.PermissionUtilsKt;

import log.PermissionUtils;

import app.imageclear.viewmodel.BaseViewModel;

public abstract class ImageClearBaseActivity extends AppCompatActivity {

    public static final ImageClearBaseActivity.Companion Companion = new ImageClearBaseActivity.Companion();
    /**
     * Null until registerLocalReceiver runs. At most one receiver exists per activity, because
     * later registration calls return early.
     */
    private BroadcastReceiver receiver;
    /**
     * Fixed at 101 in the constructor. Both result callbacks ignore any other code.
     */
    private final int requestCode;

    public ImageClearBaseActivity() {
        requestCode = 101;
    }

    /**
     * Returns true when the storage permissions are still missing; requests them if {@code request} is set.
     */
    private boolean requestStoragePermission(boolean request) {
        String[] permissions = PermissionUtils.getRequiredPermissions();
        // Returns false as soon as every permission in PermissionUtils.getRequiredPermissions() is held. The
        // request below asks for the same permissions.
        if (PermissionUtilsKt.hasAllPermissions(this, java.util.Arrays.asList(permissions))) {
            return false;
        }
        if (request) {
            // Tagged with requestCode (101), which onRequestPermissionsResult compares against.
            this.requestPermissions(permissions, this.requestCode);
        }
        // Still missing: true is returned whether or not a request was just made, so callers defer
        // initialisation.
        return true;
    }

    private void sendTryInitBroadcast() {
        // Reaches only receivers registered through LocalBroadcastManager in this process. Every
        // path sends it right before initData.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ac_try_init_data_if_needed"));
    }

    private void unregisterLocalReceiver() {
        // Covers subclasses that never called registerLocalReceiver.
        if (this.receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    }

    /**
     * May return null, in which case a refresh broadcast is ignored.
     */
    protected abstract BaseViewModel getDataSource();
    /**
     * Called only after the permission check reports nothing missing, from onCreate or from either
     * result callback.
     */
    public abstract void initData();


    /**
     * Overrides must call super, or "ac_refresh_data_source" no longer reloads the data source.
     * The action is "" when absent, the tag comes from "ex_tag" or is "", and the type comes from
     * "del_type" or is -1.
     */
    @CallSuper
    protected void onLocalBroadcast(String action, String tag, int type, Intent intent) {
        if ("ac_refresh_data_source".equals(action)) {
            BaseViewModel dataSource = getDataSource();
            if (dataSource == null) {
                return;
            }
            dataSource.reload();
        }
    }


    /**
     * actions must be non-null. A second call is ignored even if it passes different actions,
     * since only the first receiver is kept.
     */
    protected final void registerLocalReceiver(String[] actions) {
        if (this.receiver != null) {
            return;
        }
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action;
                // The action is assigned inside the condition, so a null intent and a null action
                // both become "".
                if (intent == null || (action = intent.getAction()) == null) {
                    action = "";
                }
                String tag = "";
                if (intent != null) {
                    String extraTag = intent.getStringExtra("ex_tag");
                    if (extraTag != null) {
                        tag = extraTag;
                    }
                }
                // For example, an intent without a "del_type" extra passes type -1, and a null
                // intent passes -1 and a null intent.
                ImageClearBaseActivity.this.onLocalBroadcast(action, tag, intent != null ? intent.getIntExtra("del_type", -1) : -1, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        int i = 0;
        int length = actions.length;
        while (i < length) {
            String action = actions[i];
            i++;
            intentFilter.addAction(action);
        }
        // Always added, so the refresh action reaches onLocalBroadcast even when actions is empty.
        intentFilter.addAction("ac_refresh_data_source");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.requestCode == requestCode) {
            // Checks without requesting again, so a denial finishes the activity instead of asking
            // in a loop.
            if (this.requestStoragePermission(false)) {
                finish();
            } else {
                this.sendTryInitBroadcast();
                this.initData();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.requestCode == requestCode) {
            if (this.requestStoragePermission(false)) {
                finish();
            } else {
                // Same outcome as onActivityResult: finish if anything is still missing, otherwise
                // initialise.
                this.sendTryInitBroadcast();
                this.initData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A missing setting reads as 0, which leaves the navigation bar unchanged.
        if (Settings.Global.getInt(getContentResolver(), "navigation_bar_gesture_enabled", 0) != 0) {
            NavigationBarHelper.makeNavigationBarTransparent(this);
        }

        // With request set to true, a missing permission shows the system request, and
        // initialisation waits for onRequestPermissionsResult.
        if (!this.requestStoragePermission(true)) {
            this.sendTryInitBroadcast();
            this.initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from calling onLocalBroadcast on a destroyed activity.
        this.unregisterLocalReceiver();
    }


    public static final class Companion {
        private Companion() {
        }
    }

}
