package app.fensabex;

import androidx.constraintlayout.motion.widget.FensaBexLayout;

import ei.a_2;

import fi.l_2;

import sh.w_2;

/**
 * Runs R0 on the layout. animateToPreview uses it through layoutWhenReady when the layout is
 * already attached.
 */
final class ResetLayoutAction extends l_2<w_2> implements a_2<w_2> {
    final FensaBexLayout layout;


    ResetLayoutAction(FensaBexLayout layout) {
        super(0);
        this.layout = layout;
    }

    public final void resetLayout(){
        layout.R0();
    }

    @Override
    public w_2 c() {
        resetLayout();
        return w_2.a;
    }
}
