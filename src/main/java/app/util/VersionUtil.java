/*
 * Writes one identification line to the log, built from a fixed product prefix and the newest
 * entry of an ordered version history.
 */
package app.util;

import android.util.Log;

public final class VersionUtil {
    public static final VersionUtil INSTANCE = new VersionUtil();
    /**
     * Each entry is a two-digit sequence number followed by a timestamp. logVersion reads only the
     * last element, so new entries must go at the end, and the array must not be empty.
     */
    private static final String[] versionHistory = {"01 2021-04-27 17:12", "02 2021-05-07 17:36", "03 2021-06-02 17:24", "04 2021-06-28 11:04", "05 2021-07-07 19:07", "06 2021-08-09 14:56", "07 2021-08-09 17:43", "08 2021-08-20 19:45", "09 2021-08-25 19:36", "10 2021-08-30 11:17", "11 2021-09-08 10:30", "12 2021-09-09 17:54", "13 2021-09-13 17:13", "14 2021-09-14 10:07", "15 2021-09-15 09:45", "16 2021-09-26 18:02", "17 2021-09-29 18:33", "18 2021-10-15 17:40", "19 2021-10-29 17:12", "20 2021-11-05 16:31", "21 2021-11-10 11:20", "22 2021-11-24 19:05", "23 2021-12-06 17:12", "24 2021-12-27 12:05", "25 2022-02-16 14:43", "26 2022-04-18 18:44", "27 2022-04-26 15:57", "28 2022-05-06 10:35", "29 2022-05-24 18:58", "30 2022-05-26 15:05", "31 2022-06-14 15:20", "32 2022-07-18 12:00", "33 2022-09-20 19:32", "34 2022-11-14 20:10", "35 2023-03-16 12:00", "36 2024-05-27 15:10"};

    private VersionUtil() {
    }

    // Logs the latest entry of the version history.
    public final void logVersion() {
        StringBuilder builder = new StringBuilder();
        // No separator is appended, so the entry's sequence number follows the prefix text
        // directly.
        builder.append("Cut-Compress 1.0.0-alpha");
        builder.append(versionHistory[versionHistory.length - 1]);
        Log.i("VersionUtil", "current version -> " + builder.toString() + "  gif->Gif lib 1.0.0-alpha08 Thu May 21 2024 14:57");
    }
}
