/*
 * Decides after layout whether the three-button navigation bar is taking space beside the content,
 * and reports the result through NavBarCallback. attach registers the listener on the observed
 * view's tree. The geometry check runs only in landscape, with gesture navigation off, on a
 * normal-size screen outside multi-window. In that case it compares content width plus the bar's
 * height against the decor width. A mismatch reports hidden and keeps listening for later layouts.
 * Any other outcome reports shown and unregisters, which ends the listening.
 */
package com.ralsadex.gallery.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * class for listening ui layout changed due to navigation bar shown or hidden.
 */
public class NavBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface NavBarCallback {
        void onNavBarShown();
        void onNavBarHidden();
    }

    private final View targetView;
    private final Activity activity;
    private final NavBarCallback callback;
    private final View decorView;
    private final View contentView;

    public NavBarLayoutListener(Activity activity, View observingView, NavBarCallback callback) {
        this.targetView = observingView;
        this.activity = activity;
        this.callback = callback;
        decorView = activity.getWindow().getDecorView();
        // Both views are looked up once at construction; widths are read from them on every layout
        // pass.
        contentView = decorView.findViewById(android.R.id.content);
    }

    private static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // The framework dimen is looked up by name; if it were absent the id would be 0 and
        // getDimensionPixelSize would throw Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private static boolean isGestureNavigationDisabled(Context context) {
        // A missing setting defaults to 0, so the device is treated as using button navigation.
        return Settings.Global.getInt(context.getContentResolver(), "navigation_bar_gesture_enabled", 0) == 0;
    }

    private static boolean isLargeScreen(Activity activity) {
        // The mask keeps only the size bits, so both LARGE and XLARGE count as large and skip the
        // width check.
        int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void attach() {
        // A null target makes attach and detach no-ops, so onGlobalLayout is never reached with a
        // null view.
        if (targetView != null) {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void detach() {
        if (targetView != null) {
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Activity a = activity;
        View observingView = targetView;
        // A finishing activity or a GONE view stops listening without any callback.
        boolean finalState = !a.isFinishing() && (observingView.getVisibility() != View.GONE);
        if (!finalState) {
            observingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            return;
        }

        boolean isLandscape = a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean disableGestureMode = isGestureNavigationDisabled(a);
        boolean validScreenSize = !isLargeScreen(a) && !a.isInMultiWindowMode();
        // Outside this combination no width check is made, and the code falls through to reporting
        // shown.
        boolean checkGeom = isLandscape && disableGestureMode && validScreenSize;

        if (checkGeom) {
            int navigationBarHeight = getNavigationBarHeight(a);
            int contentViewWidth = contentView.getWidth();
            int decorViewWidth = decorView.getWidth();
            Log.d("NaviBtnBarShownCb", "onGlobalLayout: , content w: " +
                    contentViewWidth + ", decor w : " + decorViewWidth);
            // With a bar height of 126 and a decor width of 2400: content 2274 gives 2400, which
            // is not greater, so the bar counts as shown. Content 2400 gives 2526, which is
            // greater, so the content spans the full width and the bar counts as hidden.
            boolean topOut = contentViewWidth + navigationBarHeight > decorViewWidth;
            if (topOut) {
                Log.w("NaviBtnBarShownCb", "onGlobalLayout: get invalid w --> " + observingView.getWidth() +
                        ", navi w : " + navigationBarHeight);
                if (callback != null) {
                    callback.onNavBarHidden();
                }
                // The listener stays registered, so a later layout pass can still report shown
                // once the widths settle.
                return;
            }
        }

        observingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        //navigation button bar is shown
        if (callback != null) {
            callback.onNavBarShown();
        }
    }
}
