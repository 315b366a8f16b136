package app.crop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The crop frame on a turned picture: its corners, turned back, stay on the picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RotatedCropperTest {
    private static final RectF IMAGE = new RectF(0, 0, 400, 300);

    @Test
    public void frameIsClampedToThePicture() {
        RotatedCropper cropper = new RotatedCropper(0, IMAGE, new RectF(100, 100, 500, 200));
        assertEquals(new RectF(100, 100, 400, 200), cropper.getCropRect());
        // Sliding keeps the size and stops at the edge.
        cropper.setCropRect(new RectF(100, 100, 200, 200));
        cropper.translate(1000, 0);
        assertEquals(new RectF(300, 100, 400, 200), cropper.getCropRect());
    }

    @Test
    public void turnedPictureKeepsEveryCornerInside() {
        RotatedCropper cropper = new RotatedCropper(90, IMAGE, new RectF(0, 0, 400, 300));
        RectF crop = cropper.getCropRect();
        // Turned a quarter about its centre, the 400x300 picture spans 300x400.
        assertEquals(new RectF(50, 0, 350, 300), crop);
        float[] corners = CropMath.getCornersFromRect(crop);
        Matrix back = new Matrix();
        back.setRotate(-90, IMAGE.centerX(), IMAGE.centerY());
        back.mapPoints(corners);
        for (int i = 0; i < 8; i += 2) {
            assertTrue(corners[i] >= -0.01f && corners[i] <= 400.01f);
            assertTrue(corners[i + 1] >= -0.01f && corners[i + 1] <= 300.01f);
        }
    }
}
