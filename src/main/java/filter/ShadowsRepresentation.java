/*
 * Runs the attached ImageFilterShadows, first setting its shadows value from getParams.
 */
package filter;

import android.graphics.Bitmap;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterShadows;

public class ShadowsRepresentation extends BaseParamFilter {
    public ShadowsRepresentation(String name,String description) {
        super(name,description);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        ImageFilterShadows filter = (ImageFilterShadows) getFilter();
        filter.setShadows(getParams());
        return filter.apply(bitmap);
    }
}
