/*
 * Formats epoch milliseconds as day, short month, year and time, with one SimpleDateFormat per
 * thread because that class is not thread-safe.
 */
package com.ralsadex.gallery.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class DateFormatter {

    private static final ThreadLocal<SimpleDateFormat> formatters = new ThreadLocal<>();

    @SuppressLint("SimpleDateFormat")
    public String formatDate(long date) {
        SimpleDateFormat sdf = formatters.get();
        if (sdf == null) {
            sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            formatters.set(sdf);
        }
        return sdf.format(date);
    }
}
