package com.ralsadex.gallery.filtershow.crop;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The crop screen's frame on a 400x300 picture shown at twice its size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropViewTest {

    private static void drag(CropView v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void aspectFrameIsCentredAndMovesInsideThePicture() {
        CropView v = new CropView(ApplicationProvider.<Application>getApplicationContext(), null);
        v.initialize(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888),
                new RectF(0, 0, 400, 300), new RectF(0, 0, 400, 300), 0);
        v.layout(0, 0, 800, 600);
        v.applyAspect(1, 1);
        assertEquals(new RectF(50, 0, 350, 300), v.getCrop());
        // 100 screen pixels are 50 picture pixels; the frame stops at the picture's right edge.
        drag(v, 400, 300, 500, 300);
        assertEquals(new RectF(100, 0, 400, 300), v.getCrop());
        drag(v, 400, 300, 700, 300);
        assertEquals(new RectF(100, 0, 400, 300), v.getCrop());
        // A frame of a fixed ratio only moves: a drag at its edge moves it too.
        drag(v, 200, 300, 100, 300);
        assertEquals(new RectF(50, 0, 350, 300), v.getCrop());
    }

    @Test
    public void freeFrameEdgeIsDragged() {
        CropView v = new CropView(ApplicationProvider.<Application>getApplicationContext(), null);
        v.initialize(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888),
                new RectF(0, 0, 400, 300), new RectF(0, 0, 400, 300), 0);
        v.layout(0, 0, 800, 600);
        // The right edge is at x = 800 on screen; pulling it 200 in takes 100 picture pixels off.
        drag(v, 795, 300, 595, 300);
        assertEquals(new RectF(0, 0, 300, 300), v.getCrop());
    }
}
