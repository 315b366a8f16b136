/*
 * Drives "set as" from start to end. One green picture is opened from the moments tab, and its
 * menu item yields the intent for WallpaperActivity. That screen is built, waited on until its
 * loading view hides, then saved. The system wallpaper held by the shadow WallpaperManager must be
 * green at its centre, and the screen must be finishing.
 */
package com.ralsadex.gallery.wallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** "Set as" on a picture in the preview: the crop screen opens on it, and saving makes it the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void setAsMakesThePictureTheWallpaper() throws Exception {
        TestMediaStore.install();
        TestMediaStore.addImage(app, "Camera", "IMG_0.jpg", Color.GREEN, System.currentTimeMillis());
        InternalPreviewActivity preview = InternalPreviewActivityTest.openFromMoments(app, 0);
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.media_item_view_menu_set_as));
        Intent setAs = shadowOf(preview).getNextStartedActivity();
        // no system wallpaper cropper here: the screen crops in place
        WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class, setAs).setup().get();
        // Waits at most 20 settle() rounds, each about a second of sleeps and looper time, leaving
        // as soon as the loading view is no longer visible.
        for (int i = 0; i < 20 && screen.findViewById(R.id.loading).getVisibility() == View.VISIBLE; i++) {
            InternalPreviewActivityTest.settle();
        }
        shadowOf(screen).clickMenuItem(R.id.saveWallpaperOrCrop);
        InternalPreviewActivityTest.settle();

        // Reads back the bitmap that the save gave to the shadow WallpaperManager for the system
        // screen.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        int middle = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
        // the picture's green, up to the JPEG's rounding
        assertTrue(Color.green(middle) > 240 && Color.red(middle) < 16 && Color.blue(middle) < 16);
        // Saving also closes the crop screen.
        assertTrue(screen.isFinishing());
    }
}
