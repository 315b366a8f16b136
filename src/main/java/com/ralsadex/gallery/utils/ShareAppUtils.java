/*
 * Lists and launches apps that accept a shared image or video. getShareAppList answers from a
 * per-type cache; on a miss it starts a ShareAppListTask and returns an empty list, which the task
 * later fills in the background. updateShareAppList fills both entries up front. shareToApp sends
 * one URI straight to a chosen activity.
 */
package com.ralsadex.gallery.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import com.ralsadex.gallery.details.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ShareAppUtils {

    private static final String[] shareMimeTypes = new String[]{"image/*","video/*"};
    private static final HashMap<String, List<AppInfo>> shareAppListCache = new HashMap<>();
    public static List<AppInfo> getShareAppList(Context context, String mimeType) {
        //检查缓存
        if(mimeType.startsWith("image") && shareAppListCache.get(shareMimeTypes[0]) != null){
            return shareAppListCache.get(shareMimeTypes[0]);
        }
        if(mimeType.startsWith("video") && shareAppListCache.get(shareMimeTypes[1]) != null){
            return shareAppListCache.get(shareMimeTypes[1]);
        }
        //异步加载（耗时），然后更新到缓存，下次使用
        new ShareAppListTask(context, mimeType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // A first call for a type shows no apps. Types matching neither prefix always miss, and
        // each miss starts another task even when one is still running.
        return Collections.emptyList();
    }

    /**
     * Finds every activity that handles ACTION_SEND with the default category for the given type.
     */
    private static List<ResolveInfo> queryShareTargets(Context context, String mimeType) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType(mimeType);
        return context.getPackageManager().queryIntentActivities(shareIntent, 0);
    }
    /**
     * Keeps the application context, so the running task holds no activity.
     */
    private static class ShareAppListTask extends AsyncTask<Void, Void, List<AppInfo>> {
        @SuppressLint("StaticFieldLeak")
        private final Context appContext;
        private final String mimeType;
        public ShareAppListTask(Context context, String mimeType){
            super();
            this.appContext = context.getApplicationContext();
            this.mimeType = mimeType;
        }

        @Override
        protected List<AppInfo> doInBackground(Void... voids) {

            Log.d("ShareAppUtils", "updateShareAppListAsync: " + mimeType);
            List<AppInfo> appInfoList = loadShareAppList(appContext, mimeType);
            //预加载图片
            for (AppInfo info : appInfoList) {
                ImageLoadHelper.preloadImage(appContext, info.getPackageName());
            }
            return appInfoList;

        }

        @Override
        protected void onPostExecute(List<AppInfo> appInfoList) {
            if (appInfoList == null) {
                Log.d("ShareAppUtils", "UpdateShareAppListAsyncTask onPostExecute: appInfoList is null, " + mimeType);
                return;
            }
            Log.d("ShareAppUtils", "UpdateShareAppListAsyncTask onPostExecute: update " + mimeType + " size " + appInfoList.size());
            shareAppListCache.put(mimeType, appInfoList);
        }
    }

    public static void shareToApp(Activity activity, AppInfo appInfo, String mimeType, Uri uri) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // An explicit component skips the chooser, and NEW_TASK lets the target start outside
            // the caller's task.
            shareIntent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getClassName()));
            shareIntent.setType(mimeType);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(shareIntent);
        // Locale.ENGLISH gives the same lowercased name on every device locale.
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_share_to_app", appInfo.getClassName().toLowerCase(Locale.ENGLISH));
    }

    @NonNull
    private static List<AppInfo> loadShareAppList(Context context, String mimeType) {
        List<AppInfo> appInfos = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = queryShareTargets(context, mimeType);
        for (ResolveInfo info : resolveInfoList) {
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(info.activityInfo.packageName);
            appInfo.setClassName(info.activityInfo.name);
            appInfo.setLabel(info.loadLabel(pm).toString());
            appInfos.add(appInfo);
        }
        return appInfos;
    }


    public static void updateShareAppList(Context context){
        Log.d("ShareAppUtils", "start update ShareAppListAsync");
        // Each type gets its own task, and the old entries stay until the new lists replace them.
        for (String mimeType : shareMimeTypes) {
            new ShareAppListTask(context, mimeType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
