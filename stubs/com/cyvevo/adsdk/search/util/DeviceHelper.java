package com.cyvevo.adsdk.search.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Stand-in for the search-ads SDK's device helper: tablet check and icon loading (Glide). */
public class DeviceHelper {
    /** A large or extra-large screen counts as a tablet. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void loadPic(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
