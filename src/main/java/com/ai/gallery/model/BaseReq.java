/*
 * Request fields read once when the object is built (the billing uid and the app package name),
 * plus fixed version and channel values exposed through getters.
 */
package com.ai.gallery.model;

import com.blankj.utilcode.util.AppUtils;

import app.res2.BillingManager;

public class BaseReq {

    /**
     * Captured per instance at construction, so a later uid change does not reach requests built
     * earlier.
     */
    private final String uid = BillingManager.Companion.getInstance().getUid();

    private final String appPackageName = AppUtils.getAppPackageName();

    private final String versionName = "1.2.240529";

    private final int versionCode = 12;

    private final String appChannel = "tcl";

    public final String getAppChannel() {
        return this.appChannel;
    }

    public final String getAppPackageName() {
        return this.appPackageName;
    }

    public final String getUid() {
        return this.uid;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final String getVersionName() {
        return this.versionName;
    }
}
