/*
 * Runs the attached ImageFilterAutoColor on a bitmap; it takes no parameter, so apply only casts
 * the stored filter and returns its result.
 */
package filter;

import android.graphics.Bitmap;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterAutoColor;

public class AutoColorRepresentation extends BaseParamFilter {
    public AutoColorRepresentation(String name, String description) {
        super(name,description);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        ImageFilterAutoColor filter = (ImageFilterAutoColor) getFilter();
        return filter.apply(bitmap);
    }
}
