package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The crop frame's rules: ratio choices, edge picking on screen, resizing within the picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropHelperTest {

    private static CropHelper crop400x300() {
        CropHelper crop = new CropHelper();
        crop.setImageRect(0, 0, 400, 300);
        return crop;
    }

    @Test
    public void ratiosGiveTheLargestCentredFrame() {
        CropHelper crop = crop400x300();
        crop.setRatioType(CropHelper.AspectRatio.RATIO_1_1);
        assertEquals(new RectF(50, 0, 350, 300), crop.getCropRect());
        crop.setRatioType(CropHelper.AspectRatio.RATIO_16_9);
        assertEquals(new RectF(0, 37.5f, 400, 262.5f), crop.getCropRect());
        assertTrue(crop.isFixedRatio());
        crop.setRatioType(CropHelper.AspectRatio.CUSTOME);
        assertEquals(new RectF(0, 0, 400, 300), crop.getCropRect());
        assertFalse(crop.isFixedRatio());
        // The picture's own ratio matches 4:3 only.
        assertTrue(crop.matchesRatio(CropHelper.AspectRatio.RATIO_4_3));
        assertFalse(crop.matchesRatio(CropHelper.AspectRatio.RATIO_3_4));
    }

    @Test
    public void freeResizeStopsAtMinimumAndPictureEdges() {
        CropHelper crop = crop400x300();
        crop.setMinSize(20);
        Matrix screen = new Matrix();
        screen.setScale(2, 2);
        // The right edge on screen is at x = 800; a touch at 790 picks it.
        assertTrue(crop.selectEdgeAt(screen, 790, 300));
        crop.resizeCrop(-200, 0, new RectF(0, 0, 800, 600), screen, null);
        assertEquals(new RectF(0, 0, 300, 300), crop.getCropRect());
        // Dragging past the left edge stops at the minimum width; past the picture it is clamped.
        crop.resizeCrop(-1000, 0, new RectF(0, 0, 800, 600), screen, null);
        assertEquals(10, crop.getCropRect().width(), 0.001);
        crop.resizeCrop(2000, 0, new RectF(0, 0, 800, 600), screen, null);
        assertEquals(400, crop.getCropRect().right, 0.001);
        // A touch far from every edge selects nothing.
        assertFalse(crop.selectEdgeAt(screen, 400, 300));
        assertFalse(crop.hasSelection());
    }
}
