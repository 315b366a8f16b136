/*
 * Runs the attached SharpnessFilter, first setting its sharpness from getParams.
 */
package filter;

import android.graphics.Bitmap;

import imagefilter.SharpnessFilter;

public class SharpnessRepresentation extends BaseParamFilter {
    public SharpnessRepresentation(String name, String description) {
        super(name,description);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        SharpnessFilter filter = (SharpnessFilter) getFilter();
        filter.setSharpness(getParams());
        return filter.apply(bitmap);
    }
}
