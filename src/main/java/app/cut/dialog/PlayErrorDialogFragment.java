/*
 * Shows a fixed unknown-playback-error message with one exit button. The button and the back key
 * both call the same no-argument callback. The key listener consumes every back-key event, so the
 * back key never cancels the dialog and touching outside is turned off too. The callback fires
 * only when the back key is released, so one press calls it once.
 */
package app.cut.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import app.resources.StringIds;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class PlayErrorDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();
    private AlertDialog mDialog;
    /**
     * Null until setCancelCallback is called; until then the exit button and the back key run
     * nothing.
     */
    private Function0<Unit> mCancelCallback;

    public static final class Companion {
        private Companion() {
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).setMessage(StringIds.video_cut_play_error_text_unknown)
                .setPositiveButton(StringIds.video_cut_exit, (di, which) -> onPositiveClick(this, di, which)).create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "Builder(requireContext()…  }\n            .create()");
        this.mDialog = alertDialog;
        if (alertDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            alertDialog = null;
        }
        // With outside touches off and the back key consumed below, the button is the remaining
        // way to close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        Dialog dialog = this.mDialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            dialog = null;
        }
        dialog.setOnKeyListener((di, keyCode, event) -> onDialogKey(this, di, keyCode, event));
        if (this.mDialog != null) {
            return this.mDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        return null;
    }

    /**
     * Calls the callback with no arguments; the dialog's own button handling closes the dialog.
     */
    private static final void onPositiveClick(PlayErrorDialogFragment this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function0<Unit> callback = this$0.mCancelCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

    private static final boolean onDialogKey(PlayErrorDialogFragment this$0, DialogInterface dialog, int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // 4 is the back key
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            // Any other key is left to the dialog's normal handling.
            return false;
        }
        Function0<Unit> callback = this$0.mCancelCallback;
        // A press sends ACTION_DOWN and then ACTION_UP; only ACTION_UP runs the callback, so one
        // press calls it once.
        if (callback != null && event.getAction() == KeyEvent.ACTION_UP) {
            callback.invoke();
        }
        // Returns true even when no callback is set, so the back key is always consumed and never
        // cancels the dialog.
        return true;
    }

    public final void setCancelCallback(Function0<Unit> finishCallback) {
        Intrinsics.checkNotNullParameter(finishCallback, "finishCallback");
        this.mCancelCallback = finishCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        Log.e("PlayErrorDialogFragment", "onCancel");
    }
}
