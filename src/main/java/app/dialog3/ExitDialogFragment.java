/*
 * Builds a three-button alert dialog and passes each press to the listener field: the positive and
 * neutral buttons both save, differing only in the withModifications flag, and the negative button
 * deletes.
 */
package app.dialog3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.resources2.StringRes2;

/**
 * Leaving the TortaRel editor: delete the screenshot, or save it to the gallery with or without the
 * edits. The host activity receives the choice through ExitDialogListener.
 */
public class ExitDialogFragment extends DialogFragment {

    public interface ExitDialogListener {
        void onDeleteConfirmed(DialogFragment dialog);

        void onSaveToGalleryConfirmed(DialogFragment dialog, boolean withModifications);
    }

    ExitDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The button lambdas read listener only when pressed, and onAttach sets it before
        // onCreateDialog runs.
        return new AlertDialog.Builder(getActivity())
                .setTitle(StringRes2.dialog_exit_title)
                .setPositiveButton(StringRes2.dialog_exit_save, (d, i) -> listener.onSaveToGalleryConfirmed(this, true))
                .setNeutralButton(StringRes2.dialog_exit_save_original, (d, i) -> listener.onSaveToGalleryConfirmed(this, false))
                .setNegativeButton(StringRes2.dialog_exit_delete, (d, i) -> listener.onDeleteConfirmed(this))
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host activity that does not implement ExitDialogListener fails here with a
        // ClassCastException when the fragment attaches.
        listener = (ExitDialogListener) getActivity();
    }
}
