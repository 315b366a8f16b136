/*
 * Runs the attached ImageFilterSaturated, first setting its saturation from getParams.
 */
package filter;

import android.graphics.Bitmap;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterSaturated;

public class SaturationRepresentation extends BaseParamFilter {
    public SaturationRepresentation(String name, String description) {
        super(name,description);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        ImageFilterSaturated filter = (ImageFilterSaturated) getFilter();
        // The value is read on every call, so the latest params apply each time.
        filter.setSaturation(getParams());
        return filter.apply(bitmap);
    }
}
