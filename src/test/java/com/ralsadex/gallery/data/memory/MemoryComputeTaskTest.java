package com.ralsadex.gallery.data.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.memory.db.MemoryDataBaseHelper;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemoryComputeTaskTest {

    private static MediaItem picture(int id, int day, int hour, boolean trashed) {
        Calendar calendar = Calendar.getInstance();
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

        assertEquals(Integer.valueOf(1), new MemoryComputeTask(items, context).doInBackground());
        // The database is the process's: other tests' memories may stand beside these.
        MemoryDataBaseHelper db = MemoryDataBaseHelper.getInstance(context);
        assertTrue(db.queryAllMemoryIds().contains(20240503));
        assertFalse(db.queryAllMemoryIds().contains(20240504));
        assertEquals(Arrays.asList(1, 2, 3), db.queryMediaItemIds(20240503L));

        // A second run makes no second memory of the same day.
        int memories = db.queryAllMemoryIds().size();
        assertEquals(Integer.valueOf(0), new MemoryComputeTask(items, context).doInBackground());
        assertEquals(memories, db.queryAllMemoryIds().size());
    }
}
