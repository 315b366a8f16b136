package filter2;

import android.graphics.Bitmap;

import imagefilter.ParametricImageFilter;

/** A style filter: the lookup table whose id is the parameter, applied through {@link LutFilter}. */
public class LutImageFilter extends ParametricImageFilter {
    @Override
    public Bitmap applyFilter(Bitmap src) {
        return LutFilter.getInstance().applyFilter(parameter, src);
    }
}
