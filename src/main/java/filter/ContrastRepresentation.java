/*
 * Runs the attached ImageFilterContrast, first setting its contrast from the inherited params
 * value.
 */
package filter;

import android.graphics.Bitmap;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterContrast;

public class ContrastRepresentation extends BaseParamFilter {
    public ContrastRepresentation(String name, String description) {
        super(name,description);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        // The cast throws ClassCastException if setFilter was given another ImageFilter type.
        ImageFilterContrast filter = (ImageFilterContrast) getFilter();
        filter.setContrast(params);
        return filter.apply(bitmap);
    }


}
