/*
 * Applies the native "Edge" filter to a bitmap in place and returns the same bitmap;
 * getDefaultRepresentation sets the name, serialization key, text label and editing controls that
 * describe this filter.
 */
package com.ralsadex.gallery.filtershow.filters;

import android.graphics.Bitmap;

import com.tclhz.gallery.R;

public class ImageFilterEdge extends ImageFilter {
    public ImageFilterEdge() {
        name = "Edge";
    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, float strength);

    @Override
    public Bitmap applyFilter(Bitmap bitmap, float f, int quality) {
        // With no parameter set, the bitmap is returned unchanged.
        if (getParameter() == null) {
            return bitmap;
        }
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                ((float) (getParameter().getValue() + 101)) / 100.0f);
        return bitmap;
    }

    @Override
    public FilterRepresentation getDefaultRepresentation() {
        FilterRepresentation filterRepresentation = super.getDefaultRepresentation();
        filterRepresentation.setName("Edge");
        // Key under which this filter's settings are serialized.
        filterRepresentation.setSerializationName("EDGE");
        filterRepresentation.setFilterClass(ImageFilterEdge.class);
        filterRepresentation.setTextId(R.string.edge);
        filterRepresentation.setShowEditingControls(true);
        return filterRepresentation;
    }
}
