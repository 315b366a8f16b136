package app.fensabex;

import androidx.constraintlayout.motion.widget.FensaBexLayout;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Makes the same transitionToEnd call as ResetLayoutAction, for the path that waited for attachment.
 */
final class AttachResetAction extends Lambda<Unit> implements Function0<Unit>{
    final FensaBexLayout layout;

    AttachResetAction(FensaBexLayout layout) {
        super(0);
        this.layout = layout;
    }

    public final void resetLayout(){
        layout.transitionToEnd();
    }

    @Override
    public Unit invoke(){
        resetLayout();
        return Unit.INSTANCE;
    }
}
