/*
 * Opens the preview of one stored picture, taps its details button and builds the details activity
 * from the intent that tap records. The details list is then laid out at a fixed size and every
 * text it shows is collected. The map fragment must be present, and the texts must include the
 * file name and its resolution. texts walks the view tree depth first, each view before its
 * children.
 */
package com.ralsadex.gallery.details;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The details screen as the preview's details button opens it: the file's rows under the map. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /** The texts of a view and all that it holds, in order. */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // The loop runs only for view groups; other views have no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void detailsButtonShowsThePicturesFileRows() throws Exception {
        TestMediaStore.install();
        TestMediaStore.addImage(app, "Camera", "IMG_0.jpg", Color.RED, System.currentTimeMillis());
        InternalPreviewActivity preview = InternalPreviewActivityTest.openFromMoments(app, 0);
        preview.findViewById(R.id.media_item_view_action_details).performClick();
        // The tap only records its intent, so the details activity is built from that intent here.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        InternalPreviewActivityTest.settle();

        assertNotNull(details.getSupportFragmentManager().findFragmentById(R.id.media_item_detail_map));
        RecyclerView list = details.findViewById(R.id.detailsContainer);
        // A RecyclerView makes its row views only during layout, so it is measured and laid out at
        // 1080 by 1920 first. Without this the list would hold no texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        // The collected texts are the failure message, so a miss shows what was on screen.
        assertTrue(shown.toString(), shown.contains("IMG_0.jpg"));
        // The resolution row uses the app's format string filled with 64 and 48, the size expected
        // for the stored picture.
        assertTrue(shown.toString(), shown.contains(String.format(app.getString(R.string.resolution_size), 64, 48)));
    }
}
