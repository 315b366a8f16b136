/*
 * Resizes the start state of a MotionLayout. With layout height h and dimension d, it sets the
 * percent height of one view in the R.id.start constraint set to 1 − d/h.
 * FensaBexUiHelper.layoutWhenReady calls it directly or through DeferredLayoutAction, and the
 * single shared INSTANCE keeps no state between calls.
 */
package app.fensabex;

import android.content.res.Configuration;
import android.util.Log;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tclhz.gallery.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class LayoutConstraintUpdater extends Lambda<Unit> implements Function4<Boolean, MotionLayout, Float, Function0<Unit>, Unit> {
    public static final LayoutConstraintUpdater INSTANCE = new LayoutConstraintUpdater();

    LayoutConstraintUpdater(){
        super(4);
    }

    private static final void invokeCallback(Function0 callback){
        callback.invoke();
    }

    public final void updateConstraints(boolean inMultiWindowMode, MotionLayout layout,
                                 float dimension, Function0<Unit> callback){
        boolean useTouchAnchor = false;
        int h = layout.getHeight();
        // Without a height no ratio can be computed; the callback is skipped too, so a passed
        // ProgressApplier or reset action does not run.
        if (h <= 0){
            Log.w(TAG, "onLayoutCb: h -> " +h);
            return;
        }
        // In landscape or on small screens the touchAnchor view is resized instead of the
        // viewpager.
        if (layout.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ||
                (layout.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL ){
            useTouchAnchor = true;
        }

        // Example: a dimension of 120 px on a 1200 px layout gives 1 − 120/1200 = 0.9, so the
        // chosen view takes 90% of the height in the start state.
        float ratio = 1.0f - dimension/h;
        ConstraintSet startSet = layout.getConstraintSet(R.id.start);
        if (startSet!=null){
            int id = useTouchAnchor ? R.id.touchAnchor : R.id.viewpager;
            startSet.constrainPercentHeight(id, ratio);
        }

        // Outside multi-window mode no layout pass is requested here.
        if(inMultiWindowMode){
            layout.requestLayout();
        }

        // The callback runs 100 ms later from the layout's message queue, not at once.
        if (callback != null){
            layout.postDelayed(() -> invokeCallback(callback), 100);
        }
    }

    @Override
    public Unit invoke(Boolean inMultiWindowMode, MotionLayout layout,
                  Float dimension, Function0<Unit> callback){
        updateConstraints(inMultiWindowMode, layout, dimension, callback);
        return Unit.INSTANCE;
    }



    private static final String TAG = "FensaBexUiHelper";
}
