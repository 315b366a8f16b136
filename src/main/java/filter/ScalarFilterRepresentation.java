/*
 * Runs the attached ScalarFilter with the float strength given at construction. No setter exists
 * here, so every apply passes the same value to setFactor.
 */
package filter;

import android.graphics.Bitmap;

import imagefilter.ScalarFilter;

public class ScalarFilterRepresentation extends Representation {

    private float strength;

    public ScalarFilterRepresentation(String name, String description, float strength) {
        super(name, description);
        this.strength = strength;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        ScalarFilter filter = (ScalarFilter) getFilter();
        filter.setFactor(strength);
        return filter.apply(bitmap);
    }
}
