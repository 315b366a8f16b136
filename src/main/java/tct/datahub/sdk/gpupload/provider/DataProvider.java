/*
 * Shares a teye id among installed apps whose tct_datahub meta-data equals tct_teye_app. The
 * provider answers queries on a registered teye_id path with the id stored in this app's
 * preferences. getTeyeId asks the providers of the discovered packages in turn until one returns a
 * non-empty id. The package list and URI matcher are static and filled by initSupportPackages,
 * which onCreate, query and getTeyeId call whenever the list is empty.
 */
package tct.datahub.sdk.gpupload.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tct.datahub.sdk.gpupload.util.DebugLog;

public class DataProvider extends ContentProvider {
	/**
	 * Volatile so a list swapped in by initSupportPackages is seen by other threads; while it
	 * stays empty, every caller rescans the installed packages.
	 */
	private static volatile List<String> teyeAppPackages = new ArrayList<String>();
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// Asks each supporting app's provider for its id and returns the first non-empty one.
	public static String getTeyeId(Context context) {
		if (teyeAppPackages.size() <= 0) {
			initSupportPackages(context);
		}
		ContentResolver contentResolver = context.getContentResolver();
		Cursor teyeCursor = null;
		String retId = null;
		for (String pkg : teyeAppPackages) {
			try {
				String uriStr = "content://" + pkg + ".DataProvider/teye_id";
				Uri uri = Uri.parse(uriStr);
				teyeCursor = contentResolver.query(uri, null, null, null, null);
				if (teyeCursor == null) {
					continue;
				}
				// An empty cursor or a missing teyeId column makes getString throw; the catch logs
				// it and the loop moves on to the next package.
				teyeCursor.moveToFirst();
				retId = teyeCursor.getString(teyeCursor.
						getColumnIndex("teyeId"));
				// retId keeps the last value read, so when no provider gives a non-empty id the
				// result may be null or an empty string.
				if (!TextUtils.isEmpty(retId)) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (teyeCursor != null) {
					teyeCursor.close();
				}
			}
		}
		return retId;
	}

	// Collects installed packages whose meta-data marks them as teye apps and registers their provider URIs.
	private static synchronized void initSupportPackages(Context context) {
		if (context == null) {
			return;
		}
		List<String> packages = new ArrayList<String>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		if (packageInfos != null) {
			for (int pos = 0; pos < packageInfos.size(); pos++) {
				String pkgName = packageInfos.get(pos).packageName;
				try {
					// A second lookup with GET_META_DATA is needed because getInstalledPackages
					// was called with flags 0, which leaves metaData unset.
					ApplicationInfo info = pm.getApplicationInfo(
							pkgName,
							PackageManager.GET_META_DATA);
					if (info != null && info.metaData != null) {
						String datahubValue = info.metaData
								.getString("tct_datahub");
						if ("tct_teye_app".equals(datahubValue)) {
							packages.add(pkgName);
							// Code 1 is the case query handles; every matching package's authority
							// is routed to it.
							uriMatcher.addURI(pkgName + ".DataProvider", "teye_id", 1);
							DebugLog.log("DataProvider",
									"[initTctSupportPkgs] pkg =" + pkgName);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// The finished list is published in one assignment, so readers never see it half-built.
		teyeAppPackages = packages;
	}

	@Override
	public boolean onCreate() {
		if (teyeAppPackages.size() <= 0) {
			initSupportPackages(getContext());
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (teyeAppPackages.size() <= 0) {
			initSupportPackages(getContext());
		}
		Cursor cursor = null;
		int uriType = uriMatcher.match(uri);
		switch (uriType) {
			case 1:
				if (getContext() == null) {
					DebugLog.log("DataProvider", "[query] context == null!!");
					return null;
				}
				// A missing key yields a one-row cursor holding null rather than no row.
				SharedPreferences sharedPref = getContext().getSharedPreferences("teyeId", 0);
				String teyeId = sharedPref.getString("teyeId", null);
				DebugLog.log("DataProvider", "[query] teyeId =" + teyeId);
				MatrixCursor mc = new MatrixCursor(new String[]{"teyeId"}, 1);
				mc.addRow(new Object[]{teyeId});
				cursor = mc;
				break;
			default:
				// Unregistered URIs get null instead of an empty cursor.
				return null;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * The provider is read-only: insert returns null, and delete and update report -1 without
	 * changing anything.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return -1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return -1;
	}

}
