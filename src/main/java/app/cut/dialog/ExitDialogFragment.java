/*
 * Asks whether to save before exiting and reports the choice through a Boolean callback: true for
 * "exit and save", false for "exit". A touch outside the dialog cancels it, and that path only
 * logs, so the callback does not run. onPrepare and onShown run on each resume but are empty.
 */
package app.cut.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.resources.StringIds;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class ExitDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final Companion Companion = new Companion();
    /**
     * Null until setCancelCallback is called; until then the buttons run no callback.
     */
    private Function1<? super Boolean, Unit> mCancelCallback;
    private AlertDialog mDialog;

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Both hooks are empty, so resuming changes nothing beyond the base class.
        onPrepare();
        onShown();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private final void onPrepare() {
    }

    private final void onShown() {
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).setTitle(StringIds.video_cut_exit_save_tip_title)
                .setMessage(StringIds.video_cut_exit_save_tip_content)
                .setPositiveButton(StringIds.video_cut_exit_and_save, (di, which) -> onPositiveClick(this, di, which))
                .setNegativeButton(StringIds.video_cut_exit, (di, which) -> onNegativeClick(this, di, which)).create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "Builder(requireContext()…ut)\n            .create()");
        this.mDialog = alertDialog;
        if (alertDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            alertDialog = null;
        }
        // Touching outside cancels the dialog, which goes to onCancel and so does not invoke the
        // callback.
        alertDialog.setCanceledOnTouchOutside(true);
        if (this.mDialog != null) {
            return this.mDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        return null;
    }

    /**
     * Reports true, meaning the user chose to save before exiting.
     */
    private static final void onPositiveClick(ExitDialogFragment this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function1<? super Boolean, Unit> callback = this$0.mCancelCallback;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
    }

    /**
     * Reports false, meaning the user chose to exit without saving.
     */
    private static final void onNegativeClick(ExitDialogFragment this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function1<? super Boolean, Unit> callback = this$0.mCancelCallback;
        if (callback != null) {
            callback.invoke(Boolean.FALSE);
        }
    }

    /**
     * Empty, and no view in this fragment registers it as a listener.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
    }

    /**
     * Does nothing if onCreateDialog has not yet assigned the dialog.
     */
    public final void dismissDialog() {
        Dialog dialog = this.mDialog;
        if (dialog != null) {
            if (dialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDialog");
                dialog = null;
            }
            dialog.dismiss();
        }
    }

    /**
     * Replaces any earlier callback and rejects null.
     */
    public final void setCancelCallback(Function1<? super Boolean, Unit> cancelCallback) {
        Intrinsics.checkNotNullParameter(cancelCallback, "cancelCallback");
        this.mCancelCallback = cancelCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        Log.e("ExitDialogFragment", "onCancel");
    }
}
