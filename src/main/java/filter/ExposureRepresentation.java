/*
 * Runs the attached ImageFilterExposure, first setting its exposure from the inherited params
 * value.
 */
package filter;

import android.graphics.Bitmap;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterExposure;

public class ExposureRepresentation extends BaseParamFilter {
    public ExposureRepresentation(String name, String description) {
        super(name,description);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        ImageFilterExposure filter = (ImageFilterExposure) getFilter();
        filter.setExposure(params);
        return filter.apply(bitmap);
    }
}
