/*
 * Shares a teye id between apps. query answers with the id stored in this app's own preferences,
 * and getTeyeId asks the same provider in other installed apps for theirs. The apps to ask are
 * found from package meta-data and kept in a static list shared by every caller. That list is
 * rebuilt only while it is empty. Insert, update, delete and getType change nothing and return no
 * data.
 */
package tct.gpdatahub.sdk.gpupload.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import hub.sdk.core.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataProvider extends ContentProvider {

    private static final String TAG = "DataProvider";

    /**
     * Filled by loadSupportPackages; empty means either not loaded yet or no app matched, and in
     * both cases getTeyeId scans the installed packages again.
     */
    private static List<String> supportPackages = new ArrayList<String>();

    // Collects installed apps whose "tct_datahub" meta-data marks them as teye apps.
    private static void loadSupportPackages(Context ctx) {
        if (ctx == null) return;
        // Cleared first so that a rescan does not add the same package twice.
        supportPackages.clear();
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                String packageName = infos.get(i).packageName;
                try {
                    // Meta-data is fetched per package here because getInstalledPackages was
                    // called with flags 0, which leaves it out.
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        Bundle metaData = appInfo.metaData;
                        if (metaData != null) {
                            String keyValue = metaData.getString("tct_datahub");
                            if ("tct_teye_app".equals(keyValue)) {
                                supportPackages.add(packageName);
                                Logger.info(TAG, "[initTctSupportPkgs] pkg =" + packageName);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package removed between the listing and this lookup throws
                    // NameNotFoundException; it is logged and skipped.
                    Logger.warn(TAG, e.toString());
                }
            }
        }
    }

    // Returns the first non-empty teye id exposed by a supporting app's provider.
    public static String getTeyeId(Context context){
        if(context == null) return null;
        Cursor cursor = null;
        String teyeId = null;
        if(supportPackages.size() == 0) loadSupportPackages(context);
        ContentResolver resolver = context.getContentResolver();
        for (String pkg: supportPackages) {
            // The authority is the package name plus ".DataProvider"; query ignores the uri, so
            // the teye_id path is not checked on the answering side.
            Uri teyeUri = Uri.parse("content://" + pkg + ".DataProvider/teye_id");
            try {
                cursor = resolver.query(teyeUri, null,
                        null, null, null);
                if (cursor != null) {
                    // If the cursor is empty, getString throws; the catch logs it and the loop
                    // moves on to the next package.
                    cursor.moveToFirst();
                    teyeId = cursor.getString(cursor.getColumnIndex("teyeId"));
                    // The first non-empty id wins, and the finally block still closes the cursor
                    // before the return.
                    if (!TextUtils.isEmpty(teyeId)) return teyeId;
                }
            } catch (Exception e) {
                Logger.warn(TAG, e.toString());
            } finally {
                if (cursor != null) cursor.close();
            }
        }
       // Reached with null, or with the last empty value read, when no supporting app had a
       // non-empty id.
       return teyeId;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writes are not supported, so -1 is returned instead of a row count.
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        if(context == null){
            Logger.info(TAG, "[query] context == null!!");
            return null;
        }

        Cursor cursor = null;
        try {
            // Uri, projection, selection and sort order are all ignored; the result is one row
            // with a single teyeId column, and its value is null if no id was ever saved.
            SharedPreferences sp = getContext().getSharedPreferences("teyeId", Context.MODE_PRIVATE);
            String teyeId = sp.getString("teyeId", null);
            Logger.info(TAG, "[query] teyeId =" + teyeId);
            cursor = new MatrixCursor(new String[]{"teyeId"}, 1);
            ((MatrixCursor) cursor).addRow(new Object[]{teyeId});
        } catch (Exception e){
            // A failure is logged, and whatever cursor was built so far is returned, which may be
            // null.
            Logger.error(TAG, "[query] failed:", e);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }

}
