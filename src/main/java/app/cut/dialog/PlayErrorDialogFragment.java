package app.cut.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import app.resources.StringIds;

import ei.a_2;

import fi.g_2;
import fi.k_2;

import sh.w_2;

public final class PlayErrorDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion(null);
    private AlertDialog mDialog;
    /**
     * One callback serves both the exit button and the back key.
     */
    private a_2<w_2> mCancelCallback;

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog has no title and a single exit button.
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).setMessage(StringIds.video_cut_play_error_text_unknown)
                .setPositiveButton(StringIds.video_cut_exit, (di, which) -> onPositiveClick(this, di, which)).create();
        k_2.e(alertDialog, "Builder(requireContext()…  }\n            .create()");
        this.mDialog = alertDialog;
        if (alertDialog == null) {
            k_2.w("mDialog");
            alertDialog = null;
        }
        alertDialog.setCanceledOnTouchOutside(false);
        Dialog dialog = this.mDialog;
        if (dialog == null) {
            k_2.w("mDialog");
            dialog = null;
        }
        // The key listener catches back before the dialog handles it, so back runs the callback
        // instead of cancelling.
        dialog.setOnKeyListener((di, keyCode, event) -> onDialogKey(this, di, keyCode, event));
        AlertDialog alertDialog2 = this.mDialog;
        if (alertDialog2 != null) {
            return alertDialog2;
        }
        k_2.w("mDialog");
        return null;
    }

    private static final void onPositiveClick(PlayErrorDialogFragment this$0, DialogInterface dialog, int which) {
        k_2.f(this$0, "this$0");
        // AlertDialog dismisses the dialog after this handler, and the callback runs first.
        a_2<w_2> callback = this$0.mCancelCallback;
        if (callback != null) {
            callback.c();
        }
    }

    private static final boolean onDialogKey(PlayErrorDialogFragment this$0, DialogInterface dialog, int keyCode, KeyEvent event) {
        k_2.f(this$0, "this$0");
        // 4 is the back key
        if (event.getKeyCode() != 4) {
            return false;
        }
        a_2<w_2> callback = this$0.mCancelCallback;
        if (callback != null) {
            callback.c();
        }
        // Returning true consumes the key, so the dialog does not cancel itself and onCancel is
        // not reached by back.
        return true;
    }

    public final void setCancelCallback(a_2<w_2> finishCallback) {
        k_2.f(finishCallback, "finishCallback");
        this.mCancelCallback = finishCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        k_2.f(dialog, "dialog");
        super.onCancel(dialog);
        Log.e("PlayErrorDialogFragment", "onCancel");
    }
}
