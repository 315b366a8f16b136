/*
 * Tests the trash table of MediaDatabase: a record inserted for a photo stays out of queries until
 * flush, then reads back through queryTrashItems and createMediaItem as a trashed item, and
 * deleteWhere removes it.
 */
package app.memory.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.data.item.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The trash of older devices: a record written on a move to the trash reads back as the trashed item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDatabaseTest {

    @Test
    public void trashRecordReadsBackAsTrashedItemUntilDeleted() {
        Application app = ApplicationProvider.getApplicationContext();
        MediaItem photo = new MediaItem();
        photo.setId(7);
        photo.setFilePath("/storage/emulated/0/DCIM/Camera/IMG_7.jpg");
        photo.setMimeType("image/jpeg");
        photo.setWidth(64);
        photo.setDateTaken(1234L);
        // An earlier test's trash (the delayed delete service) leaves its database open in the singleton.
        ReflectionHelpers.setStaticField(MediaDatabase.class, "instance", null);
        // With the field cleared, getInstance builds a new database for this test's application.
        MediaDatabase db = MediaDatabase.getInstance(app);
        // The third argument names the file under the Trash folder, and the fourth is read back as
        // the delete time: here "5000" gives filesDir/Trash/5000 and 5000 ms.
        db.insertRecord("content://media/external/images/media/7", photo.getFilePath(), "5000", 5000L, 0,
                MediaDatabase.buildExtraInfo(photo), photo.getId());
        try (Cursor cursor = db.queryAll()) {
            assertFalse("kept until flush", cursor.moveToNext());
        }
        db.flush();

        MediaItem trashed;
        try (Cursor cursor = db.queryTrashItems()) {
            assertTrue(cursor.moveToNext());
            trashed = MediaDatabase.createMediaItem(app, cursor);
        }
        assertEquals(7, trashed.getId());
        assertTrue(trashed.isTrashed());
        // The title read back is the path the photo had before it was trashed.
        assertEquals(photo.getFilePath(), trashed.getTitle());
        // The file path is built from the app's files folder, "Trash" and the name given on
        // insert.
        assertEquals(app.getFilesDir().getAbsolutePath() + "/Trash/5000", trashed.getFilePath());
        assertEquals(5000L, trashed.getDeleteTime());
        assertEquals("image/jpeg", trashed.getMimeType());
        assertEquals(1234L, trashed.getDateTaken());

        // Deleting by the media store id 7 removes the record, so the count that follows is zero.
        db.deleteWhere(new StringBuilder("media_store_id = 7"));
        try (Cursor cursor = db.queryAll()) {
            assertEquals(0, cursor.getCount());
        }
    }
}
