/*
 * Builds the lists of representations that the photo editor offers, each paired with the image
 * filter that does its work. A single shared instance, made lazily by getInstance, keeps an
 * application context that attachContext, loadFilters or prepare sets. The no-argument list
 * methods read that context, so one of those three must run first, while getFilters(Context) uses
 * the context it is given. Every list method makes new objects on each call. Each entry carries
 * its name in the device language and the same name in English.
 */
package app.image;

import android.content.Context;

import app.resources2.DrawableRes2;

import com.ralsadex.gallery.photoeditor.filter.ImageFilterAutoColor;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterBwFilter;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterContrast;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterCurves;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterExposure;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterHighlights;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterHue;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterSaturated;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterShadows;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.Locale;

import app.toast.LocaleStringHelper;
import filter.AutoColorRepresentation;
import filter.BaseParamFilter;
import filter.BlackWhiteRepresentation;
import filter.ContrastRepresentation;
import filter.CopyRepresentation;
import filter.CurvesRepresentation;
import filter.DelegatingFilter;
import filter.EnhanceRepresentation;
import filter.ExposureRepresentation;
import filter.HighlightsRepresentation;
import filter.HueRepresentation;
import filter.Representation;
import filter.SaturationRepresentation;
import filter.ShadowsRepresentation;
import filter.SharpnessRepresentation;
import filter2.LutImageFilter;
import imagefilter.ImageFilter;
import imagefilter.SharpnessFilter;

/**
 * Makes the photo editor's filter lists: the adjustments (each a representation with its filter,
 * in the order the adjust screen shows them, auto colour first), the style filters (lookup tables),
 * the dehaze choices and the sky choices.
 */
public class FilterRepository {
    /** Lookup tables that the style list offers; id 0 is the picture as it is. */
    private static final int STYLE_COUNT = 9;
    private static FilterRepository instance;
    /**
     * Set only through attachContext; read by getFilters(), getMainRepresentations and
     * getSkyRepresentations.
     */
    private Context context;

    /**
     * Synchronized so that two threads calling at once still get one instance.
     */
    public static synchronized FilterRepository getInstance() {
        if (instance == null) {
            instance = new FilterRepository();
        }
        return instance;
    }

