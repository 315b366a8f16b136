/*
 * Holds the arguments of one LayoutConstraintUpdater call until the layout has been laid out.
 * FensaBexUiHelper.layoutWhenReady builds it while the layout height is still 0. onLayoutReady
 * passes the stored values unchanged to the updater, so the multi-window flag and dimension are
 * those read at construction.
 */
package app.fensabex;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.ralsadex.gallery.utils.OnceGlobalLayoutListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import kotlin.Unit;

public final class DeferredLayoutAction extends OnceGlobalLayoutListener {
    final MotionLayout layout;
    final Function4<Boolean, MotionLayout, Float, Function0<Unit>, Unit> updater;
    final boolean inMultiWindowMode;
    final float dimension;
    final Function0<Unit> callback;

    DeferredLayoutAction(MotionLayout layout,
                         Function4<? super Boolean, ? super MotionLayout, ? super Float,? super Function0<Unit>, Unit> updater,
                         boolean inMultiWindowMode, float dimension, Function0<Unit> callback) {

        super(layout);
        this.layout = layout;
        // Unchecked cast from the wildcard type, so invoke accepts these exact argument types; the
        // object itself is unchanged.
        this.updater = (Function4<Boolean, MotionLayout, Float, Function0<Unit>, Unit>) updater;
        this.inMultiWindowMode = inMultiWindowMode;
        this.dimension = dimension;
        this.callback = callback;
    }


    @Override
    public void onLayoutReady() {
        updater.invoke(inMultiWindowMode, layout, dimension, callback);
    }
}
