/*
 * Robolectric shadows that replace the native pixel methods of the photo editor filters and of
 * DoodleView with static calls into PhotoEditFilters. Each nested class is bound to one class
 * through @Implements, and its @Implementation method copies the shadowed method's name and
 * parameters, so Robolectric sends that call here. The bitmap and its width and height are passed
 * first, followed by the filter's own parameters. The shadows keep no state, and every method
 * returns void, so any result has to land in the bitmap that was passed in.
 */
package jni;

import android.graphics.Bitmap;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterAutoColor;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterBwFilter;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterContrast;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterCurves;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterExposure;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterHighlights;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterHue;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterSaturated;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterShadows;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterVibrance;
import com.ralsadex.gallery.photoeditor.newdoodle.DoodleView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's binding of the photo editor filters' and the doodle mosaic's native methods to the Java
 * stand-in of their library (stubs/jni/PhotoEditFilters.java). Registered for every run in robolectric.properties,
 * which also instruments com.ralsadex.gallery.photoeditor so that its System.loadLibrary is a no-op.
 */
public final class NativeFilterShadows {
    /**
     * Private, so the outer class is never instantiated; it only groups the shadow classes.
     */
    private NativeFilterShadows() {
    }

    @Implements(ImageFilterExposure.class)
    public static class Exposure {
        @Implementation
        protected void nativeApplyFilter(Bitmap b, int w, int h, float exposure) {
            PhotoEditFilters.exposure(b, w, h, exposure);
        }
    }

    @Implements(ImageFilterContrast.class)
    public static class Contrast {
        @Implementation
        protected void nativeApplyFilter(Bitmap b, int w, int h, float contrast) {
            PhotoEditFilters.contrast(b, w, h, contrast);
        }
    }

    @Implements(ImageFilterSaturated.class)
    public static class Saturated {
        @Implementation
        protected void nativeApplyFilter(Bitmap b, int w, int h, float factor) {
            PhotoEditFilters.saturation(b, w, h, factor);
        }
    }

    @Implements(ImageFilterVibrance.class)
    public static class Vibrance {
        @Implementation
        protected void nativeApplyFilter(Bitmap b, int w, int h, float parameter) {
            PhotoEditFilters.vibrance(b, w, h, parameter);
        }
    }

    @Implements(ImageFilterHue.class)
    public static class Hue {
        /**
         * Hue takes a float array matrix in place of the single float that the exposure, contrast,
         * saturation and vibrance shadows forward.
         */
        @Implementation
        protected void nativeApplyFilter(Bitmap b, int w, int h, float[] matrix) {
            PhotoEditFilters.hue(b, w, h, matrix);
        }
    }

    @Implements(ImageFilterShadows.class)
    public static class Shadows {
        @Implementation
        protected void nativeApplyFilter(Bitmap b, int w, int h, float shadows) {
            PhotoEditFilters.shadows(b, w, h, shadows);
        }
    }

    @Implements(ImageFilterHighlights.class)
    public static class Highlights {
        /**
         * Highlights also takes an array, the curve, and passes it on unchanged.
         */
        @Implementation
        protected void nativeApplyFilter(Bitmap b, int w, int h, float[] curve) {
            PhotoEditFilters.highlights(b, w, h, curve);
        }
    }

    @Implements(ImageFilterBwFilter.class)
    public static class BlackWhite {
        /**
         * The blue channel value is named bl because b already names the bitmap.
         */
        @Implementation
        protected void nativeApplyFilter(Bitmap b, int w, int h, int r, int g, int bl) {
            PhotoEditFilters.blackWhite(b, w, h, r, g, bl);
        }
    }

    @Implements(ImageFilterAutoColor.class)
    public static class AutoColor {
        /**
         * offset and tag exist only to match the shadowed signature. They are not forwarded, so
         * autoColor receives just the bitmap and its size.
         */
        @Implementation
        protected void nativeApplyFilter(Bitmap b, int w, int h, int offset, int tag) {
            PhotoEditFilters.autoColor(b, w, h);
        }
    }

    @Implements(ImageFilterCurves.class)
    public static class Curves {
        /**
         * This method has a different name from the other filters' nativeApplyFilter. Its channel
         * arrays are forwarded in the same blue, green, red order in which they arrive.
         */
        @Implementation
        protected void nativeApplyGradientFilter(Bitmap b, int w, int h, int[] blue, int[] green, int[] red) {
            PhotoEditFilters.curves(b, w, h, blue, green, red);
        }
    }

    /** DoodleView is a view: its shadow extends the view group's, through which Robolectric runs its view calls. */
    @Implements(DoodleView.class)
    public static class Mosaic extends ShadowViewGroup {
        /**
         * Only the mosaic call is shadowed here; the other view calls go through ShadowViewGroup.
         */
        @Implementation
        protected void nativeGetMosaicBitmap(Bitmap b, int w, int h) {
            PhotoEditFilters.mosaic(b, w, h);
        }
    }
}
