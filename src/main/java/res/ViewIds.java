package res;

import com.tclhz.gallery.R;

/** The common dialogs' view ids, under the names their code uses. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int message = R.id.message;
}
