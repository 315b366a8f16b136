/*
 * Binds the five views of a selection bar (close, delete, download and share buttons and a count
 * label) to typed fields. bind checks each id in order and throws a NullPointerException naming
 * the first one absent; otherwise it casts the root to RelativeLayout and returns the binding.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tclhz.gallery.R;

public final class SelectionBarBinding implements ViewBinding {
    /**
     * bind's cast throws ClassCastException unless the root is a RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton btnClose;

    @NonNull
    public final ImageButton btnDel;

    @NonNull
    public final ImageButton btnDownload;

    @NonNull
    public final ImageButton btnShare;

    @NonNull
    public final TextView txtSelectCount;

    /**
     * Private, so instances exist only after bind has found every view.
     */
    private SelectionBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnClose,
            @NonNull ImageButton btnDel, @NonNull ImageButton btnDownload,
            @NonNull ImageButton btnShare, @NonNull TextView txtSelectCount) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnDel = btnDel;
        this.btnDownload = btnDownload;
        this.btnShare = btnShare;
        this.txtSelectCount = txtSelectCount;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectionBarBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so the error after the block names the view whose
        // lookup failed.
        missingId: {
            id = R.id.btnClose;
            ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btnDel;
            ImageButton btnDel = ViewBindings.findChildViewById(rootView, id);
            if (btnDel == null) {
                break missingId;
            }

            id = R.id.btnDownload;
            ImageButton btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.btnShare;
            ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.txtSelectCount;
            TextView txtSelectCount = ViewBindings.findChildViewById(rootView, id);
            if (txtSelectCount == null) {
                break missingId;
            }

            return new SelectionBarBinding((RelativeLayout) rootView, btnClose, btnDel, btnDownload,
                    btnShare, txtSelectCount);
        }
        // Reached only through a break; getResourceName expands the id into its full resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
