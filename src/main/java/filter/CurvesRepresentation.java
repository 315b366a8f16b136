/*
 * Holds four ToneCurve handles, each starting as a straight line from (0, 1) to (1, 0). apply
 * passes the object itself to ImageFilterCurves, which reads the curves from it. The context
 * supplies the indicator drawable, its size and a 3 dp line width for each handle. initHandles
 * builds new handles, and resetParams calls it after the base reset. clone builds new ToneCurve
 * objects from these ones, so edits on the copy leave this one unchanged.
 */
package filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.ToneCurve;
import app.DisplayUtils;
import app.resources2.Dimen;
import app.resources2.DrawableRes2;
import com.ralsadex.gallery.photoeditor.filter.ImageFilterCurves;

public class CurvesRepresentation extends BaseParamFilter {

    /**
     * Fixed at four entries; getHandle and setHandle throw for any index outside 0 to 3.
     */
    private ToneCurve[] handles;

    private Context context;

    public CurvesRepresentation(String name, String description, Context context) {
        super(name,description);
        this.context = context;
        this.handles = new ToneCurve[4];
        initHandles();
    }

    public ToneCurve getHandle(int index) {
        return this.handles[index];
    }

    public void initHandles() {
        // The same Drawable object and size are given to all four handles.
        Drawable d = context.getDrawable(DrawableRes2.camera_crop);
        int dimension = (int) context.getResources().getDimension(Dimen.crop_indicator_size);
        for (int i = 0; i < 4; i++){
            ToneCurve h = new ToneCurve();
            h.addPoint(0, 1.0f);
            h.addPoint(1.0f, 0f);
            h.setIndicator(d, dimension);
            h.setLineWidth(DisplayUtils.dpToPx(context, 3));
            this.setHandle(i, h);
        }

    }

    public void setHandle(int index, ToneCurve handle) {
        this.handles[index] = handle;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        ImageFilterCurves filter = (ImageFilterCurves) getFilter();
        // The filter gets this object rather than the curves alone, so it sees every handle change
        // made before apply runs.
        filter.setCurveSet(this);
        return filter.apply(bitmap);
    }

    @NonNull
    @Override
    public Representation clone() throws CloneNotSupportedException {
        CurvesRepresentation rep = (CurvesRepresentation) super.clone();
        // Each handle becomes a new ToneCurve built from its source. The indicator and line width
        // are set again from this context.
        rep.handles = new ToneCurve[4];
        // The indicator and line width are rebuilt from this object's context, so the copy keeps
        // using the same context.
        Drawable d = context.getDrawable(DrawableRes2.camera_crop);
        int dimension = (int) context.getResources().getDimension(Dimen.crop_indicator_size);

        for (int i = 0; i < handles.length; i++) {
            ToneCurve source = handles[i];
            ToneCurve newHandle = new ToneCurve(source);
            newHandle.setIndicator(d, dimension);
            newHandle.setLineWidth(DisplayUtils.dpToPx(context, 3));
            rep.setHandle(i, newHandle);
        }
        return rep;
    }

    @Override
    public void resetParams() {
        super.resetParams();
        initHandles();
    }

}
