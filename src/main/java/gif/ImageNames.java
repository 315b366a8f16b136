/*
 * Builds a GIF file name from the current time, so a call at 09:05:07 ends in _090507.gif;
 * Locale.US keeps the digits ASCII, and calls within the same second give equal names.
 */
package gif;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ImageNames {

    public static String createImageFileName() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date now = new Date();
        now.setTime(System.currentTimeMillis());
        return  "IMG_" + dateFormat.format(now) + ".gif";
    }

}
