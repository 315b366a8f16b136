/*
 * Turns a "yyyy-MM-dd" string into a localized date with an abbreviated month and the year, using
 * the context passed in.
 */
package com.ralsadex.gallery.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class MemoryTimeFormatter {
    private int currentYear;
    private Calendar calendar;
    private Context context;

    public MemoryTimeFormatter(Context context) {
        this.context = context;
        this.calendar = Calendar.getInstance();
        this.currentYear = calendar.get(Calendar.YEAR);
    }

    public String formatMemoryDate(String date) {
        // A null or empty input gives an empty string without parsing.
        if(date == null || date.length() == 0) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date targettime = sdf.parse(date);
            long timeinmil = Objects.requireNonNull(targettime).getTime();
            return DateUtils.formatDateTime(context, timeinmil, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
        } catch (Exception e) {
            Log.e("TimeUtil", "showMemoryTime:", e);
            return date;
        }
    }
}
