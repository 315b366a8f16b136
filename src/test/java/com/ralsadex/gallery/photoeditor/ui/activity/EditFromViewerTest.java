/*
 * Follows a photo from the media store through the viewer into the photo editor. The test media
 * store gets one picture, and the viewer opens on it from the moments tab. The edit button's
 * intent is resolved through the package manager and then started as PhotoEditorActivity. The
 * editor loads the picture into BitmapManager's shared bitmap, which the test polls before
 * checking its size and colour.
 */
package com.ralsadex.gallery.photoeditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import app.image.BitmapManager;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A photo from the moments tab: the viewer's edit button opens the photo editor on it. */
@RunWith(RobolectricTestRunner.class)
public class EditFromViewerTest {

    @Test
    public void theViewersEditButtonOpensTheEditorOnThePhoto() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The test store has to be installed before a picture can be added to it.
        TestMediaStore.install();
        TestMediaStore.addImage(app, "Camera", "IMG_edit.jpg", Color.rgb(30, 90, 160), System.currentTimeMillis());
        InternalPreviewActivity viewer = InternalPreviewActivityTest.openFromMoments(app, 0);
        viewer.findViewById(R.id.media_item_view_action_edit).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        // Resolving the intent as the viewer sent it shows that the manifest routes it to the
        // editor.
        ResolveInfo target = app.getPackageManager().resolveActivity(edit, 0);
        assertEquals(PhotoEditorActivity.class.getName(), target.activityInfo.name);
        // Naming the class makes the intent explicit for building the editor.
        edit.setClassName(app, target.activityInfo.name);
        ActivityController<PhotoEditorActivity> editor = Robolectric.buildActivity(PhotoEditorActivity.class, edit).setup();
        // At most ten rounds of settling; the loop stops as soon as the bitmap is loaded.
        for (int i = 0; i < 10 && BitmapManager.getInstance().getBitmap() == null; i++) {
            InternalPreviewActivityTest.settle();
        }
        Bitmap picture = BitmapManager.getInstance().getBitmap();
        assertEquals(64, picture.getWidth());
        // A tolerance of 4 allows small shifts in the stored blue.
        assertEquals(160, Color.blue(picture.getPixel(10, 10)), 4);
        assertFalse(editor.get().isFinishing());
        // Destroying the editor ends its session before the next test.
        editor.destroy();
    }
}
