package app.resources;

import com.tclhz.gallery.R;

/** View ids of the video cutter's screens and dialogs. */
public final class ViewIds {
    public static final int low_memory_button = R.id.low_memory_button;

    private ViewIds() {
    }
}
