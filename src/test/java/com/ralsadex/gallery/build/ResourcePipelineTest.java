/*
 * Loads the app's own string and permission layout from its linked resources under Robolectric. A
 * plain Application is configured, so no app startup code runs.
 */
package com.ralsadex.gallery.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resources that aapt linked load under Robolectric: a string and a layout of the app's own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcePipelineTest {

    @Test
    public void readsStringAndInflatesLayout() {
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals("Gallery", context.getString(R.string.app_name));
        View root = LayoutInflater.from(context).inflate(R.layout.activity_permission, null);
        assertNotNull(root.findViewById(R.id.permission_entry));
        // The storage prompt is hidden by the layout itself, before any activity code touches it.
        assertEquals(View.GONE, root.findViewById(R.id.permission_storage).getVisibility());
    }
}
