/*
 * Runs the attached ImageFilterHue, first setting its hue from the inherited params value.
 */
package filter;

import android.graphics.Bitmap;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterHue;

public class HueRepresentation extends BaseParamFilter {
    public HueRepresentation(String name, String description) {
        super(name,description);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        ImageFilterHue filter = (ImageFilterHue) getFilter();
        filter.setHue(params);
        return filter.apply(bitmap);
    }
}
