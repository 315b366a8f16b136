package app.res2;

import com.tclhz.gallery.R;

/**
 * The dialogs' theme and their window animations by gravity.
 */
public final class DialogStyles {
    public static final int Theme_BaseDialog = R.style.Theme_BaseDialog;
    public static final int Animation_Dialog_Bottom = R.style.Animation_Dialog_Bottom;
    public static final int Animation_Dialog_Top = R.style.Animation_Dialog_Top;

    private DialogStyles() {
    }
}
