/*
 * Checks what DetailsExtractor reports for a picture in the test media store, read once through
 * its content URI and once as a plain file URI. The first case writes camera tags into the stored
 * file's EXIF and expects them back as rows. It then binds the first two rows through
 * DetailListAdapter to check which layout shows each. contentRows reduces the rows to a map from
 * localized row name to text.
 */
package com.ralsadex.gallery.details;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.net.Uri;
import app.media.files.MediaPathUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The details of an item: file rows from the media store, camera rows from the file's EXIF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailsExtractorTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    private static Map<String, String> contentRows(List<DetailItem> rows) {
        Map<String, String> byName = new HashMap<>();
        for (DetailItem row : rows) {
            // Only type 0 rows are kept, and a repeated name keeps the text of the later row.
            if (row.getType() == 0) {
                byName.put(row.getName(), row.getText());
            }
        }
        return byName;
    }

    private File photo(String name) throws Exception {
        // The store is installed first. The returned path is where addImage writes under DCIM, so
        // EXIF can be written to that file afterwards.
        TestMediaStore.installForApp(app);
        return new File(MediaPathUtils.getDcimPath(), "Camera/" + name);
    }

    @Test
    public void storedPhotoShowsFileAndCameraRows() throws Exception {
        File file = photo("IMG_9.jpg");
        Uri uri = TestMediaStore.addImage(app, "Camera", "IMG_9.jpg", Color.RED, 1_700_000_000_000L);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
        exif.setAttribute(ExifInterface.TAG_MODEL, "A1");
        exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, "200");
        // 0.008 s is expected to read as 1/125, since 1 / 0.008 = 125.
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.008");
        // The flash tag value 25 is expected to show as the flash-on label, and white balance 1 as
        // the manual label.
        exif.setAttribute(ExifInterface.TAG_FLASH, "25");
        exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, "1");
        // saveAttributes rewrites the file, so the extractor reads the tags back from disk.
        exif.saveAttributes();

        // The file is read through the media store URI that addImage returned.
        List<DetailItem> rows = new DetailsExtractor().getDetails(app, uri);
        Map<String, String> byName = contentRows(rows);
        assertEquals("IMG_9.jpg", byName.get(app.getString(R.string.name)));
        assertEquals(String.format(app.getString(R.string.resolution_size), 64, 48), byName.get(app.getString(R.string.resolution)));
        // The path row is the file's absolute path under DCIM/Camera.
        assertEquals(file.getAbsolutePath(), byName.get(app.getString(R.string.path)));
        assertEquals("Acme", byName.get(app.getString(R.string.maker)));
        assertEquals("A1", byName.get(app.getString(R.string.model)));
        assertEquals("200", byName.get(app.getString(R.string.iso)));
        assertEquals("1/125", byName.get(app.getString(R.string.exposure_time)));
        assertEquals(app.getString(R.string.flash_on), byName.get(app.getString(R.string.flash)));
        assertEquals(app.getString(R.string.manual), byName.get(app.getString(R.string.white_balance)));

        // the list shows a section title in the title layout and a row's name and value in the content layout
        DetailListAdapter adapter = new DetailListAdapter(app);
        adapter.setItems(rows);
        FrameLayout parent = new FrameLayout(app);
        // Each holder is created for the view type of its own position. Position 0 is the file
        // section's title and uses the title layout; position 1 is the name row in the content
        // layout.
        RecyclerView.ViewHolder title = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(title, 0);
        assertEquals(app.getString(R.string.details_title_file), ((TextView) title.itemView.findViewById(R.id.detailTitle)).getText().toString());
        RecyclerView.ViewHolder name = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(name, 1);
        assertEquals(app.getString(R.string.name), ((TextView) name.itemView.findViewById(R.id.detailContent_item_title)).getText().toString());
        assertEquals("IMG_9.jpg", ((TextView) name.itemView.findViewById(R.id.detailContent_item_content)).getText().toString());
    }

    @Test
    public void anotherAppsFileIsReadFromItsStreamWithoutCameraRows() throws Exception {
        File file = photo("shared.jpg");
        TestMediaStore.addImage(app, "Camera", "shared.jpg", Color.BLUE, 1_700_000_000_000L);

        // A file URI, not the store's content URI: the name still comes through, but no maker row
        // appears.
        Map<String, String> byName = contentRows(new DetailsExtractor().getDetails(app, Uri.fromFile(file)));
        assertEquals("shared.jpg", byName.get(app.getString(R.string.name)));
        // no size in EXIF: the picture's bounds are decoded instead
        assertEquals(String.format(app.getString(R.string.resolution_size), 64, 48), byName.get(app.getString(R.string.resolution)));
        assertEquals(null, byName.get(app.getString(R.string.maker)));
    }
}
