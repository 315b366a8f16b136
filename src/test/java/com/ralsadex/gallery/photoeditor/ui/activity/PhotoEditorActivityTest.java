package com.ralsadex.gallery.photoeditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import app.doodle.FilterFragment;
import app.image.BitmapManager;
import app.resources2.IdRes2;

import com.ralsadex.gallery.start.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** The photo editor opened on a picture of the media store, as the viewer's edit action opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoEditorActivityTest {
    private Uri uri;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.installForApp(app);
        uri = TestMediaStore.addImage(app, "Camera", "edit.jpg", Color.rgb(100, 50, 25), 1000L);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PhotoEditorActivity open() throws InterruptedException {
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/jpeg");
        PhotoEditorActivity a = Robolectric.buildActivity(PhotoEditorActivity.class, edit).setup().get();
        await(() -> BitmapManager.getInstance().getBitmap() != null);
        return a;
    }

    @Test
    public void exposureChangesThePictureAndConfirmKeepsIt() throws Exception {
        PhotoEditorActivity a = open();
        assertNotNull(BitmapManager.getInstance().getBitmap());
        a.findViewById(IdRes2.adjustButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FilterFragment f = (FilterFragment) a.getSupportFragmentManager().findFragmentById(IdRes2.fragment_container);
        ViewGroup items = f.getView().findViewById(IdRes2.trackview).findViewById(IdRes2.view_container);
        // Auto colour, then exposure.
        items.getChildAt(1).performClick();
        f.getSeekBar().setCurrentProgress(100);
        int original = BitmapManager.getInstance().getBitmap().getPixel(10, 10);
        await(() -> f.getImageShowFilter().getBitmap().getPixel(10, 10) != original);
        int shown = f.getImageShowFilter().getBitmap().getPixel(10, 10);
        assertNotEquals(original, shown);
        // Confirming puts the result into the picture being edited.
        f.getView().findViewById(IdRes2.control).findViewById(IdRes2.prove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, BitmapManager.getInstance().getBitmap().getPixel(10, 10));
    }
}
