/*
 * Static display helpers: dp-to-pixel conversion, orientation and layout-direction checks, a name
 * sanitizer, and a process-wide status bar height that setStatusBarHeight stores and
 * getStatusBarHeight returns.
 */
package app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.util.Size;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayUtils {

    private static int statusBarHeight;

    private static Size maxSize = new Size(720, 1440);

    private static int flag = 0;

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5, stored as 28.
        return (int)((dp * density) + 0.5f);
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * getLayoutDirection exists from API 17, hence the annotation.
     */
    @TargetApi(17)
    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLandscape(Context context){
        if (context == null){
            Log.d("DisplayUtils", "isLandScape: context is null, return false");
            return false;
        }
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String sanitizeName(String name) {
        if (name == null) {
            return "";
        }
        // \W matches any character other than ASCII letters, digits and underscore, so "my
        // file.jpg" becomes "my_file_jpg".
        Pattern p = Pattern.compile("\\W");
        Matcher m = p.matcher(name);
        return m.replaceAll("_");
    }

    public static void setStatusBarHeight(int statusBarHeight) {
        DisplayUtils.statusBarHeight = statusBarHeight;
    }
}
