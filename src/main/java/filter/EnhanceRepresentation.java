/*
 * Bundles three fixed adjustments into one step. A bitmap from the cache's redrawBitmap goes
 * through contrast, then vibrance, then sharpness. Each of the three is its own representation
 * with its own filter and a parameter of 15. initFilters builds them, giving each a localized name
 * and an English description from the same string resource. The object starts disabled, and clone
 * rebuilds all three so a copy shares none of them.
 */
package filter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.image.BitmapManager;
import app.resources2.StringRes2;
import app.toast.LocaleStringHelper;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterContrast;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterVibrance;
import imagefilter.SharpnessFilter;

import java.util.Locale;

public class EnhanceRepresentation extends BaseParamFilter {

    private ContrastRepresentation contrastRepresentation;
    private VibranceFilter vibranceRepresentation;
    private SharpnessRepresentation sharpnessRepresentation;
    private Context context;

    public EnhanceRepresentation(String name, String description, Context context) {
        super(name,description);
        this.context = context;
        initFilters(context);
        setEnabled(false);
    }

    private void initFilters(Context context) {
        contrastRepresentation = new ContrastRepresentation(context.getString(StringRes2.contrast), LocaleStringHelper.getStringForLocale(Locale.ENGLISH, StringRes2.contrast,context));
        ImageFilterContrast contrastFilter = new ImageFilterContrast();
        contrastRepresentation.setFilter(contrastFilter);
        // 15 is the fixed strength for each part; this object's own params value is not passed on
        // to them.
        contrastRepresentation.setParams(15);

        vibranceRepresentation = new VibranceFilter(context.getString(StringRes2.vibrance), LocaleStringHelper.getStringForLocale(Locale.ENGLISH, StringRes2.vibrance,context));
        ImageFilterVibrance vibranceFilter = new ImageFilterVibrance();
        vibranceRepresentation.setFilter(vibranceFilter);
        vibranceRepresentation.setParams(15);

        sharpnessRepresentation = new SharpnessRepresentation(context.getString(StringRes2.sharpness), LocaleStringHelper.getStringForLocale(Locale.ENGLISH, StringRes2.sharpness,context));
        SharpnessFilter sharpnessFilter = new SharpnessFilter(context);
        sharpnessRepresentation.setFilter(sharpnessFilter);
        sharpnessRepresentation.setParams(15);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        // The chain starts from the cache's redrawBitmap result rather than from the input bitmap
        // itself.
        Bitmap result = BitmapManager.getInstance().getBitmapCache().redrawBitmap(bitmap, 0);
        // Order matters: each step takes the previous result, so sharpness works on pixels already
        // adjusted for contrast and vibrance.
        result = contrastRepresentation.apply(result);
        result = vibranceRepresentation.apply(result);
        result = sharpnessRepresentation.apply(result);
        return result;
    }

    /**
     * Re-creates the sub representations so the copy does not share them with this one.
     */
    @NonNull
    @Override
    public Representation clone() throws CloneNotSupportedException {
        EnhanceRepresentation r = (EnhanceRepresentation) super.clone();
        r.initFilters(context);
        return r;
    }
}
