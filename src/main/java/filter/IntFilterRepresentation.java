/*
 * Runs the attached ImageFilter, first giving it the stored integer amount when the filter
 * implements IntFilter; other filter types run without that value. clone sets amount on the copy
 * through setAmount.
 */
package filter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import imagefilter.ImageFilter;
import imagefilter.IntFilter;

public class IntFilterRepresentation extends Representation {
    private int amount;

    public IntFilterRepresentation(String name, String description, int amount) {
        super(name, description);
        this.amount = amount;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        ImageFilter filter = getFilter();
        if (filter instanceof IntFilter) {
            IntFilter intFilter = (IntFilter) filter;
            intFilter.setValue(amount);
        }
        // A filter must be set before apply; the instanceof check only skips setValue.
        return filter.apply(bitmap);
    }

    @NonNull
    @Override
    public IntFilterRepresentation clone() throws CloneNotSupportedException {
        IntFilterRepresentation rep = (IntFilterRepresentation) super.clone();
        rep.setAmount(this.amount);
        return rep;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
