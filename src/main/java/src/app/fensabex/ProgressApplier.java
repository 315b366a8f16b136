package app.fensabex;

import androidx.constraintlayout.motion.widget.FensaBexLayout;

import ei.a_2;

import fi.l_2;

import sh.w_2;

/**
 * Reapplies the progress saved in the view model. The value is read when c() runs, not when this
 * object is built, so the latest saved value wins.
 */
final class ProgressApplier extends l_2<w_2> implements a_2<w_2> {
    final FensaBexLayout layout;
    final FensaBexUiHelper helper;

    ProgressApplier(FensaBexLayout layout, FensaBexUiHelper helper){
        super(0);
        this.layout = layout;
        this.helper = helper;
    }

    public final void applyProgress(){
        layout.setProgress(this.helper.getActivity().getViewModel().getProgress());

    }

    @Override
    public w_2 c(){
        applyProgress();
        return w_2.a;
    }
}
