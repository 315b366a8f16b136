/*
 * Asks whether an edit is saved as a copy or overwrites the original, then reports the choice to
 * the caller's Handler as message 4096 for copy or 4097 for overwrite. The constructor inflates
 * the layout and creates the AlertDialog at once, so show and dismiss can be called right away.
 * Both check isShowing, so repeat calls do nothing. When the checkbox is ticked, the choice is
 * also stored through SettingsUtil under a photo or video key picked by mediaType.
 */
package savedialog;

import settings.SettingsUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tclhz.gallery.R;

/**
 * Save options dialog, allows users to select "copy" or "overwrite"
 * during a save operation.
 */
public class SaveOptionsDialog implements View.OnClickListener {
    private Button copyButton;
    private Button overwriteButton;
    private AlertDialog dialog;
    private View dialogView;
    private CheckBox checkBox;
    private int mediaType;
    private int theme;

    private LayoutInflater inflater;
    private Handler handler;
    private Context context;

    public SaveOptionsDialog(Context context, Handler handler, int mediaType) {
        this.context = context;
        this.handler = handler;
        this.mediaType = mediaType;
        inflater = LayoutInflater.from(this.context);
        buildDialog();
    }

    // mediaType: 0 is a photo, 1 is a video
    private void saveEdits(int style) {
        // Nothing is stored unless the checkbox is ticked, and a mediaType other than 0 or 1
        // stores nothing either.
        if(checkBox.isChecked()){
            switch (mediaType){
                case 0:
                    SettingsUtil.setSavePhotoStyle(context,"save_edited_photo",
                            style);
                    break;
                case 1:
                    SettingsUtil.setSavePhotoStyle(context,"save_edited_video",
                            style);
                    break;
            }
        }
    }

    private void buildDialog() {
        dialogView = inflater.inflate(R.layout.filtershow_save_dialog_layout, null);
        checkBox = dialogView.findViewById(R.id.dialog_checkbox);
        copyButton = dialogView.findViewById(R.id.button_copy);
        overwriteButton = dialogView.findViewById(R.id.button_overwrite);
        copyButton.setOnClickListener(this);
        overwriteButton.setOnClickListener(this);

        // Only video swaps the message text; other types keep the layout's own.
        if (mediaType == 1) {
            TextView dialog_message = dialogView.findViewById(R.id.dialog_message);
            dialog_message.setText(R.string.video_edit_save_message);
        }

        AlertDialog.Builder builder;
        // theme is not assigned before buildDialog runs from the constructor, so it is zero here
        // and the default builder is taken.
        if (theme > 0) {
            builder = new AlertDialog.Builder(context, theme);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        builder.setView(dialogView);
        dialog = builder.create();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public void show() {
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_copy:
                // Copy stores style 3 and sends 4096, and overwrite below stores style 2 and sends
                // 4097, each only after the dialog is dismissed.
                dismiss();
                saveEdits(3);
                handler.sendMessage(handler.obtainMessage(4096));
                break;
            case R.id.button_overwrite:
                dismiss();
                saveEdits(2);
                handler.sendMessage(handler.obtainMessage(4097));
                break;
            default:
                break;
        }
    }
}
