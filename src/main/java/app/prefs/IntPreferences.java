/*
 * Stores ints as strings in the default SharedPreferences. getInt returns 1 for a missing key and
 * throws NumberFormatException if the stored text is not a number.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IntPreferences {

    public static final int getInt(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return Integer.parseInt(prefs.getString(key, Integer.toString(1)));
    }

    public static final void putInt(Context context, String key, int newValue) {

        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(key, Integer.toString(newValue))
                .apply();
    }

}
