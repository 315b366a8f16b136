/*
 * Static helpers for screen geometry, dp and sp conversion, window and navigation-bar styling,
 * large-screen padding, and formatting of durations and dates for media items. Several static
 * fields carry display state between calls. cacheScreenRealSize must run before
 * getAvailableScreenHeight or getScreenRealSize return a size. checkNavigationBarExists records
 * its last result, and computeNavigationBarHeight stores the last height it read. getDisplayMode
 * compares window metrics with the physical screen size, and isInMultiWindowLayout builds on that
 * result. sortByShowDate orders media items newest first.
 */
package com.ralsadex.gallery.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.media.ExifInterface;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ralsadex.gallery.data.item.MediaItem;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DisplayUtils {
    private static final String TAG = "DisplayUtils";
    /**
     * Only stored and returned through setCachedRotation and getCachedRotation; nothing here
     * computes it.
     */
    static private int cachedRotation;
    /**
     * Holds the last height from computeNavigationBarHeight; it stays 0 until that method reaches
     * the resource lookup.
     */
    static private int navigationBarHeight = 0;
    static private boolean multiWindowFlag = false;
    static private boolean hasNavigationBar;
    /**
     * Null until cacheScreenRealSize runs; getAvailableScreenHeight reads it without a check.
     */
    static private Size screenRealSize;

    /**
     * Returns 0 to 3. Width against height picks the first or second pair. Then, if the window
     * width is within 5 px of the physical short side, the method gives 0 or 2; otherwise it gives
     * 1 or 3. Example: a 1080x2400 device with a full 1080-wide portrait window gives |1080-1080|
     * = 0 < 5, so 2.
     */
    public static int getDisplayMode(Activity activity) {
        int displayWidth = getDisplayWidth(activity);
        int displayHeight = getDisplayHeight(activity);
        int minDisplayDimension = getMinScreenDimension(activity);
        if (displayWidth > displayHeight) {
            if (Math.abs(minDisplayDimension - displayWidth) < 5) {
                // landscape - full screen
                return 0;
            } else {
                // landscape - split screen
                return 1;
            }
        } else {
            if (Math.abs(minDisplayDimension - displayWidth) < 5) {
                // portrait - root view (need to check again because the
                // activity isn't attached yet)
                return 2;
            } else {
                // portrait - split screen
                return 3;
            }
        }
    }

    public static Size getDisplaySize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics reports the area available to the app window, which can be smaller than the
        // physical size that getRealMetrics gives.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getMaxScreenDimension(Activity activity) {
        Size size = getDisplaySize(activity);
        return Math.max(size.getWidth(), size.getHeight());
    }

    /**
     * Uses getRealMetrics, so system bars are counted; a null activity gives -1.
     */
    public static int getMinScreenDimension(Activity activity) {
        if (activity == null) {
            return -1;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return Math.min(width, height);
    }

    public static int getDisplayHeight(Activity activity) {
        if (activity == null) {
            return -1;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getDisplayWidth(Activity activity) {
        if (activity == null) {
            return -1;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Returns the cached real height in portrait outside multi-window, and the cached real width
     * in every other case.
     */
    public static int getAvailableScreenHeight(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        boolean isPortrait = conf.orientation != Configuration.ORIENTATION_LANDSCAPE;
        boolean isMultiWindow = false;
        if (context instanceof Activity) {
            isMultiWindow = ((Activity) context).isInMultiWindowMode();
        }
        if(isPortrait && !isMultiWindow) {
            return screenRealSize.getHeight();
        } else {
            return screenRealSize.getWidth();
        }
    }

    public static String getStringResource(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The framework dimen is looked up by name; an id of 0 means it was not found, and the
        // method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getActionBarHeight(Context context) {
        // Resolves actionBarSize from the current theme, defaulting to 0; recycle hands the array
        // back, so it is read before that call.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        int actionBarHeight = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();
        return actionBarHeight;
    }

    /**
     * Changes only large screens. Landscape gets left 60 dp and right 76 dp; portrait gets left 32
     * dp and right 48 dp. Top and bottom padding are always set to 0.
     */
    public static void applyToolbarPadding(Toolbar toolbar, Context context) {
        if (toolbar == null || context == null) return;
        if (!isLargeScreen(context)) return;

        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setPadding(dpToPx(context, 60), 0,dpToPx(context, 76), 0);
        } else {
            toolbar.setPadding(dpToPx(context, 32), 0,dpToPx(context, 48), 0);
        }
    }

    /**
     * Applies the same large-screen padding values as applyToolbarPadding to any view.
     */
    public static void applyLargeScreenPadding(View view, Context context) {
        if (view == null || context == null || !isLargeScreen(context)) return;

        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setPadding(dpToPx(context, 60), 0, dpToPx(context, 76), 0);
        } else {
            view.setPadding(dpToPx(context, 32), 0, dpToPx(context, 48), 0);
        }
    }

    public static void applyNavigationMargins(View view, Activity activity) {
        if (view == null || activity == null) return;

        // The cast needs the view's layout params to be MarginLayoutParams; they are edited in
        // place and setLayoutParams is not called.
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        if (activity.isInMultiWindowMode()) {
            params.setMarginStart(0);
            params.setMarginEnd(0);

        } else if (!isLargeScreen(activity)) {
            int orientation = activity.getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape on small screens, both sides get the navigation bar height.
                params.setMarginStart(getNavigationBarHeight(activity));
                params.setMarginEnd(getNavigationBarHeight(activity));
            } else {
                params.setMarginStart(0);
                params.setMarginEnd(0);
            }
        }
    }

    public static boolean isLargeScreen(Context context) {
        // Masks the size bits of screenLayout; the size constants rise from small to xlarge, so
        // both large and xlarge pass.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5 = 28.
        return (int)(dp * scale + 0.5f);
    }

    public static float dpToPxGlobal(float dp) {
        // Uses system resources, so it needs no Context and returns an unrounded float.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user font scale: 14 sp at 3.0 gives 42.5, truncated to 42.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(sp * scale + 0.5f);
    }

    /**
     * A BitmapDrawable returns its own bitmap object. Vector drawables are drawn at their
     * intrinsic size into a new ARGB_8888 bitmap. Any other type throws IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable ||
                drawable instanceof VectorDrawableCompat) {
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            // Bounds must cover the canvas before draw, or the vector would render into an empty
            // rectangle.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * The multi-window flag is only stored and returned here; no method in this class reads it.
     */
    public static void setMultiWindowFlag(boolean flag) { DisplayUtils.multiWindowFlag = flag; }
    public static boolean getMultiWindowFlag() {
        return DisplayUtils.multiWindowFlag;
    }

    /**
     * Same large-screen gate as the fixed-padding helpers, but the caller passes the four dp
     * values.
     */
    public static void applyHorizontalPadding(View view, Context context, int portraitPad, int portraitPadEnd, int landPad, int landPadEnd) {
        if (view == null || context == null || !isLargeScreen(context)) return;

        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setPadding(dpToPx(context, landPad), 0, dpToPx(context, landPadEnd), 0);
        } else {
            view.setPadding(dpToPx(context, portraitPad), 0, dpToPx(context, portraitPadEnd), 0);
        }
    }

    @TargetApi(17)
    public static boolean isRtlLayout(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns 0 for a null activity or on any exception; 0 equals Surface.ROTATION_0.
     */
    public static int getDisplayRotation(Activity activity) {
        if(activity == null) {
            return 0;
        }

        try {
            return activity.getWindowManager().getDefaultDisplay().getRotation();
        } catch (Exception exception) {
            Log.d(TAG, "getDisplayRotation: failed! set default rotation as 0");
            return 0;
        }
    }

    public static void adjustNavigationBarForGestures(Activity activity) {
        // Without a navigation bar, the window flags are left alone.
        if(!checkNavigationBarExists(activity)) return;

        // A missing global setting defaults to 0 and is treated as gestures off.
        int gestureEnabled = Settings.Global.getInt(activity.getContentResolver(), "navigation_bar_gesture_enabled", 0);
        Window window = activity.getWindow();
        boolean shouldSetTransparent = activity.isInMultiWindowMode() || isLandscape(activity);

        if (shouldSetTransparent) {
            // With gestures on, both branches make the bar drawn and transparent. With gestures
            // off, multi-window or landscape only clears the translucent flag, while other cases
            // add it.
            if (gestureEnabled != 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } else {
            if (gestureEnabled != 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        // Values outside (0, 1] leave the window unchanged, including 0 and negative values.
        if (brightness > 0.0f && brightness <= 1) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.screenBrightness = brightness;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Input is in seconds. Example: 3725 gives h = 1, then 125 remains, giving m = 2 and s = 5, so
     * "1:02:05". Under an hour the output is "mm:ss".
     */
    public static String formatDuration(int duration) {
        int h, m, s;

        h = duration / 3600;
        duration -= h * 3600;
        m = duration / 60;
        duration -= m * 60;
        s = duration;

        String time;
        if (h == 0) {
            // A zero duration is shown as "00:01" rather than "00:00".
            if (m == 0 && s == 0) {
                s = 1;
            }
            time = String.format("%1$02d:%2$02d",  m, s);
        } else {
            time = String.format("%1$d:%2$02d:%3$02d", h, m, s);
        }

        return time;
    }

    public static String formatDate(Context context, long milliseconds) {
        int format = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME |
                DateUtils.FORMAT_SHOW_DATE;
        return DateUtils.formatDateTime(context, milliseconds, format);
    }

    /**
     * Parses EXIF-style "yyyy:MM:dd HH:mm:ss" in the default time zone and returns epoch
     * milliseconds. A null or unparseable string gives -1.
     */
    public static long convertTimeToLong(String time) {
        if(time == null)
            return -1;

        long dateValue = -1;

        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between callers.
        DateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getDefault());
        try {
            Date date = formatter.parse(time);
            dateValue = date.getTime();
        } catch (Exception che) {
            Log.e(TAG, "convertTimeToLong: convert string to date failed", che);
        }

        return dateValue;
    }

    public static void ensureViewOpaque(View v) {
        if (v.getAlpha() < 1) {
            v.setAlpha(1);
        }
    }

    /**
     * Maps the EXIF orientation values ROTATE_90, ROTATE_180 and ROTATE_270 to degrees. A missing
     * tag, a flip or transpose value, or an IOException gives 0.
     */
    public static int getExifRotation(InputStream stream) {
        ExifInterface actualExif = null;
        try {
            actualExif = new ExifInterface(stream);
        } catch (IOException ignored) {
        }

        if (actualExif != null) {
            int orient = actualExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orient != -1) {
                switch (orient) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                }
            }
        }

        return 0;
    }

    /**
     * Orders items newest show date first; equal show dates fall back to date added, newest first.
     * Example: show dates 5 and 3 give -1, so the first item sorts ahead.
     */
    private static int compareByShowDate(MediaItem first, MediaItem second) {
        if (first.getShowDate() > second.getShowDate()) {
            return -1;
        } else {
            if (first.getShowDate() == second.getShowDate()) {
                // Long.compare returns only -1, 0 or 1, so negating it flips the order without
                // overflow.
                return -Long.compare(first.getDateAdd(), second.getDateAdd());
            }
            return 1;
        }
    }

    public static void sortByShowDate(List<MediaItem> items) {
        // Sorts the caller's list in place; Collections.sort is stable, so items equal on both
        // dates keep their input order.
        Collections.sort(items, (item1, item2) -> compareByShowDate(item1, item2));
    }

    public static int getCachedRotation() { return cachedRotation; }
    public static void setCachedRotation(int rotation) {
        DisplayUtils.cachedRotation = rotation;
    }

    /**
     * Input is in milliseconds. 754000 gives 754 s, which is "12:34". 65000 gives "1:05", with no
     * leading zero while minutes are 9 or fewer. 3723000 gives "1:02:03".
     */
    public static String formatVideoDuration(long duration) {
        int totalSeconds = (int) duration / 1000;
        int seconds = totalSeconds % 60;
        int minute = (totalSeconds / 60) % 60;
        int hour = totalSeconds / 3600;
        if (hour > 0) {
            String time = String.format("%d:%02d:%02d", hour, minute, seconds);
            return time;
        } else if (minute > 9) {
            String time = String.format("%02d:%02d", minute, seconds);
            return time;
        } else {
            String time = String.format("%d:%02d", minute, seconds);
            return time;
        }
    }

    public static boolean isLandscape(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reads the system DATE_FORMAT setting, with fallbacks for an exception or an empty value. The
     * locale's date pattern replaces it whenever that pattern is available. " HH:mm" is always
     * appended.
     */
    public static SimpleDateFormat getSystemDateFormat(Context context) {
        String dateFormat;
        try {
            dateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        } catch (Exception e) {
            Log.e(TAG, "getSystemDateFormat: exception", e);
            dateFormat = "yyyy-MM-dd HH:mm";
        }
        if (TextUtils.isEmpty(dateFormat)) {
            dateFormat = "yyyy-MM-dd";
        }
        String locateFormat = getLocaleDatePattern(context, dateFormat);
        return new SimpleDateFormat(locateFormat + " HH:mm");
    }

    private static String getLocaleDatePattern(Context context, String dateFormat) {
        String localeDateFormat = null;
        try {
            // The cast and toPattern sit inside the try, so any failure leaves null and the
            // passed-in format is used.
            localeDateFormat = ((SimpleDateFormat) android.text.format.DateFormat.getDateFormat(context)).toPattern();
        } catch (Exception ignore) { }
        return TextUtils.isEmpty(localeDateFormat) ? dateFormat : localeDateFormat;
    }

    public static boolean isSplitScreenConfig(Configuration config) {
        // Looks for the windowing-mode text inside the Configuration's string form.
        return (String.valueOf(config).lastIndexOf("mWindowingMode=split-screen") >= 0);
    }

    /**
     * True when the system reports multi-window; otherwise true when getDisplayMode gives 3 or 0.
     */
    public static boolean isInMultiWindowLayout(Activity activity) {
        if (activity.isInMultiWindowMode()) {
            return true;
        }
        int displayMode = getDisplayMode(activity);
        return displayMode == 3 || displayMode == 0;
    }

    /**
     * On small screens, returns 0 in landscape, in a multi-window layout, or when no bar exists.
     * Large screens always read the framework dimen. Either way the height reached is stored in
     * navigationBarHeight.
     */
    public static int computeNavigationBarHeight(Activity activity) {
        if(!isLargeScreen(activity)) {
            if (isLandscape(activity) || isInMultiWindowLayout(activity) || !checkNavigationBarExists(activity)) {
                return 0;
            }
        }
        Resources resources = activity.getResources();
        navigationBarHeight = resources.getDimensionPixelSize(
                resources.getIdentifier("navigation_bar_height", "dimen", "android"));
        return navigationBarHeight;
    }


    /**
     * Starts from the framework bool config_showNavigationBar. The qemu.hw.mainkeys system
     * property, read by reflection, overrides it: "1" means no bar and "0" means a bar. Any other
     * value, or a reflection failure, keeps the resource value. The result is also stored in the
     * static field.
     */
    public static boolean checkNavigationBarExists(Activity activity) {
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "getNavigationExistFlag: reflection problem ", e);
        }
        DisplayUtils.hasNavigationBar = hasNavigationBar;
        return hasNavigationBar;
    }

    /**
     * Reads the framework dimen directly, whatever the orientation and whether or not a bar is
     * shown.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Real metrics include system bars. On any exception, the method returns a fixed 1080x2400
     * size, swapped to 2400x1080 in landscape.
     */
    public static Size getFullScreenSize(@NonNull Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
            return new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } catch (Exception e) {
            Log.d(TAG, "getFullScreenSize(Context): Exception:" + e.getMessage());
            if(DisplayUtils.isLandscape(context)) {
                return new Size(2400, 1080);
            } else {
                return new Size(1080, 2400);
            }
        }
    }

    public static void cacheScreenRealSize(Activity activity) {
        Point outPoint = new Point();
        // getRealSize gives the physical pixel size in the orientation current at call time, and
        // that size stays cached until the next call.
        activity.getWindowManager().getDefaultDisplay().getRealSize(outPoint);
        screenRealSize = new Size(outPoint.x, outPoint.y);
    }

    public static Size getScreenRealSize() {
        return screenRealSize;
    }
}
