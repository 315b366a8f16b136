/*
 * Runs the attached ImageFilterBwFilter, first passing the inherited params value to it as the hue
 * angle.
 */
package filter;

import android.graphics.Bitmap;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterBwFilter;

public class BlackWhiteRepresentation extends BaseParamFilter {
    public BlackWhiteRepresentation(String name,String description) {
        super(name,description);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        ImageFilterBwFilter filter = (ImageFilterBwFilter) getFilter();
        // params is read on every call, so a change made between calls takes effect on the next
        // apply.
        filter.setHueAngle(params);
        return filter.apply(bitmap);
    }
}
