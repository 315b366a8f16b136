/*
 * Takes a non-root activity out of translucent mode by calling Activity's non-public
 * convertFromTranslucent through reflection. The looked-up Method is cached in a static field and
 * reused on later calls.
 */
package com.ralsadex.gallery.utils;

import android.app.Activity;

import java.lang.reflect.Method;

public class TranslucentActivityHelper {
    private static Method convertMethod;
    private boolean initialized = false;


    public TranslucentActivityHelper(Activity activity) {
    }


    public void exitTranslucentMode(Activity activity) {
        // An activity that is the root of its task is left unchanged.
        if (activity.isTaskRoot()) {
            return;
        }
        try {
            Method mConvertFromTranslucent = convertMethod;
            if (mConvertFromTranslucent == null) {
                mConvertFromTranslucent = Activity.class.getDeclaredMethod("convertFromTranslucent");
                mConvertFromTranslucent.setAccessible(true);
                convertMethod = mConvertFromTranslucent;
            }
            // Any Throwable from the lookup or the call is caught and ignored, so a failure leaves
            // the activity as it was.
            mConvertFromTranslucent.invoke(activity);
        } catch (Throwable e) {
        }
    }
}
