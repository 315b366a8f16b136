/*
 * Static helpers that read and write gallery settings in the app's default SharedPreferences,
 * together with the key strings that the settings screen uses. Getters fall back to defaults when
 * a key is unset. Setters use apply(), which updates the in-memory values at once and writes to
 * disk in the background.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class SettingsUtil {
    private static final String TAG = "SettingsUtil";

    public static final String KEY_MONTH_DAY_VIEW = "month_day_view";
    public static final String KEY_QUICK_DELETE = "enable_quick_delete";
    public static final String KEY_SETTINGS_OTHER_OPTIONS = "show_other_options";
    public static final String KEY_SHOW_MEMORY = "show_memory";

    public static final String KEY_PHOTO_EDIT = "save_edited_photo";
    public static final String KEY_VIDEO_EDIT = "save_edited_video";
    public static final String KEY_BURST_EDIT = "save_selected_burst_shots";

    public static final String KEY_SAVE_OPTIONS= "save_options";
    public static final String KEY_FEEDBACK = "feed_back";
    public static final String KEY_PRIVACY_POLICY = "privacy_policy";

    public static int getMonthDayViewValue(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when setMonthDayView has never saved a value.
        int monthDayViewValue = prefs.getInt(KEY_MONTH_DAY_VIEW, 0);
        Log.d(TAG, "getDayMonthViewValue : " + monthDayViewValue);
        return monthDayViewValue;
    }

    public static int getSavePhotoStyle(Context context, String savePref) {
        // video edits always use a fixed style
        if(SettingsUtil.KEY_VIDEO_EDIT.equals(savePref)) {
            // Returned without reading preferences, so any value stored under this key is ignored.
            return -2147483647;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Styles are stored as strings, as list preferences save them, and parsed here. An unset
        // key yields style 1, and a stored non-numeric string makes parseInt throw
        // NumberFormatException.
        String editTypeDefault = Integer.toString(1);
        String savePhotoStyle = prefs.getString(savePref, editTypeDefault);
        return Integer.parseInt(savePhotoStyle);
    }

    public static boolean isQuickDeleteEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Off unless setQuickDelete or the settings switch has stored true.
        boolean quickDeleteValue = prefs.getBoolean(KEY_QUICK_DELETE, false);
        Log.d("QuickDelete", "getQuickDeleteValue : " + quickDeleteValue);
        return quickDeleteValue;
    }

    public static void setMonthDayView(Activity activity, int value) {
        // The activity serves only as the Context for locating the default preferences file.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putInt(KEY_MONTH_DAY_VIEW, value).apply();
    }

    public static void setQuickDelete(Activity activity, boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putBoolean(KEY_QUICK_DELETE, enabled).apply();
    }

    public static void setShowMemory(Activity activity, boolean showMemory) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putBoolean(KEY_SHOW_MEMORY, showMemory).apply();
    }

    public static void setSavePhotoStyle(Context context, String key, int style) {
        // Writes for the video key are dropped, which keeps them in line with the fixed value
        // getSavePhotoStyle returns for that key.
        if (SettingsUtil.KEY_VIDEO_EDIT.equals(key)) /*video trim style cant be changed*/
            return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Saved as a string: style 2 becomes "2", which getSavePhotoStyle parses back to 2.
        prefs.edit().putString(key, Integer.toString(style)).apply();
    }

}
