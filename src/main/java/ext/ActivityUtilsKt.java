/*
 * Toolbar and status bar helpers for AppCompat activities. setupToolbar installs the toolbar as
 * the action bar, sends navigation clicks to back handling, and can push the toolbar below the
 * status bar. setupToolbarWithDefaults replaces arguments with defaults chosen by a bit mask
 * before delegating.
 */
package ext;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import gallery.clean.ScreenUtil;

public final class ActivityUtilsKt {
    public static final void setupToolbar(AppCompatActivity activity, Toolbar toolbar, boolean addStatusBarMargin, CharSequence title, Drawable backgroundDrawable) {
        activity.setSupportActionBar(toolbar);
        // The navigation icon triggers onBackPressed; the clicked view is ignored.
        toolbar.setNavigationOnClickListener((v) -> {
            navigateBack(activity, v);
        });
        ActionBar actionBar = activity.getSupportActionBar();
        // getSupportActionBar can return null, and then the title and background are skipped.
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setBackgroundDrawable(backgroundDrawable);
        }

        if (addStatusBarMargin) {
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            // Only margin-capable layout params get the status bar height as top margin; any other
            // params are left untouched.
            ViewGroup.MarginLayoutParams layoutParams = params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
            if (layoutParams != null) {
                layoutParams.topMargin = ScreenUtil.getStatusBarHeight(activity);
            }
        }

    }

    // mask bits 2, 4 and 8 replace the margin flag, title and background with their defaults
    public static void setupToolbarWithDefaults(AppCompatActivity activity, Toolbar toolbar, boolean adjustMargin, CharSequence title, Drawable drawable, int mask, Object unused) {
        // Example: mask 0b1010 forces the margin flag to true and the background to null but keeps
        // the given title.
        setupToolbar(activity, toolbar, (mask & 0b0010) != 0 ? true : adjustMargin, (mask & 0b0100) != 0 ? "" : title, (mask & 0b1000) != 0 ? null : drawable);
    }

    public static final void setStatusBarColor(Activity activity, @ColorInt int color) {
        // The window must draw system bar backgrounds for the status bar color to show.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }


    private static final void navigateBack(AppCompatActivity activity, View view) {
        activity.onBackPressed();
    }
}
