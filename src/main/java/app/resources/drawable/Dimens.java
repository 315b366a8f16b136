package app.resources.drawable;

/** Dimension ids that the toolbar code reads, as aapt numbers them in R. */
public final class Dimens {
    private Dimens() {
    }

    public static final int view_pager_tab_height = com.tclhz.gallery.R.dimen.view_pager_tab_height;
}
