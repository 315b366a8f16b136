/*
 * Maps smart-album type strings to label string resource ids and flags media items that fixed
 * thresholds on format or pixel size rule out; every method is static and keeps no state.
 */
package com.ralsadex.gallery.utils;

import com.ralsadex.gallery.data.item.MediaItem;

import app.resources.drawable.StringResourceIds;

import java.util.Locale;

public class MediaItemUtils {
    /**
     * Hash codes of these lowercase words, computed once when the class loads.
     */
    public static final int peopleHash = "people".toLowerCase(Locale.ENGLISH).hashCode();
    public static final int placesHash = "places".toLowerCase(Locale.ENGLISH).hashCode();
    public static final int wallpaperHash = "wallpaper".toLowerCase(Locale.ENGLISH).hashCode();

    public static int getSmartAlbumLabelRes(String type) {

        // Matching is exact and case-sensitive, so "Text" or "people" get the nothing label, and a
        // null type throws NullPointerException from the string switch.
        switch (type) {
            case "Untitled":
                return StringResourceIds.face_album_item_name;
            case "text":
                return StringResourceIds.smart_albums_label_documents;
            case "plant":
                return StringResourceIds.smart_albums_label_plants;
            case "pet":
                return StringResourceIds.smart_albums_label_pets;
            case "scenery":
                return StringResourceIds.smart_albums_label_landscape;
            case "food":
                return StringResourceIds.smart_albums_label_food;
            case "places":
                return StringResourceIds.smart_albums_label_place;
            case "wallpaper":
                return StringResourceIds.smart_albums_label_wallpaper;
            case "nightscape":
                return StringResourceIds.smart_albums_label_night;
            default:
                return StringResourceIds.smart_albums_label_nothing;
        }
    }

    public static boolean isInvalidImage(final MediaItem item) {
        // Either side at or below 10 pixels counts, so 10x4000 is invalid while 11x11 is not.
        return item.getMimeType().equals("image/tiff")
                || item.getWidth() <= 10 || item.getHeight() <= 10;
    }

    public static boolean isTooLarge(final MediaItem item) {
        // The product is an int; 67108864 equals 8192 x 8192, so 8192x8192 is too large and
        // 8191x8192 is not.
        return item.getWidth() * item.getHeight() >= 67108864;
    }
}
