/*
 * Re-exports the styleable attribute data for two custom views from the generated R class, pairing
 * each attribute array with the index constants that locate single attributes inside it.
 */
package app.res;

import com.tclhz.gallery.R;

/** Attributes of the image clean-up views. */
public final class StyleableRes {
    /**
     * Holds the same array object as the R entry, not a copy; the ClearCategoryItemView_ index
     * fields are positions within this array, not resource ids.
     */
    public static final int[] ClearCategoryItemView = R.styleable.ClearCategoryItemView;
    public static final int ClearCategoryItemView_categoryIcon = R.styleable.ClearCategoryItemView_categoryIcon;
    public static final int ClearCategoryItemView_categoryText = R.styleable.ClearCategoryItemView_categoryText;
    public static final int[] DragSelectRecyclerView = R.styleable.DragSelectRecyclerView;
    public static final int DragSelectRecyclerView_dsrv_autoScrollEnabled = R.styleable.DragSelectRecyclerView_dsrv_autoScrollEnabled;
    public static final int DragSelectRecyclerView_dsrv_autoScrollHotspotHeight = R.styleable.DragSelectRecyclerView_dsrv_autoScrollHotspotHeight;
    public static final int DragSelectRecyclerView_dsrv_autoScrollHotspot_offsetBottom = R.styleable.DragSelectRecyclerView_dsrv_autoScrollHotspot_offsetBottom;
    public static final int DragSelectRecyclerView_dsrv_autoScrollHotspot_offsetTop = R.styleable.DragSelectRecyclerView_dsrv_autoScrollHotspot_offsetTop;

    /**
     * Private constructor keeps the class as a holder of static values only.
     */
    private StyleableRes() {
    }
}
