package app.fensabex;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.ralsadex.gallery.utils.OnceGlobalLayoutListener;

import ei.a_2;
import ei.r_2;

import sh.w_2;

/**
 * Carries the arguments layoutWhenReady computed and hands them to the updater in onLayoutReady.
 * The multi-window flag and dimension are the values from scheduling time, while orientation and
 * height are read later inside the updater.
 */
public final class DeferredLayoutAction extends OnceGlobalLayoutListener {
    final MotionLayout layout;
    final r_2<Boolean, MotionLayout, Float, a_2<w_2>, w_2> updater;
    final boolean inMultiWindowMode;
    final float dimension;
    final a_2<w_2> callback;

    DeferredLayoutAction(MotionLayout layout,
                         r_2<? super Boolean, ? super MotionLayout, ? super Float,? super a_2<w_2>, w_2> act,
                         boolean inMultiWindowMode, float dimension, a_2<w_2> callback) {

        super(layout);
        this.layout = layout;
        // Narrows the wildcard type so invoke can take the stored values.
        this.updater = (r_2<Boolean, MotionLayout, Float, a_2<w_2>, w_2>) act;
        this.inMultiWindowMode = inMultiWindowMode;
        this.dimension = dimension;
        this.callback = callback;
    }


    @Override
    public void onLayoutReady() {
        updater.invoke(inMultiWindowMode, layout, dimension, callback);
    }
}
