package app.fensabex;

import androidx.constraintlayout.motion.widget.FensaBexLayout;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Runs transitionToEnd on the layout. animateToPreview uses it through layoutWhenReady when the layout is
 * already attached.
 */
final class ResetLayoutAction extends Lambda<Unit> implements Function0<Unit> {
    final FensaBexLayout layout;


    ResetLayoutAction(FensaBexLayout layout) {
        super(0);
        this.layout = layout;
    }

    public final void resetLayout(){
        layout.transitionToEnd();
    }

    @Override
    public Unit invoke() {
        resetLayout();
        return Unit.INSTANCE;
    }
}
