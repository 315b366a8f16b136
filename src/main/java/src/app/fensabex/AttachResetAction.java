package app.fensabex;

import androidx.constraintlayout.motion.widget.FensaBexLayout;

import ei.a_2;

import fi.l_2;

import sh.w_2;

/**
 * Makes the same R0 call as ResetLayoutAction, for the path that waited for attachment.
 */
final class AttachResetAction extends l_2<w_2> implements a_2<w_2>{
    final FensaBexLayout layout;

    AttachResetAction(FensaBexLayout layout) {
        super(0);
        this.layout = layout;
    }

    public final void resetLayout(){
        layout.R0();
    }

    @Override
    public w_2 c(){
        resetLayout();
        return w_2.a;
    }
}
