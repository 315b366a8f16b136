/*
 * Runs the attached ImageFilterHighlights, first setting its strength from getParams.
 */
package filter;

import android.graphics.Bitmap;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterHighlights;

public class HighlightsRepresentation extends BaseParamFilter {
    public HighlightsRepresentation(String name, String description) {
        super(name,description);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        ImageFilterHighlights filter  = (ImageFilterHighlights) getFilter();
        // The value is read on every call, so the latest params apply each time.
        filter.setStrength(getParams());
        return filter.apply(bitmap);
    }
}
