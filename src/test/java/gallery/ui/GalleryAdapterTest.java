/*
 * Checks that GalleryAdapter tells date header rows from picture rows and passes selection toggles
 * on only for picture rows. The list holds one DateItem followed by two ImageItems. The selection
 * callback records each call and sets the item's checked flag, so any checked state seen later
 * comes from a forwarded toggle.
 */
package gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gallery.model.DateItem;
import gallery.model.ImageItem;
import gallery.model.ImageListItem;
import imageclear.data.ImageClearItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GalleryAdapterTest {

    @Test
    public void onlyPictureRowsTakePartInDragSelection() {
        List<ImageListItem> rows = new ArrayList<>();
        rows.add(new DateItem("Today"));
        for (int i = 0; i < 2; i++) {
            rows.add(new ImageItem(new ImageClearItem("/p/" + i + ".jpg", 1, 0, 1, -1, -1, 1, -1, 0, 10, -1, 0, null)));
        }
        List<Object[]> toggles = new ArrayList<>();
        GalleryAdapter adapter = new GalleryAdapter((item, view) -> kotlin.Unit.INSTANCE,
                (position, item, force, selected) -> {
                    toggles.add(new Object[]{position, item, force, selected});
                    item.setChecked(selected);
                    return kotlin.Unit.INSTANCE;
                }, () -> 100);
        adapter.setItems(rows);

        // Header rows report view type 2 and picture rows view type 1.
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertFalse(adapter.isImageItem(0));
        assertTrue(adapter.isImageItem(2));
        // Position 0 is the header, so this toggle is expected to be ignored and to record
        // nothing.
        adapter.onSelectionToggled(0, true);
        assertTrue(toggles.isEmpty());
        adapter.onSelectionToggled(2, true);
        assertEquals(1, toggles.size());
        assertTrue(adapter.isItemChecked(2));
        // Row 1, the first picture, was never toggled and stays unchecked.
        assertFalse(adapter.isItemChecked(1));
    }
}
