package filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import doodle.DoodleItem;
import sticker.handle.HandwriteShape;
import sticker.handle.RectItem;

/** Doodle items drawn onto a picture made here by the representation that saves them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleTest {

    @Test
    public void shapesAndStrokesLandOnThePicture() {
        RectItem rect = new RectItem(null);
        rect.onTouchMove(4, 4, 4, 4, 12, 12);
        rect.setColor(Color.RED);
        HandwriteShape stroke = new HandwriteShape(null);
        stroke.onTouchMove(0, 15, 0, 15, 10, 15);
        stroke.onTouchMove(0, 15, 10, 15, 20, 15);
        stroke.setColor(Color.BLUE);

        DrawRepresentation rep = new DrawRepresentation("d", "d")
                .addElements(Arrays.<DoodleItem>asList(rect, stroke))
                .setCanvasSize(new Size(20, 20));
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        rep.apply(picture);

        // Items are in canvas units (20 wide) and scaled to the picture (40 wide): the rectangle's
        // edge runs along x = 8, its inside stays white; the stroke runs along y = 30.
        assertTrue(isTinted(picture.getPixel(8, 16), Color.RED));
        assertEquals(Color.WHITE, picture.getPixel(16, 16));
        assertTrue(isTinted(picture.getPixel(20, 30), Color.BLUE));
        assertEquals(Color.WHITE, picture.getPixel(20, 36));
    }

    @Test
    public void selectedShapesMoveAndHitTest() {
        RectItem rect = new RectItem(null);
        rect.onTouchMove(0, 0, 0, 0, 10, 20);
        assertTrue(rect.contains(5, 10));
        assertFalse(rect.contains(15, 10));
        rect.setPosition(25, 10);
        assertTrue(rect.contains(25, 10));
        assertFalse(rect.contains(5, 10));
        // A quarter turn makes the tall shape wide.
        rect.rotate(90, 0, 0);
        assertTrue(rect.contains(33, 10));
        assertFalse(rect.contains(25, 19));
    }

    /** The object eraser refuses a stroke that spans the picture (the area-too-large message) and keeps its picture. */
    @Test
    public void eraserRefusesAStrokeAcrossThePicture() {
        HandwriteShape stroke = new HandwriteShape(null);
        stroke.onTouchMove(0, 50, 0, 50, 50, 50);
        stroke.onTouchMove(0, 50, 50, 50, 95, 50);
        PaintRepresentation rep = new PaintRepresentation("e", "e")
                .addStrokeGroup(Arrays.<DoodleItem>asList(stroke))
                .addSize(new Size(100, 100));
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        assertEquals(null, rep.applyLastOperation(picture));
        assertEquals(404, rep.getStatus()[0]);
        assertEquals(Color.WHITE, picture.getPixel(50, 50));
    }

    /** A (thin, anti-aliased) line of the colour over white: its own channels full, the others lower. */
    private static boolean isTinted(int pixel, int color) {
        int[] p = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        int[] c = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            if (c[i] == 255 ? p[i] != 255 : p[i] > 200) {
                return false;
            }
        }
        return true;
    }
}
