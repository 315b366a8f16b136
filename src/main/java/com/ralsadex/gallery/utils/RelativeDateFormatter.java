/*
 * Formats timestamps into short captions. Today and yesterday become string resources, other dates
 * are shown with the year only outside the current year, and month labels can be shown without a
 * day. Each thread reuses its own Calendar through a ThreadLocal. A null context falls back to the
 * application instance.
 */
package com.ralsadex.gallery.utils;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.ralsadex.gallery.app.GalleryApplication;
import com.tclhz.gallery.R;

import java.util.Calendar;
import java.util.Locale;

public class RelativeDateFormatter {

    /**
     * One Calendar per thread because Calendar is not thread-safe; it is only used to read the
     * year of the timestamp.
     */
    private static final ThreadLocal<Calendar> calendarHolder = new ThreadLocal<Calendar>() {
        @Nullable
        @Override
        protected Calendar initialValue() {
            return Calendar.getInstance();
        }
    };


    public static String formatRelativeDate(long datetime, Context context) {
        Calendar calendar = calendarHolder.get();
        // The current year comes from a fresh Calendar, so the reused one can be set to the
        // timestamp.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        calendar.setTimeInMillis(datetime);
        if (context == null) {
            context = GalleryApplication.getInstance();
        }

        if (DateUtils.isToday(datetime)) {
            // Today
            return context.getString(R.string.moments_today);
        }

        // Adding one day and getting "today" means the timestamp is yesterday; this runs only
        // after the today check failed.
        if (DateUtils.isToday(datetime + DateUtils.DAY_IN_MILLIS)) {
            // Yesterday
            return context.getString(R.string.moments_yesterday);
        }

        if (currentYear != calendar.get(Calendar.YEAR)) {
            // Other, not this year
            return formatDateTime(context, datetime,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }

        // Other, this year
        return formatDateTime(context, datetime, DateUtils.FORMAT_SHOW_DATE);
    }

    public static String formatShortDate(long dateTime, Context context) {
        Calendar calendar = calendarHolder.get();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        calendar.setTimeInMillis(dateTime);

        if (context == null) {
            context = GalleryApplication.getInstance();
        }

        String formattedDate;

        if (currentYear == calendar.get(Calendar.YEAR)) {
            // FORMAT_NO_MONTH_DAY shows the month without the day; only this same-year branch goes
            // through the Chinese month conversion.
            formattedDate = formatDateTime(context, dateTime, DateUtils.FORMAT_NO_MONTH_DAY);
            if (isChineseLocale(context)) {
                formattedDate = convertMonthToChinese(formattedDate);
            }
        } else {
            formattedDate = formatDateTime(context, dateTime,
                    DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
        }

        return formattedDate;
    }

    private static String formatDateTime(Context context, long timestamp, int flags) {
        return DateUtils.formatDateTime(context, timestamp, flags);
    }

    private static boolean isChineseLocale(Context context) {
        if (context == null) {
            context = GalleryApplication.getInstance();
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        // Checks the first locale's language code for "zh".
        return language.contains("zh");
    }

    /**
     * If the text equals one of the twelve listed month names, returns its 1-based number plus the
     * month suffix, so the third entry gives "3月". Anything else is returned as is.
     */
    private static String convertMonthToChinese(String englishDate) {
        String[] months = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        for (int i = 0; i < 12; i++) {
            if (months[i].equals(englishDate)) {
                return (i + 1) + "月";
            }
        }
        // 不在月份列表中，返回原值
        return englishDate;
    }
}
