/*
 * Checks two content providers through the application's content resolver. One test stores an id
 * in shared preferences and expects the provider's teye_id path to return it in a teyeId column.
 * The other creates a cache file and, for each of three authorities, turns it into a content URI
 * with FileProvider and queries its display name.
 */
package tct.gpdatahub.sdk.gpupload.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataProviderTest {

    @Test
    public void answersTheStoredIdThroughTheResolver() {
        Context context = ApplicationProvider.getApplicationContext();
        // commit() writes synchronously, so the value is stored before the provider reads it.
        context.getSharedPreferences("teyeId", Context.MODE_PRIVATE).edit().putString("teyeId", "id-42").commit();
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.tclhz.gallery.DataProvider/teye_id"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("id-42", cursor.getString(cursor.getColumnIndexOrThrow("teyeId")));
        }
    }

    @Test
    public void fileProviderSharesUnderEachAuthorityThatTheCodeUses() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(context.getCacheDir(), "shared.png");
        // createNewFile returns false if the file is already there; either outcome leaves a file
        // to share.
        assertTrue(file.createNewFile() || file.exists());
        // The first two authorities differ only in the case of one letter, and each is resolved
        // and queried on its own.
        for (String authority : new String[]{context.getPackageName() + ".fileProvider",
                context.getPackageName() + ".FileProvider", "com.ralsadex.screenshotex.files"}) {
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            assertEquals(authority, uri.getAuthority());
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                // _display_name is the file's name as the FileProvider query reports it.
                assertEquals("shared.png", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            }
        }
    }
}
