package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.tclhz.gallery.R;

/**
 * The dialog that asks for access to the SD card before a file on it is changed.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /** Allow calls listener.onConfirm(); cancel only closes the dialog. */
    public static AlertDialog showDialog(Activity activity, DialogCallbacks.ConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.msg_get_sdcard_access_permission_title)
                .setPositiveButton(R.string.allow, (d, which) -> listener.onConfirm())
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
