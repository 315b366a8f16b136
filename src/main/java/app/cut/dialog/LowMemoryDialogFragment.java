/*
 * Shows an untitled dialog built from a custom layout, whose one button closes it. Touching
 * outside does not cancel it. The button is looked up on each resume, and this fragment is then
 * registered as its click listener. Cancelling, for example with the back key, only logs.
 */
package app.cut.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class LowMemoryDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final Companion Companion = new Companion();
    private AlertDialog mDialog;
    private TextView mButton;

    public static final class Companion {
        private Companion() {
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Order matters: findButton must fill mButton before bindClick, or bindClick sees null and
        // registers nothing.
        findButton();
        bindClick();
    }

    private final void bindClick() {
        // Stays null if the layout has no view with that id, in which case no listener is set.
        View view = this.mButton;
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // A null title leaves the dialog with no title text, so only the custom layout shows.
        AlertDialog alertDialog = builder.setTitle(null).setView(LayoutIds.low_memory_dialog_layout).create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "Builder(requireContext()…ut)\n            .create()");
        this.mDialog = alertDialog;
        if (alertDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            alertDialog = null;
        }
        // Only the layout's button or a cancel such as the back key can close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        if (this.mDialog != null) {
            return this.mDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        return null;
    }

    private final void findButton() {
        Dialog dialog = this.mDialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            dialog = null;
        }
        // Looked up after the fragment resumes, by which point the dialog has been shown and its
        // layout inflated.
        this.mButton = dialog.findViewById(ViewIds.low_memory_button);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Only a click on the stored button dismisses; clicks from any other view are ignored.
        if (Intrinsics.areEqual(view, this.mButton)) {
            dismissDialog();
        }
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

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        Log.e("LowMemoryDialogFragment", "onCancel");
    }
}
