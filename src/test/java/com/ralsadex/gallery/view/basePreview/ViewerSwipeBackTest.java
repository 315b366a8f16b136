package com.ralsadex.gallery.view.basePreview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.gallery.daltevel.DalteVelActivityTest;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Swiping in the viewer: a page swiped back to, which the pager kept, draws its picture once its full-size load starts again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
public class ViewerSwipeBackTest {

    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        return screen;
    }

    @Test
    public void aPageSwipedBackToDrawsItsPicture() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            TestMediaStore.addImage(app, "Camera", "IMG_" + i + ".jpg", colors[i], now - i * 60_000L);
        }
        InternalPreviewActivity viewer = InternalPreviewActivityTest.openFromMoments(app, 0);
        ViewPager pager = viewer.findViewById(R.id.media_item_view_pager);
        // forward twice, each page's full-size picture loaded and the window drawn (which settles the pager)
        for (int i = 0; i < 2; i++) {
            DalteVelActivityTest.touch(pager, -pager.getWidth() * 3 / 4);
            InternalPreviewActivityTest.settle();
            draw(viewer);
        }
        // back to the page that the pager kept, past its full-size load's start (200 ms after it is selected)
        DalteVelActivityTest.touch(pager, pager.getWidth() * 3 / 4);
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        Bitmap screen = draw(viewer);
        assertEquals(255, Color.green(screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2)), 8);
        viewer.finish();
    }
}
