/*
 * Runs the memory task directly on hand-made items and checks what it writes to the memory
 * database. A day with enough pictures that are not in the trash becomes one memory, whose id is
 * the day written as year, month and day digits. Its pictures are stored in time order, and a
 * second run adds nothing. A day whose pictures share a place found in the location helper's cache
 * is titled with that place and the day's date. picture builds items that carry only an id, a time
 * taken in May 2024 and a trash flag.
 */
package com.ralsadex.gallery.data.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import android.database.Cursor;
import android.text.format.DateFormat;

import androidx.test.core.app.ApplicationProvider;

import app.memory.db.MemoryDataBaseHelper;
import location2.LocationHelper;
import location2.LocationInfo;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemoryComputeTaskTest {

    /** What the application sets up before the data manager that the task asks for places. */
    @Before
    public void setUpApp() {
        TestMediaStore.installForApp(ApplicationProvider.getApplicationContext());
    }

    private static MediaItem picture(int id, int day, int hour, boolean trashed) {
        Calendar calendar = Calendar.getInstance();
        // Only year through second are set. The milliseconds stay those of the moment
        // Calendar.getInstance ran, so items built in one test differ in time only by the day and
        // hour given.
        calendar.set(2024, Calendar.MAY, day, hour, 0, 0);
        MediaItem item = new MediaItem();
        item.setId(id);
        item.setDateTaken(calendar.getTimeInMillis());
        item.setTrashed(trashed);
        return item;
    }

    @Test
    public void aDayWithEnoughPicturesBecomesOneMemoryOnce() {
        Context context = ApplicationProvider.getApplicationContext();
        // May 3: three pictures (one given out of order), May 4: two pictures and one in the trash.
        List<MediaItem> items = new ArrayList<>(Arrays.asList(
                picture(1, 3, 9, false), picture(3, 3, 18, false), picture(2, 3, 12, false),
                picture(4, 4, 10, false), picture(5, 4, 11, false), picture(6, 4, 12, true)));

        // One memory is made: May 3 has three pictures, while May 4 has only two once the trashed
        // one is left out.
        assertEquals(Integer.valueOf(1), new MemoryComputeTask(items, context).doInBackground());
        // The database is the process's: other tests' memories may stand beside these.
        MemoryDataBaseHelper db = MemoryDataBaseHelper.getInstance(context);
        assertTrue(db.queryAllMemoryIds().contains(20240503));
        assertFalse(db.queryAllMemoryIds().contains(20240504));
        // The ids come back in time order, not input order. Ids 1, 3 and 2 were taken at 9, 18 and
        // 12 o'clock, so sorted by time they read 1, 2, 3.
        assertEquals(Arrays.asList(1, 2, 3), db.queryMediaItemIds(20240503L));

        // A second run makes no second memory of the same day.
        int memories = db.queryAllMemoryIds().size();
        // The result counts the memories made in this run. So 0 here, together with the unchanged
        // total, shows that May 3 is not stored twice.
        assertEquals(Integer.valueOf(0), new MemoryComputeTask(items, context).doInBackground());
        assertEquals(memories, db.queryAllMemoryIds().size());
    }

    @Test
    public void aMemoryOfAKnownPlaceIsTitledWithThePlaceAndItsDay() {
        Context context = ApplicationProvider.getApplicationContext();
        List<MediaItem> items = new ArrayList<>();
        for (int id = 11; id <= 13; id++) {
            // Ids 11 to 13 are taken at 9, 10 and 11 o'clock on May 5, all at the same
            // coordinates, so they share one location key.
            MediaItem item = picture(id, 5, id - 2, false);
            item.setLocationLatitude(43.2965);
            item.setLocationLongitude(5.3698);
            items.add(item);
        }
        // The address that the geocoder found for that place, as the location helper keeps it.
        Map<String, LocationInfo> addresses = ReflectionHelpers.getField(LocationHelper.getInstance(), "locationCache");
        addresses.put(items.get(0).getLocationKey(),
                new LocationInfo(43.2965, 5.3698, "Vieux-Port", "Vieux-Port", "Provence", "Marseille", null));

        try {
            assertEquals(Integer.valueOf(1), new MemoryComputeTask(items, context).doInBackground());
        } finally {
            // The entry is removed in finally, even when the assertion fails, so it does not reach
            // other tests in the same process.
            addresses.remove(items.get(0).getLocationKey());
        }
        try (Cursor memory = MemoryDataBaseHelper.getInstance(context).getReadableDatabase().query("memory",
                new String[]{"memory_main_title", "memory_sub_title"}, "memory_id = ?", new String[]{"20240505"}, null, null, null)) {
            assertTrue(memory.moveToFirst());
            assertEquals("Marseille", memory.getString(0));
            // The subtitle is the first picture's show date in the locale's medium date format.
            assertEquals(DateFormat.getMediumDateFormat(context).format(new Date(items.get(0).getShowDate())), memory.getString(1));
        }
    }
}
