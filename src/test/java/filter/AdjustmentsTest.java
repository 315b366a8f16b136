/*
 * Runs each adjustment representation with its real filter over small single-colour bitmaps and
 * checks the resulting pixel against values worked out by hand. The run helper attaches the
 * filter, sets the parameter, applies it, and requires the bitmap to be edited in place. The
 * auto-colour and curves cases drive the representation directly, because they need a second
 * colour in the picture or changes to the curve handles between applications.
 */
package filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterAutoColor;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterBwFilter;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterContrast;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterCurves;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterExposure;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterHighlights;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterHue;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterSaturated;

import imagefilter.ImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The adjustments' representations on a picture made here, through the filters' own maths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdjustmentsTest {

    /**
     * A 4 by 4 bitmap of one colour, so any pixel read back stands for the whole picture.
     */
    private static Bitmap picture(int color) {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static int run(BaseParamFilter rep, ImageFilter filter, int params, int color) {
        rep.setFilter(filter);
        rep.setParams(params);
        Bitmap in = picture(color);
        Bitmap out = rep.apply(in);
        // The representation is expected to edit and return the same bitmap rather than a new one.
        assertSame(in, out);
        return out.getPixel(1, 1);
    }

    @Test
    public void exposureAndContrast() {
        // One stop up doubles each channel; down halves it.
        assertEquals(Color.rgb(200, 100, 50),
                run(new ExposureRepresentation("e", "e"), new ImageFilterExposure(), 100, Color.rgb(100, 50, 25)));
        // Halving 25 gives 12.5, which comes back as 13.
        assertEquals(Color.rgb(50, 25, 13),
                run(new ExposureRepresentation("e", "e"), new ImageFilterExposure(), -100, Color.rgb(100, 50, 25)));
        // -100 contrast flattens to mid grey, +100 doubles the distance from it.
        assertEquals(Color.rgb(128, 128, 128),
                run(new ContrastRepresentation("c", "c"), new ImageFilterContrast(), -100, Color.rgb(10, 200, 90)));
        // These values fit doubling each channel's distance from 127.5, then rounding and
        // clamping: 78 becomes 28.5 and so 29, 128 becomes 128.5 and so 129, and 200 becomes
        // 272.5, clamped to 255.
        assertEquals(Color.rgb(29, 255, 129),
                run(new ContrastRepresentation("c", "c"), new ImageFilterContrast(), 100, Color.rgb(78, 200, 128)));
    }

    @Test
    public void saturationHueAndBlackWhite() {
        // -100 saturation gives the pixel's grey; 0 leaves it.
        int grey = run(new SaturationRepresentation("s", "s"), new ImageFilterSaturated(), -100, Color.rgb(255, 0, 0));
        assertEquals(Color.rgb(76, 76, 76), grey);
        assertEquals(Color.rgb(255, 0, 0),
                run(new SaturationRepresentation("s", "s"), new ImageFilterSaturated(), 0, Color.rgb(255, 0, 0)));
        // A hue turn of 120 degrees takes red to green; 360 keeps it.
        assertEquals(Color.rgb(0, 255, 0),
                run(new HueRepresentation("h", "h"), new ImageFilterHue(), 120, Color.rgb(255, 0, 0)));
        assertEquals(Color.rgb(255, 0, 0),
                run(new HueRepresentation("h", "h"), new ImageFilterHue(), 360, Color.rgb(255, 0, 0)));
        // Black and white: angle 0 leaves the colour, any other gives grey weighted by the opposite hue.
        assertEquals(Color.rgb(255, 0, 0),
                run(new BlackWhiteRepresentation("b", "b"), new ImageFilterBwFilter(), 0, Color.rgb(255, 0, 0)));
        int bw = run(new BlackWhiteRepresentation("b", "b"), new ImageFilterBwFilter(), 60, Color.rgb(0, 0, 255));
        assertEquals(Color.red(bw), Color.blue(bw));
        assertEquals(Color.rgb(52, 52, 52), bw);
    }

    @Test
    public void highlightsDarkenBrightTonesOnly() {
        assertEquals(Color.rgb(255, 255, 255),
                run(new HighlightsRepresentation("h", "h"), new ImageFilterHighlights(), 0, Color.WHITE));
        assertEquals(Color.rgb(164, 164, 164),
                run(new HighlightsRepresentation("h", "h"), new ImageFilterHighlights(), 100, Color.WHITE));
        // Black has no bright tones, so even the strongest setting leaves it unchanged.
        assertEquals(Color.BLACK,
                run(new HighlightsRepresentation("h", "h"), new ImageFilterHighlights(), 100, Color.BLACK));
    }

    @Test
    public void autoColorStretchesEachChannel() {
        AutoColorRepresentation rep = new AutoColorRepresentation("a", "a");
        rep.setFilter(new ImageFilterAutoColor());
        Bitmap b = picture(Color.rgb(100, 100, 100));
        // This single brighter pixel sets each channel's maximum, while the other fifteen pixels
        // at 100 set the minimum.
        b.setPixel(0, 0, Color.rgb(150, 120, 200));
        rep.apply(b);
        // Each channel is stretched so its minimum maps to 0 and its maximum to 255, which sends
        // the grey pixels to black and the odd pixel to white.
        assertEquals(Color.rgb(0, 0, 0), b.getPixel(1, 1));
        assertEquals(Color.rgb(255, 255, 255), b.getPixel(0, 0));
    }

    @Test
    public void curvesFollowTheirPoints() {
        CurvesRepresentation rep = new CurvesRepresentation("c", "c", RuntimeEnvironment.getApplication());
        rep.setFilter(new ImageFilterCurves(RuntimeEnvironment.getApplication()));
        // Straight handles leave the picture.
        assertEquals(Color.rgb(64, 128, 192), rep.apply(picture(Color.rgb(64, 128, 192))).getPixel(0, 0));
        // Lifting the red curve's middle (y grows downwards) raises red only.
        rep.getHandle(3).addPoint(0.5f, 0.25f);
        int c = rep.apply(picture(Color.rgb(128, 128, 128))).getPixel(0, 0);
        // A point at y 0.25 means 0.75 of full scale, and 0.75 of 255 is 191.25, so red reads 191
        // while green and blue keep 128.
        assertEquals(Color.rgb(191, 128, 128), c);
        // The master curve (handle 0) runs first on all three channels, then red; a clone keeps its own handles.
        CurvesRepresentation copy;
        try {
            // clone is declared to throw a checked exception; wrapping it in an AssertionError
            // makes the test fail if it ever does.
            copy = (CurvesRepresentation) rep.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        copy.getHandle(0).addPoint(0.5f, 0.75f);
        // The original still gives 191 for red, so the point added to the copy's master handle did
        // not reach it.
        assertEquals(Color.rgb(191, 128, 128), rep.apply(picture(Color.rgb(128, 128, 128))).getPixel(0, 0));
        // In the copy, the master point first pulls 128 down to about 64 on all three channels,
        // then the inherited red point lifts that red 64 to 107.
        assertEquals(Color.rgb(107, 64, 64), copy.apply(picture(Color.rgb(128, 128, 128))).getPixel(0, 0));
    }
}
