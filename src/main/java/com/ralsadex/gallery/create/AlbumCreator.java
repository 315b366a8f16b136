/*
 * Static helpers for an external face-show app. One asks PackageManager whether its package is
 * installed. The other builds an intent carrying an array of image paths and either starts it or
 * hands it back as the calling Activity's result.
 */
package com.ralsadex.gallery.create;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;

public class AlbumCreator {

    public static boolean isFaceShowInstalled(Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo("com.muvee.faceshow", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CreateUtils", "The FaceShow Apk is not found.");
        }
        // A missing package is caught and logged, leaving info null, so the method returns false
        // instead of throwing.
        return info != null ? true : false;
    }

    public static void launchFaceShow(Context context, ArrayList<String> imageList, Boolean isSetResult) {
        // An empty list returns before any intent is built; a null list throws
        // NullPointerException here.
        if (imageList.isEmpty()) {
            return;
        }


        Intent intent = new Intent();
        intent.setAction("com.muvee.faceshow.FACE_SHOW");
        intent.putExtra("SELECTION_TAG", 3);
        intent.putExtra("com.muvee.faceshow.imagelist",
                imageList.toArray(new String[imageList.size()]));
        try {
            Log.d("CreateUtils", "startActivity --> Face show");
            // A null isSetResult throws NullPointerException on unboxing. When true, the context
            // must be an Activity, and the intent is returned as RESULT_OK.
            if (isSetResult) {
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // If no activity handles the action, the failure is logged and the call returns
            // normally.
            Log.e("CreateUtils", "launchFaceShow: " + e);
        }
    }

    public static void launchFaceShowNoOp(Context context, ArrayList<String> imageList, Boolean isSetResult) {
    }
}
