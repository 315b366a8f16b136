/*
 * Computes storage directory paths once, in the static initializer, from the platform's external
 * storage root and its public DCIM, Downloads and Pictures directories, and exposes them as static
 * fields. The getters rewrite the camera, selfies, social and trash paths for another volume: when
 * DCIM lies under the storage root they replace the emulated user segment with a caller-given
 * prefix, otherwise they swap an sdcard0 segment for sdcard1. emulatedUserId is parsed from the
 * storage root and forms emulatedPathPrefix, the segment those getters search for.
 */
package com.ralsadex.gallery.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StoragePaths {

    public static final String externalStorageDir;
    public static final String dcimDir;
    public static final boolean isDcimOnPrimary;
    public static final String screenRecorderDir;
    public static final String myCreationsDir;
    public static final String downloadsDir;
    public static final String screenshotsDir;
    public static final String picturesDir;

    public static final String cameraDir;
    /**
     * Relative forms without the storage root, ending in a separator, e.g. "DCIM/Camera/", unlike
     * the absolute *Dir fields.
     */
    public static final String cameraPathPrefix;

    public static final String selfiesDir;
    public static final String selfiesPathPrefix;

    public static final String socialDir;
    public static final String socialPathPrefix;

    public static final String favoritePath;
    public static final String privatePath;
    /** The folder that new photos go to, the default album. */
    public static final String jpegPath;

    /**
     * Not final, but emulatedPathPrefix takes its value once at class load and does not follow
     * later changes.
     */
    public static int emulatedUserId;
    public static final String emulatedPathPrefix;

    static {
        externalStorageDir = Environment.getExternalStorageDirectory().toString();

        File dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcimDir = dcimPath.getAbsolutePath();
        // A plain string prefix test: DCIM counts as primary whenever its path text begins with
        // the external storage path.
        isDcimOnPrimary = dcimPath.toString().startsWith(externalStorageDir);
        screenRecorderDir = String.valueOf(dcimPath) + File.separator + "Screen Recorder";

        cameraDir = dcimPath + File.separator + "Camera";
        cameraPathPrefix = Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

        selfiesDir = cameraDir + File.separator + "Selfies";
        selfiesPathPrefix = cameraPathPrefix + "Selfies" + File.separator;

        socialDir = cameraDir + File.separator + "Social";
        socialPathPrefix = cameraPathPrefix + "Social" + File.separator;

        favoritePath = dcimDir + File.separator + "FAVORITE";
        privatePath = dcimDir + File.separator + "PRIVATE";
        jpegPath = cameraDir;

        downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        screenshotsDir = picturesDir + File.separator + "Screenshots";
        myCreationsDir = picturesDir + File.separator + "Mycreations";

        // "/storage/emulated/" is 18 characters, so the suffix is the user id:
        // "/storage/emulated/10" gives 10, while a non-numeric suffix such as "0/x" falls back to
        // 0.
        if (!TextUtils.isEmpty(externalStorageDir) && externalStorageDir.startsWith("/storage/emulated/") && externalStorageDir.length() > 18) {
            String userIdText = externalStorageDir.substring(18);
            if (!TextUtils.isEmpty(userIdText) && TextUtils.isDigitsOnly(userIdText)) {
                emulatedUserId = Integer.parseInt(userIdText);
            } else {
                emulatedUserId = 0;
            }
        } else {
            emulatedUserId = 0;
        }

        // For example user 0 gives "emulated/0", the segment the getters replace with a volume
        // prefix.
        emulatedPathPrefix = "emulated/" + emulatedUserId;
    }

    public static String getCameraPath(String prefix) {
        String path;
        // On primary storage every "emulated/<id>" occurrence is replaced by prefix, e.g.
        // "/storage/emulated/0/DCIM/Camera" with prefix "Ext1" becomes
        // "/storage/Ext1/DCIM/Camera", and a null or empty prefix gives ""; otherwise prefix is
        // ignored and sdcard0 is swapped for sdcard1, leaving other paths unchanged.
        if (isDcimOnPrimary) {
            if (!TextUtils.isEmpty(prefix)) {
                path = cameraDir.replace(emulatedPathPrefix, prefix);
            } else {
                path = "";
            }
        } else {
            path = cameraDir.replace("/storage/sdcard0", "/storage/sdcard1");
        }
        return path;
    }

    public static String getSelfiesPath(String prefix) {
        String path;
        // Same mapping as getCameraPath, applied to the Selfies folder under Camera.
        if (isDcimOnPrimary) {
            if (!TextUtils.isEmpty(prefix)) {
                path = selfiesDir.replace(emulatedPathPrefix, prefix);
            } else {
                path = "";
            }
        } else {
            path = selfiesDir.replace("/storage/sdcard0", "/storage/sdcard1");
        }
        return path;
    }

    public static String getSocialPath(String prefix) {
        String path;
        // Same mapping as getCameraPath, applied to the Social folder under Camera.
        if (isDcimOnPrimary) {
            if (!TextUtils.isEmpty(prefix)) {
                path = socialDir.replace(emulatedPathPrefix, prefix);
            } else {
                path = "";
            }
        } else {
            path = socialDir.replace("/storage/sdcard0", "/storage/sdcard1");
        }
        return path;
    }

    /** The root of the removable volume with that name. */
    public static String getSdcardPath(String sdcardName) {
        // The name is not checked, e.g. "Ext1" gives "/storage/Ext1".
        return "/storage/" + sdcardName;
    }

    /** The trash folder at the root of the removable volume, mapped as getCameraPath maps. */
    public static String getTrashPath(String prefix) {
        // Built from externalStorageDir rather than DCIM, e.g. "/storage/emulated/0/TRASH", which
        // prefix "Ext1" maps to "/storage/Ext1/TRASH".
        String trashDir = externalStorageDir + File.separator + "TRASH";
        if (isDcimOnPrimary) {
            return TextUtils.isEmpty(prefix) ? "" : trashDir.replace(emulatedPathPrefix, prefix);
        }
        return trashDir.replace("/storage/sdcard0", "/storage/sdcard1");
    }
}
