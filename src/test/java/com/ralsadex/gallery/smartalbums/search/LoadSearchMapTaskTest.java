/*
 * Fills the picture-label Room database with three pictures and three label rows, then runs
 * LoadSearchMapTask with one album. It waits for the completion callback while pumping the main
 * looper. The names map then holds the album under its own name plus one entry for label 1, which
 * two pictures share; label 9 adds no entry.
 */
package com.ralsadex.gallery.smartalbums.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.ralsadex.gallery.data.database.PictureLabelDatabase;
import com.ralsadex.gallery.data.item.LabelTable;
import com.ralsadex.gallery.data.item.MediaEntity;
import com.ralsadex.gallery.data.item.PairCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.search.AlbumKey;

/** Search offers the albums handed in and each recognized label once, under its label text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadSearchMapTaskTest {

    @Test
    public void searchNamesAreTheAlbumsAndEachKnownLabelOnce() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PictureLabelDatabase db = PictureLabelDatabase.getInstance(activity);
        // the label store outlives a test in this JVM: labels that other tests found would be offered too
        db.clearAllTables();
        // Each picture goes in as its own single-item insertAll, with ids 1 to 3 matching the
        // mediaId values that label() gets below.
        for (int id = 1; id <= 3; id++) {
            MediaEntity picture = new MediaEntity();
            picture.id = id;
            picture.name = "/pics/" + id + ".jpg";
            db.pictureDao().insertAll(java.util.Collections.singletonList(picture));
        }
        // Pictures 1 and 2 both carry label 1, so a single entry for it shows that duplicates
        // collapse; picture 3 carries label 9.
        db.labelDao().insert(label(1, 1));
        db.labelDao().insert(label(2, 1));
        db.labelDao().insert(label(3, 9));
        Map<AlbumKey, PairCompat<String, String>> albums = new LinkedHashMap<>();
        albums.put(new AlbumKey(5, 1), new PairCompat<>("Anna", "Anna"));
        Map<AlbumKey, PairCompat<String, String>> eng = new HashMap<>();
        Map<AlbumKey, String> names = new HashMap<>();
        // A one-element array lets the lambda set the flag, since Java lambdas capture only
        // effectively final locals.
        boolean[] finished = {false};

        // The eng and names maps start empty and the task fills them; only names is checked.
        new LoadSearchMapTask(activity, eng, names, albums, () -> finished[0] = true).execute();
        // Each pass sleeps so the task's background work can run, then idles the main looper so
        // that work posted there can run; 500 passes of 20 ms bound the wait to about 10 s.
        for (int i = 0; i < 500 && !finished[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(finished[0]);
        // Two entries: the one album, and a single entry for label 1 despite its two pictures.
        assertEquals(2, names.size());
        assertEquals("Anna", names.get(new AlbumKey(5, 1)));
        assertEquals("Plant", names.get(new AlbumKey(1, 4)));
    }

    /**
     * Links a picture id to a label id, with the confidence fixed at 0.9 for every row.
     */
    private static LabelTable label(int mediaId, int labelId) {
        LabelTable label = new LabelTable();
        label.setMediaId(mediaId);
        label.setLabelId(labelId);
        label.setConfidence(0.9f);
        return label;
    }
}
