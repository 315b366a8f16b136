package app.fensabex;

import androidx.constraintlayout.motion.widget.FensaBexLayout;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Reapplies the progress saved in the view model. The value is read when invoke() runs, not when this
 * object is built, so the latest saved value wins.
 */
final class ProgressApplier extends Lambda<Unit> implements Function0<Unit> {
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
    public Unit invoke(){
        applyProgress();
        return Unit.INSTANCE;
    }
}
