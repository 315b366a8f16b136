/*
 * Shows a dialog with two choices for saving burst shots, overwrite or individual, plus a
 * checkbox. The constructor inflates the layout and builds the AlertDialog once, and show and
 * dismiss reuse it. A click dismisses the dialog and stores the choice only when the checkbox is
 * ticked (2 for overwrite, 3 for individual). It then sends message 4096 or 4097 to the caller's
 * Handler.
 */
package fenretec;

import settings.SettingsUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.tclhz.gallery.R;

public class BurstSaveDialog implements android.view.View.OnClickListener {

  private Context mContext;

  private View mDialogBody;

  private AlertDialog mDialog;

  private Button mButtonOne;

  private Button mButtonTwo;

  private CheckBox mCheckBox;

  private LayoutInflater mInflater;

  private Handler mHandler;

  public BurstSaveDialog(Context context, Handler handler) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
    this.mHandler = handler;
    initViews();
  }

  private void initViews() {
    // Inflated with a null parent because the AlertDialog supplies its own container through
    // setView.
    mDialogBody = mInflater.inflate(R.layout.fenretec_save_dialog, null);
    mButtonOne = mDialogBody.findViewById(R.id.button_burst_overwrite);
    mCheckBox = mDialogBody.findViewById(R.id.dialog_burst_checkbox);
    mButtonTwo = mDialogBody.findViewById(R.id.button_burst_individual);
    mButtonOne.setOnClickListener(this);
    mButtonTwo.setOnClickListener(this);
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setView(mDialogBody);
    mDialog = builder.create();
  }

  public void dismiss() {
    Dialog dialog = mDialog;
    // Returns quietly when nothing is showing, so the click path and outside callers can both call
    // dismiss without checking first.
    if (dialog == null || !dialog.isShowing())
      return;
    mDialog.dismiss();
  }

  public AlertDialog getDialog() {
    return mDialog;
  }

  public void show() {
    Dialog dialog = mDialog;
    // Guards against showing the same dialog twice.
    if (dialog == null || dialog.isShowing())
      return;
    mDialog.show();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.button_burst_overwrite:
        // The dialog closes before the choice is stored and the message is sent, so the handler
        // runs with the dialog already gone.
        dismiss();
        saveChoice(2);
        // The message "what" codes are the contract with the Handler's owner: 4096 means
        // overwrite, 4097 means individual.
        mHandler.sendMessage(mHandler.obtainMessage(4096));
        break;

      case R.id.button_burst_individual:
        dismiss();
        saveChoice(3);
        mHandler.sendMessage(mHandler.obtainMessage(4097));
        break;
    }

  }

  private void saveChoice(int value) {
    // With the box unticked nothing is persisted, and the choice applies to this click only.
    if (mCheckBox.isChecked()) {
      SettingsUtil.setSavePhotoStyle(mContext,
              "save_selected_burst_shots", value);
    }
  }
}
