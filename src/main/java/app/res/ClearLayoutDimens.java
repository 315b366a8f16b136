/*
 * Copies twenty R.dimen ids into static fields with the same names, so the dimensions can be read
 * through this class. It has no state beyond these fields and cannot be instantiated.
 */
package app.res;

import com.tclhz.gallery.R;

/** Dimensions of the image clean-up screens. */
public final class ClearLayoutDimens {
    /**
     * Most ids come in pairs, one with a _land suffix and one without. The pairing exists only in
     * the names: picking the right one of a pair is left to the caller.
     */
    public static final int btn_clear_all_margin_bottom = R.dimen.btn_clear_all_margin_bottom;
    public static final int btn_clear_all_margin_bottom_land = R.dimen.btn_clear_all_margin_bottom_land;
    public static final int category_small_icon_margin_end = R.dimen.category_small_icon_margin_end;
    public static final int category_small_icon_margin_end_land = R.dimen.category_small_icon_margin_end_land;
    public static final int category_small_img_size = R.dimen.category_small_img_size;
    public static final int category_small_img_size_land = R.dimen.category_small_img_size_land;
    /**
     * category_small_img_size has four ids in all: the plain one, _land, _small and _small_land.
     */
    public static final int category_small_img_size_small = R.dimen.category_small_img_size_small;
    public static final int category_small_img_size_small_land = R.dimen.category_small_img_size_small_land;
    /**
     * dsrv_defaultHotspotHeight and img_clear_section_item_height have no _land partner here.
     */
    public static final int dsrv_defaultHotspotHeight = R.dimen.dsrv_defaultHotspotHeight;
    public static final int img_clear_section_item_height = R.dimen.img_clear_section_item_height;
    /**
     * The tcl_clean_success_tip_img pair exists only with _land; there is no id without the
     * suffix.
     */
    public static final int tcl_clean_success_tip_img_height_land = R.dimen.tcl_clean_success_tip_img_height_land;
    public static final int tcl_clean_success_tip_img_width_land = R.dimen.tcl_clean_success_tip_img_width_land;
    public static final int tcl_clean_tip_img_height = R.dimen.tcl_clean_tip_img_height;
    public static final int tcl_clean_tip_img_height_land = R.dimen.tcl_clean_tip_img_height_land;
    public static final int tcl_clean_tip_img_width = R.dimen.tcl_clean_tip_img_width;
    public static final int tcl_clean_tip_img_width_land = R.dimen.tcl_clean_tip_img_width_land;
    public static final int tcl_clean_top_first_txt_margin_top = R.dimen.tcl_clean_top_first_txt_margin_top;
    public static final int tcl_clean_top_first_txt_margin_top_land = R.dimen.tcl_clean_top_first_txt_margin_top_land;
    public static final int tcl_clean_top_first_txt_width = R.dimen.tcl_clean_top_first_txt_width;
    public static final int tcl_clean_top_first_txt_width_land = R.dimen.tcl_clean_top_first_txt_width_land;

    /**
     * The private constructor leaves the static fields as the only way to use the class.
     */
    private ClearLayoutDimens() {
    }
}
