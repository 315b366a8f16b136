/*
 * Static helpers for media items and storage paths: building a MediaStore content URI for a file
 * on a named volume, testing where a path lives, and sorting items in place by expiry or delete
 * time, then newest first. The sort rule depends on the running device's SDK level.
 */
package com.ralsadex.gallery.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.ralsadex.gallery.data.item.MediaItem;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class MediaUtils {

    public static final MediaUtils instance = new MediaUtils();

    private MediaUtils() {
    }

    public static final Uri buildMediaUri(String assumedVolumeName, int id, boolean isVideo) {
        if (assumedVolumeName == null)  {
            return null;
        }
        // Index 9 is the first character after "/storage/", and a further separator must follow it
        // or subSequence throws; for example "/storage/Ext1/DCIM/a.jpg" with id 7 yields volume
        // "ext1" and that volume's images content URI plus "/7".
        final String separator = File.separator;
        // the volume name follows the "/storage/" prefix
        final String volumeName = assumedVolumeName.subSequence(9, assumedVolumeName.indexOf(separator, 9)).toString();
        Locale locale = Locale.ENGLISH;
        String lowerVolumeName = volumeName.toLowerCase(locale);
        if (isVideo) {
            return Uri.parse(MediaStore.Video.Media.getContentUri(lowerVolumeName) + separator + id);
        }
        return Uri.parse(MediaStore.Images.Media.getContentUri(lowerVolumeName) + separator + id);
    }

    public static final boolean isNonEmulatedPath(String path) {
        // Any path outside "/storage/emulated/" counts, relative ones included; a null path throws
        // NullPointerException.
        return !path.startsWith("/storage/emulated/");
    }

    public static final boolean isInAppFilesPath(Context context, String path) {
        if (context == null) {
            return false;
        } else {
            boolean isInFilesDir = false;
            if (path != null) {
                String filesDirPath = context.getFilesDir().getAbsolutePath();
                // A plain string prefix test with no separator check, so "/data/x/files2/a" also
                // matches a files directory of "/data/x/files".
                isInFilesDir = path.startsWith(filesDirPath);
            }
            return isInFilesDir;
        }
    }

    public static final void sortByDate(List<? extends MediaItem> list) {
        if (list != null && !list.isEmpty()) {
            // Collections.sort is stable, so items comparing equal keep their previous order.
            Collections.sort(list, (mediaItem1, mediaItem2) -> compareMediaItems(mediaItem1, mediaItem2));
        }
    }

    private static final int compareMediaItems(MediaItem mediaItem1, MediaItem mediaItem2) {
        // Only dateExpires decides: later
        // expiry comes first, and ties put the newest dateAdd first. Items without the R flag
        // sort after those with it and compare equal to each other.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (mediaItem1.isSdkVersionRFlag() != mediaItem2.isSdkVersionRFlag()) {
                return mediaItem1.isSdkVersionRFlag() ? -1 : 1;
            } else if (!mediaItem1.isSdkVersionRFlag()) {
                return 0;
            } else if (mediaItem1.getDateExpires() > mediaItem2.getDateExpires()) {
                return -1;
            } else if (mediaItem1.getDateExpires() != mediaItem2.getDateExpires()) {
                return 1;
            } else {
                return -Long.compare(mediaItem1.getDateAdd(), mediaItem2.getDateAdd());
            }
        } else if (mediaItem1.getDeleteTime() < mediaItem2.getDeleteTime()) {
            return -1;
        } else if (mediaItem1.getDeleteTime() != mediaItem2.getDeleteTime()) {
            return 1;
        } else {
            return -Long.compare(mediaItem1.getDateAdd(), mediaItem2.getDateAdd());
        }
    }
}
