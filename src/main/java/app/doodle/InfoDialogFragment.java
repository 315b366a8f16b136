/*
 * Shows an informational dialog built with AlertDialog.Builder: a title, the fragment_info layout
 * and an OK button whose listener is empty, so pressing it just closes the dialog.
 */
package app.doodle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.resources2.LayoutRes2;
import app.resources2.StringRes2;

public class InfoDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringRes2.photoedit_text_dialog_title);
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes2.fragment_info, null);
        builder.setView(view);
        builder.setPositiveButton(StringRes2.photoedit_text_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When shown as a dialog, the content comes from onCreateDialog, so no view is returned;
        // the layout is inflated here only when the fragment is embedded.
        if (getShowsDialog()) {
            return null;
        }
        return inflater.inflate(LayoutRes2.fragment_info, container, false);
    }
}
