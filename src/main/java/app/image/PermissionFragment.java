package app.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment without a view that asks the user for write access to a storage folder (the document
 * tree picker) and tells its callback the folder granted, or that the user cancelled.
 */
public class PermissionFragment extends Fragment {
    public interface Callback {
        void onGranted(Uri uri);

        void onCancelled();
    }

    private static final int REQUEST_TREE = 42;
    private Callback callback;
    private boolean pending;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Opens the picker as soon as the fragment is attached. */
    public void request() {
        pending = true;
        if (isAdded()) {
            launch();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pending) {
            launch();
        }
    }

    private void launch() {
        pending = false;
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TREE || callback == null) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (resultCode == Activity.RESULT_OK && uri != null) {
            requireContext().getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            callback.onGranted(uri);
        } else {
            callback.onCancelled();
        }
    }
}
