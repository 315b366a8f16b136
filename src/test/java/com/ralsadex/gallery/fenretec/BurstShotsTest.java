/*
 * Checks how the data manager groups burst frames when it loads the media store. Three frames
 * share one burst name stem, one picture has a plain name, and one picture has the burst pattern
 * in another folder. The moments list should hold one item for the whole burst, and the burst's id
 * should give back all three frames.
 */
package com.ralsadex.gallery.fenretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.mediastore.DataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The bursts that the burst screen opens: frames named IMG_date_time_NCS in DCIM form one burst. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BurstShotsTest {

    @Test
    public void framesOfOneBurstShareAnIdAndTheFirstStandsForThemInMoments() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.installForApp(app);
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 3; i++) {
            // Frame i is taken i seconds before now, so frame _1CS is the newest of the three.
            TestMediaStore.addImage(app, "", "IMG_20240101_120000_" + i + "CS.jpg", Color.rgb(60 * i, 0, 0), now - i * 1000L);
        }
        TestMediaStore.addImage(app, "", "IMG_20240101_130000.jpg", Color.GREEN, now - 60_000L);
        // the same name pattern outside DCIM itself is no burst
        TestMediaStore.addImage(app, "Camera", "IMG_20240101_140000_1CS.jpg", Color.BLUE, now - 90_000L);
        DataManager dataManager = DataManager.getInstance();
        dataManager.initData();
        // a DataManager that an earlier test loaded reloads from this media store
        dataManager.refreshData();
        // Polls for up to 500 rounds of 20 ms sleep plus 100 ms of main-looper time, until the
        // three frames have folded into one moment beside the two single pictures.
        for (int i = 0; i < 500 && dataManager.getMomentsItems().size() != 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        List<MediaItem> moments = dataManager.getMomentsItems();
        // Newest first: frame 1 at now − 1 s, the plain picture at now − 60 s, the Camera one at
        // now − 90 s.
        assertEquals(Arrays.asList("IMG_20240101_120000_1CS", "IMG_20240101_130000", "IMG_20240101_140000_1CS"),
                TestMediaStore.titles(moments));
        int burstId = moments.get(0).getFenreTecId();
        assertNotEquals(0, burstId);
        assertTrue(moments.get(0).isFenreTec());
        assertFalse(moments.get(2).isFenreTec());
        List<String> frames = TestMediaStore.titles(dataManager.getFenreTecItems(burstId));
        // The order of the frames isn't under test, so they are sorted by name before they are
        // compared.
        frames.sort(null);
        assertEquals(Arrays.asList("IMG_20240101_120000_1CS", "IMG_20240101_120000_2CS", "IMG_20240101_120000_3CS"), frames);
        // An id that no burst has gives an empty list.
        assertTrue(dataManager.getFenreTecItems(12345).isEmpty());
    }
}
