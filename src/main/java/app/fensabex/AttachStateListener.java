/*
 * Waits for the root FensaBexLayout to be attached to a window. It then hands the layout to
 * FensaBexUiHelper.layoutWhenReady with an AttachResetAction, so the transition to the end state
 * starts only after attachment.
 */
package app.fensabex;

import android.view.View;

import androidx.constraintlayout.motion.widget.FensaBexLayout;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    final FensaBexLayout layout;
    final FensaBexUiHelper helper;


    AttachStateListener(FensaBexLayout layout, FensaBexUiHelper helper) {
        this.layout = layout;
        this.helper = helper;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Unregisters first, so a later detach and re-attach does not start the transition a
        // second time.
        layout.removeOnAttachStateChangeListener(this);
        helper.layoutWhenReady(layout, new AttachResetAction(layout));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
