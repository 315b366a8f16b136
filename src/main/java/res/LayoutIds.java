package res;

import com.tclhz.gallery.R;

/** The common dialogs' layouts, under the names their code uses. */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int basemodule_progress_dialog = R.layout.basemodule_progress_dialog;
}
