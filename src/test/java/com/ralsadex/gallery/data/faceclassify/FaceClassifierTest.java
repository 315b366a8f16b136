/*
 * Checks face grouping end to end. picture draws a flat-coloured square on a plain background,
 * saves it as a PNG and registers it in the media store. The classifier then runs over three such
 * pictures, and people reads the face table back as a map from picture id to person id. Two
 * pictures share one square colour and the third has another, so the first two must share a person
 * and the third must not. Merging the third's person into the first must then leave one person in
 * the table.
 */
package com.ralsadex.gallery.data.faceclassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import app.memory.db.FaceClassifyDatabase;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.CommonsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Faces found in the pictures are grouped into people (the same face twice, another once), and two
 * people merged become one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceClassifierTest {

    static MediaItem picture(Context context, String name, int face) throws Exception {
        // The picture is 160 by 160. The centre square runs from 40 up to but not including 120 on
        // each axis, so it is 80 by 80 pixels of the face colour, a quarter of the area.
        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 60, 90));
        for (int y = 40; y < 120; y++) {
            for (int x = 40; x < 120; x++) {
                bitmap.setPixel(x, y, face);
            }
        }
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the square keeps exactly the given colour in the file; the
            // quality argument has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        MediaItem item = new MediaItem();
        // The new row's id is the last segment of the returned URI. It is parsed as a long and
        // narrowed to int, the type the item's id takes.
        item.setId((int) Long.parseLong(uri.getLastPathSegment()));
        item.setFilePath(file.getAbsolutePath());
        item.setMimeType("image/png");
        return item;
    }

    @Test
    public void groupsTheSameFaceIntoOnePerson() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        CommonsConfig.setContext(context);
        TestMediaStore.install();
        // the face table outlives a test in this JVM: rows of an earlier test's pictures would hold these ids
        FaceClassifyDatabase.getInstance().deleteWhere(new StringBuilder("1"));
        List<MediaItem> items = new ArrayList<>();
        items.add(picture(context, "a.png", Color.rgb(230, 170, 110)));
        items.add(picture(context, "b.png", Color.rgb(230, 170, 110)));
        items.add(picture(context, "c.png", Color.rgb(240, 110, 50)));

        new FaceClassifier(context, items).classify();

        Map<Integer, Integer> personOf = people();
        // Three distinct picture ids in the table means each picture gave at least one face row.
        assertEquals(3, personOf.size());
        assertEquals(personOf.get(items.get(0).getId()), personOf.get(items.get(1).getId()));
        assertNotEquals(personOf.get(items.get(0).getId()), personOf.get(items.get(2).getId()));

        // Merging the second person into the first, as the face merge action does.
        int first = personOf.get(items.get(0).getId());
        // The list names the people to fold in and the second argument is the person they join.
        // After the call, every row must carry the first person's id.
        FaceClassifyDatabase.getInstance().resetClassifyByIds(
                Collections.singletonList(personOf.get(items.get(2).getId())), first, false);
        assertEquals(Collections.singleton(first), new HashSet<>(people().values()));
    }

    private static Map<Integer, Integer> people() {
        Map<Integer, Integer> personOf = new HashMap<>();
        try (Cursor cursor = FaceClassifyDatabase.getInstance().queryAll()) {
            while (cursor.moveToNext()) {
                // The map is keyed by picture id, so a picture with several face rows keeps only
                // the person of the last row read.
                personOf.put(cursor.getInt(cursor.getColumnIndexOrThrow("mediaitem_id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("classify_id")));
            }
        }
        return personOf;
    }
}
