package dialogs;

import android.net.Uri;

/**
 * Callbacks of the dialogs that DialogHelper shows.
 */
public final class DialogCallbacks {
    private DialogCallbacks() {
    }

    /** Told when the user allows access, and of the document tree granted afterwards. */
    public interface ConfirmListener {
        void onResult(Uri uri);

        void onConfirm();
    }
}
