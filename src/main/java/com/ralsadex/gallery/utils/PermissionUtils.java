/*
 * Picks the app's runtime permission set once, at class load, from the API level.
 * requestMissingPermissions asks only for ungranted entries, hasAllPermissions reports whether
 * none are missing, and getPermissions hands out a copy of the array.
 */
package com.ralsadex.gallery.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    private static String[] permissions;

    static{
        // Android 13 and later use per-media read permissions and add the notification permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_MEDIA_LOCATION};
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Android 10 to 12 use storage permissions plus media location.
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_MEDIA_LOCATION};
        }else{
            // Below Android 10 only the two storage permissions are needed.
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        }
    }

    public static void requestMissingPermissions(Activity activity, int requestCode){
        if(permissions!=null && permissions.length>0){
            List<String> missing = new ArrayList<>();
            for(String permission : permissions){
                // Any result other than granted, including an app-op denial, counts as missing.
                if (PermissionChecker.checkSelfPermission(activity, permission)
                        != PermissionChecker.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // No dialog appears when everything is granted; otherwise results come back to the
            // activity with requestCode.
            if (missing.size()>0) {
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
            }
        }
    }

    public static boolean hasAllPermissions(Context context){
        if(permissions!=null && permissions.length>0){
            List<String> missing = new ArrayList<>();
            for(String permission : permissions){
                if (PermissionChecker.checkSelfPermission(context, permission)
                        != PermissionChecker.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // True only when every permission in the set is granted.
            return !(missing.size()>0);
        }
        return  true;
    }

    /**
     * @return 应用所需权限集合。注意权限为拷贝数组。
    */
    public static String[] getPermissions() {
        // Returns a copy, so callers cannot change the shared array.
        return Arrays.copyOf(permissions, permissions.length);
    }
}
