/*
 * Keeps a process-wide on/off flag and runs system checks for speech recognition and for an active
 * screen reader. isAccessibilityEnabled needs two things to be true. AccessibilityManager must
 * report accessibility as on. At least one installed spoken-feedback service must also be listed
 * in the secure enabled-services setting. hasSpokenFeedbackService finds those services and passes
 * each one to isAccessibilityServiceEnabled, which searches the colon-separated setting. The
 * static flag is separate state that none of the system checks read.
 */
package com.ralsadex.gallery.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

/**
 * 辅助功能开关工具类
 */

public class AccessibilityUtils {
    /**
     * Static flag shared by every caller in the process; it starts on and changes only through
     * setFeatureEnabled.
     */
    private static boolean featureEnabled = true;

    public static void disableFeature() {
        setFeatureEnabled(false);
    }

    public static void enableFeature() {
        setFeatureEnabled(true);
    }

    public static boolean getFeatureEnabled() {
        return featureEnabled;
    }

    public static void setFeatureEnabled(boolean enabled) {
        // The write happens only when the value differs; the stored result is the same either way.
        if (featureEnabled != enabled) {
            featureEnabled = enabled;
        }
    }

    /**
     * Returns true if a speech recognizer is available
     *
     */
    public static boolean isSpeechRecognizerAvailable(Context context) {
        Intent speechIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        speechIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        // MATCH_DEFAULT_ONLY limits the query to activities that accept default-category intents,
        // so true means at least one such activity can take a free-form speech request.
        List<ResolveInfo> specList = context.getPackageManager().queryIntentActivities(speechIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return specList.size() > 0;
    }

    /**
     * Returns true if an accessibility feature is turned on.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // A null context gives false without touching any system service.
        if (context == null) {
            return false;
        }

        boolean isEnabled = false;

        try {
            AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean managerEnabled = manager.isEnabled();
            boolean hasSpokenFeedback = hasSpokenFeedbackService(context);
            // Both must hold: accessibility on with only non-spoken services enabled still gives
            // false.
            isEnabled = managerEnabled && hasSpokenFeedback;

            Log.d("ToolbarUtils", "isAccessibilityEnabled: " + isEnabled);
        } catch (Exception e) {
            Log.e("ToolbarUtils", "isAccessibilityEnabled: " + e);
        }

        return isEnabled;
    }

    private static boolean isAccessibilityServiceEnabled(Context context, String service) {
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        // The setting lists enabled components as package/class entries joined by ':'; a null
        // setting falls through to false.
        String mEnabledServicesSetting = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (mEnabledServicesSetting != null) {
            mStringColonSplitter.setString(mEnabledServicesSetting);
            // Iterate over enabled services
            while (mStringColonSplitter.hasNext()) {
                String componentNameString = mStringColonSplitter.next();
                // Matching ignores case and needs the whole entry to equal the built package/class
                // string.
                if (componentNameString.equalsIgnoreCase(service)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasSpokenFeedbackService(Context context) {
        //判断设备上屏幕阅读的服务是否已开启
        Intent accessibilityIntent = new Intent("android.accessibilityservice.AccessibilityService");
        accessibilityIntent.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");

        boolean isAccessibilityInstalled = false;

        // 检测设备上有没有安装屏幕阅读的app
        List<ResolveInfo> serviceInfos = context.getPackageManager().queryIntentServices(accessibilityIntent, 0);
        if (serviceInfos != null && serviceInfos.size() > 0) {
            for(ResolveInfo info: serviceInfos ) {
                String packageName = info.serviceInfo.packageName;
                String serviceName = info.serviceInfo.name;
                String service = packageName + "/" + serviceName;
                // OR-accumulation means one enabled service is enough; later non-matching services
                // cannot reset it to false.
                isAccessibilityInstalled |= isAccessibilityServiceEnabled(context, service);
            }
        }

        return isAccessibilityInstalled;
    }
}
