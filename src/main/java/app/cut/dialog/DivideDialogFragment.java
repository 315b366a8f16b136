/*
 * Asks the user to confirm a divide and reports the answer through a Boolean callback: true for
 * the save button, false for the cancel button. The message is built from two indices held in
 * DivideViewModel. That model must be set with setViewModel before the fragment resumes, because
 * onResume formats the message from it and getViewModel throws when it is unset. updateCounts
 * writes new indices into the model, but the shown text only changes on the next resume.
 */
package app.cut.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import viewmodel.DivideViewModel;
import app.resources.StringIds;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class DivideDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final Companion Companion = new Companion();
    private Function1<? super Boolean, Unit> mCancelCallback;
    private AlertDialog mDialog;
    /**
     * Must be assigned before onResume; getViewModel throws while it is still null.
     */
    public DivideViewModel viewModel;

    /**
     * Throws UninitializedPropertyAccessException, using the name given in the call, when no view
     * model has been set.
     */
    public final DivideViewModel getViewModel() {
        DivideViewModel divideViewModel = this.viewModel;
        if (divideViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialogViewModel");
            return null;
        }
        return divideViewModel;
    }

    public final void setViewModel(DivideViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "<set-?>");
        this.viewModel = viewModel;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Rebuilds the message on every resume, so indices written by updateCounts before the
        // dialog shows appear in the text.
        updateMessage();
        onShown();
    }

    private final void updateMessage() {
        AlertDialog alertDialog = this.mDialog;
        if (alertDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            alertDialog = null;
        }
        // Example: with the first index holding 2 and the second holding 3, the content string is
        // formatted with 2 and 3 as its first and second arguments.
        alertDialog.setMessage(getResources().getString(StringIds.video_cut_divide_dialog_content, getViewModel().getT1Index().getValue(), getViewModel().getT2Index().getValue()));
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message set here is the unformatted string; updateMessage replaces it with the
        // formatted one on resume.
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).setTitle(StringIds.video_cut_divide_dialog_title)
                .setMessage(StringIds.video_cut_divide_dialog_content)
                .setPositiveButton(StringIds.video_cut_divide_dialog_save, (di, which) -> onPositiveClick(this, di, which))
                .setNegativeButton(android.R.string.cancel, (di, which) -> onNegativeClick(this, di, which)).create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "Builder(requireContext()…ut)\n            .create()");
        this.mDialog = alertDialog;
        if (alertDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            alertDialog = null;
        }
        // A touch outside cancels the dialog; onCancel only logs, so the Boolean callback is not
        // invoked on that path.
        alertDialog.setCanceledOnTouchOutside(true);
        if (this.mDialog != null) {
            return this.mDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        return null;
    }

    /**
     * Reports true for the save choice; nothing happens if no callback has been set.
     */
    private static final void onPositiveClick(DivideDialogFragment this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function1<? super Boolean, Unit> callback = this$0.mCancelCallback;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
    }

    /**
     * Reports false for the cancel button, which is a different path from cancelling the dialog,
     * where the callback is never called.
     */
    private static final void onNegativeClick(DivideDialogFragment this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function1<? super Boolean, Unit> callback = this$0.mCancelCallback;
        if (callback != null) {
            callback.invoke(Boolean.FALSE);
        }
    }

    /**
     * Empty; called after updateMessage on each resume.
     */
    private final void onShown() {
    }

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

    public final void setCancelCallback(Function1<? super Boolean, Unit> cancelCallback) {
        Intrinsics.checkNotNullParameter(cancelCallback, "cancelCallback");
        this.mCancelCallback = cancelCallback;
    }

    /**
     * Only updates the model; the visible message is refreshed by updateMessage on the next
     * resume.
     */
    public final void updateCounts(int oneIndex, int twoIndex) {
        getViewModel().getT1Index().setValue(oneIndex);
        getViewModel().getT2Index().setValue(twoIndex);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        Log.e("DivideDialogFragment", "onCancel");
    }

    /**
     * Empty, and no view in this fragment registers it as a listener.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
    }
}
