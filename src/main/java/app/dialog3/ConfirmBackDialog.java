package app.dialog3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tclhz.gallery.R;

/**
 * Save-or-discard prompt; the host activity receives the choice through ConfirmBackDialogListener.
 */
public class ConfirmBackDialog extends DialogFragment {

    public interface ConfirmBackDialogListener {
        void onPositiveClick(DialogFragment dialog);
        void onNegativeClick(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    ConfirmBackDialogListener listener;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        //Builder for dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //Setting elements in our dialog
        builder.setTitle(R.string.dialog_back_title)
                .setMessage(R.string.dialog_back_message_r).setPositiveButton(R.string.dialog_back_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                //If positive (save) button is pressed
                if(listener!=null){
                    listener.onPositiveClick(ConfirmBackDialog.this);
                }
            }
        }).setNegativeButton(R.string.dialog_back_discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                //If negative (discard) button is pressed

                if(listener!=null){
                    listener.onNegativeClick(ConfirmBackDialog.this);
                }

            }
        });
        return builder.create();
    }

    /**
     * The listener is taken from getActivity, not from the context argument, so only the host
     * activity can receive the clicks; a host fragment implementing the interface is never used.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            listener = (ConfirmBackDialogListener) getActivity();

        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + "must implement NoticeDialogListener");
        }


    }


}