    public void attachContext(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the one
        // passed in, since the singleton outlives any single screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Only stores the context; no filters are built until a list method is called.
     */
    public void loadFilters(Context context) {
        attachContext(context);
    }

    /**
     * Same effect as loadFilters and attachContext: only the context is stored.
     */
    public void prepare(Context context) {
        attachContext(context);
    }

    /**
     * Sets the filter and hands back the same representation, so each entry can be built and added
     * in one expression.
     */
    private static <T extends Representation> T with(T rep, ImageFilter filter) {
        rep.setFilter(filter);
        return rep;
    }

    /** An adjustment with its icon, which the adjust screen shows from the level. */
    private static <T extends Representation> T with(T rep, ImageFilter filter, int icon) {
        rep.setLevel(icon);
        return with(rep, filter);
    }

    /**
     * Resolves the resource in English whatever the device language, giving the second name each
     * representation takes.
     */
    private static String english(Context context, int resId) {
        return LocaleStringHelper.getStringForLocale(Locale.ENGLISH, resId, context);
    }

    /** The adjustments, new each call, all at their neutral value. */
    public ArrayList<Representation> getFilters(Context context) {
        ArrayList<Representation> list = new ArrayList<>();
        // Ten adjustments in this order: auto colour, exposure, contrast, shadows, highlights,
        // saturation, sharpness, curves, hue and black and white; only sharpness and curves need
        // the context for their filters.
        list.add(with(new AutoColorRepresentation(context.getString(R.string.photoeditor_adjust_autocolor),
                english(context, R.string.photoeditor_adjust_autocolor)), new ImageFilterAutoColor(), DrawableRes2.photoeditor_ic_autocolor));
        list.add(with(new ExposureRepresentation(context.getString(R.string.photoeditor_adjust_exposure),
                english(context, R.string.photoeditor_adjust_exposure)), new ImageFilterExposure(), DrawableRes2.photoeditor_ic_exposure));
        list.add(with(new ContrastRepresentation(context.getString(R.string.contrast),
                english(context, R.string.contrast)), new ImageFilterContrast(), DrawableRes2.photoeditor_ic_contrast));
        list.add(with(new ShadowsRepresentation(context.getString(R.string.photoeditor_adjust_shadows),
                english(context, R.string.photoeditor_adjust_shadows)), new ImageFilterShadows(), DrawableRes2.photoeditor_ic_shadows));
        list.add(with(new HighlightsRepresentation(context.getString(R.string.photoeditor_adjust_highlights),
                english(context, R.string.photoeditor_adjust_highlights)), new ImageFilterHighlights(), DrawableRes2.photoeditor_ic_highlights));
        list.add(with(new SaturationRepresentation(context.getString(R.string.photoeditor_adjust_saturation),
                english(context, R.string.photoeditor_adjust_saturation)), new ImageFilterSaturated(), DrawableRes2.photoeditor_ic_saturation));
        list.add(with(new SharpnessRepresentation(context.getString(R.string.sharpness),
                english(context, R.string.sharpness)), new SharpnessFilter(context), DrawableRes2.photoeditor_ic_sharpness));
        // The adjust screen orders the curves under the English "None".
        list.add(with(new CurvesRepresentation(context.getString(R.string.photoeditor_adjust_curves),
                english(context, R.string.none), context), new ImageFilterCurves(context), DrawableRes2.photoeditor_ic_curves));
        list.add(with(new HueRepresentation(context.getString(R.string.photoeditor_adjust_hue),
                english(context, R.string.photoeditor_adjust_hue)), new ImageFilterHue(), DrawableRes2.photoeditor_ic_hue));
        list.add(with(new BlackWhiteRepresentation(context.getString(R.string.photoeditor_adjust_bw),
                english(context, R.string.photoeditor_adjust_bw)), new ImageFilterBwFilter(), DrawableRes2.photoeditor_ic_bw_filter));
        // Each slider runs from -100 to 100 around the neutral 0.
        for (Representation rep : list) {
            ((BaseParamFilter) rep).resetParams();
            ((BaseParamFilter) rep).setAmount(-100);
            ((BaseParamFilter) rep).setShift(100);
        }
        // A fresh list with fresh filters on each call, so a caller changing one entry does not
        // touch another caller's list.
        return list;
    }

    /** The style filters: the picture as it is, then one per lookup table. */
    public ArrayList<Representation> getFilters() {
        ArrayList<Representation> list = new ArrayList<>();
        // A STYLE_COUNT of 9 gives ids 0 to 8: id 0 is the unchanged picture, ids 1 to 8 the
        // numbered styles.
        for (int id = 0; id < STYLE_COUNT; id++) {
            // For id 3 the shown name is photoeditor_style_name formatted with 3, and the English
            // name is Style 3.
            String name = id == 0 ? context.getString(R.string.original)
                    : context.getString(R.string.photoeditor_style_name, id);
            // Only id 0 reads its English name from resources; the others are built from the
            // number.
            String english = id == 0 ? english(context, R.string.original) : "Style " + id;
            // Each entry gets its own LutImageFilter; the id given to DelegatingFilter is what
            // tells the entries apart.
            list.add(with(new DelegatingFilter(name, english, id), new LutImageFilter()));
        }
        return list;
    }

    /** The dehaze choices: none, then the enhancement. */
    public ArrayList<Representation> getMainRepresentations() {
        ArrayList<Representation> list = new ArrayList<>();
        // The first choice leaves the picture unchanged.
        list.add(new CopyRepresentation(context.getString(R.string.none), english(context, R.string.none)));
        EnhanceRepresentation enhance = new EnhanceRepresentation(context.getString(R.string.filtershow_dehaze),
                english(context, R.string.filtershow_dehaze), context);
        // Only the dehaze entry is switched on here; the none entry keeps what its constructor
        // sets.
        enhance.setEnabled(true);
        list.add(enhance);
        return list;
    }

    /** The sky choices: only the picture as it is, since no sky model is at hand. */
    public ArrayList<Representation> getSkyRepresentations() {
        ArrayList<Representation> list = new ArrayList<>();
        // Reads the context field, so attachContext must have run first, as for the other
        // no-argument lists.
        list.add(new CopyRepresentation(context.getString(R.string.none), english(context, R.string.none)));
        return list;
    }
}
