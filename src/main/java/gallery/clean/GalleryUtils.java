/*
 * Shared helpers for building date labels, truncating timestamps to the start of the day,
 * supplying a MediaStore image projection, filtering file extensions, showing toasts and running a
 * Kotlin lambda inside try/finally. All date work goes through one Calendar per thread, which
 * formatDateLabel and startOfDay set before they read it. Both toast methods share lastToast, so
 * each new toast cancels the previous one.
 */
package gallery.clean;

import android.content.Context;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import app.res.AppContextHolder;
import app.res.StringIds;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class GalleryUtils {

    /**
     * Most recent toast from either show method; it is cancelled before the next one is shown, so
     * toasts do not queue up.
     */
    private static Toast lastToast;

    /**
     * Calendar is mutable and not thread-safe, so each thread gets its own instance, created
     * lazily on its first get.
     */
    private static final ThreadLocal<Calendar> calendarHolder = new ThreadLocal<Calendar>() {
        @Override
        protected Calendar initialValue() {
            return Calendar.getInstance();
        }
    };

    /**
     * The current year is captured once at class load, and formatDateLabel compares against this
     * value rather than the year at call time.
     */
    private static final int todayYear = getCalendar().get(Calendar.YEAR);
    private static final long oneDayMillis = 86400000L;
    private static final String[] projection = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.SIZE
    };
    private static final String[] imageExtensions = new String[]{
            ".jpg", ".jpeg", ".png", ".bmp"
    };

    public static final String formatDateLabel(long time, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The shared calendar is set first so that the YEAR read further down belongs to this
        // time.
        getCalendar().setTimeInMillis(time);

        String dateStr;
        if (DateUtils.isToday(time)) {
            dateStr = context.getString(StringIds.moments_today);
            Intrinsics.checkNotNullExpressionValue(dateStr, "context.getString(R.string.moments_today)");
            return dateStr;
        } else {
            // A time from yesterday falls on today once 24 hours are added; for example, 22:00
            // yesterday plus 86400000 ms is 22:00 today.
            if (DateUtils.isToday(oneDayMillis + time)) {
                dateStr = context.getString(StringIds.moments_yesterday);
                Intrinsics.checkNotNullExpressionValue(dateStr, "context.getString(R.string.moments_yesterday)");
                return dateStr;
            } else {
                // Dates in the captured year are shown without the year; dates in any other year
                // include it.
                dateStr = todayYear == getCalendar().get(Calendar.YEAR)
                        ? DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE)
                        : DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                Intrinsics.checkNotNullExpressionValue(dateStr, "{\n            if (mCurre…)\n            }\n        }");
                return dateStr;
            }
        }
    }

    /**
     * Returns this thread's Calendar, which keeps the last time set on this thread, so callers
     * must set the time before reading fields.
     */
    private static final Calendar getCalendar() {
        Object calendar = calendarHolder.get();
        Intrinsics.checkNotNull(calendar);
        return (Calendar) calendar;
    }

    /**
     * Truncates to local midnight in the default time zone; for example, 14:35:12.250 becomes
     * 00:00:00.000 of the same day.
     */
    public static final long startOfDay(long time) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static final String[] getProjection() {
        return projection;
    }

    /**
     * Null or empty paths count as unsupported. Any other path is supported only if it ends with
     * one of the four extensions, ignoring case, so photo.JPG gives false and clip.mp4 gives true.
     */
    public static final boolean isUnsupportedExtension(String path) {
        boolean unsupported = true;
        if (path == null || path.length() == 0) {
            return true;
        } else {
            String[] exts = imageExtensions;
            int index = 0;

            for (int count = exts.length; index < count; ++index) {
                if (StringsKt.endsWith(path, exts[index], true)) {
                    unsupported = false;
                    break;
                }
            }
            return unsupported;
        }
    }

    public static final void showToastResource(@StringRes int resId) {
        Toast dismissedToast = lastToast;
        if (dismissedToast != null) {
            dismissedToast.cancel();
        }
        // Uses the application context from AppContextHolder, so the method can be called without
        // an Activity.
        Toast toast = Toast.makeText(AppContextHolder.instance.getContext(), resId, Toast.LENGTH_SHORT);
        toast.show();
        lastToast = toast;
    }

    public static final void showToastMessage(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Toast dismissedToast = lastToast;
        if (dismissedToast != null) {
            dismissedToast.cancel();
        }
        Toast toast = Toast.makeText(AppContextHolder.instance.getContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
        lastToast = toast;
    }

    /**
     * When finallyBlock is not null, it runs whether runBlock returns or throws; runBlock's result
     * is returned and any exception it throws propagates.
     */
    public static final <T> T runWithFinally(Function0<? extends T> runBlock, Function0<Unit> finallyBlock) {
        Intrinsics.checkNotNullParameter(runBlock, "runBlock");
        try {
            return runBlock.invoke();
        } finally {
            if (finallyBlock != null) {
                finallyBlock.invoke();
            }
        }
    }
}
