/*
 * Gives the editor's colour resource ids as static int constants, each copied from the `R.color`
 * entry of the same name. Callers use these names in place of `R.color`.
 */
package app.resources2;

import com.tclhz.gallery.R;

/** The editor's colour ids, under the names its code uses. */
public final class ColorRes2 {
    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * fields.
     */
    private ColorRes2() {
    }

    /**
     * Each field reads the matching `R.color` entry, so renaming or removing that colour resource
     * makes this class fail to compile.
     */
    public static final int blue = R.color.blue;
    public static final int color_list_red = R.color.color_list_red;
    public static final int color_list_white = R.color.color_list_white;
    public static final int color_selected_border_color = R.color.color_selected_border_color;
    public static final int color_to_select_bg_color = R.color.color_to_select_bg_color;
    public static final int default_highlight_text_color = R.color.default_highlight_text_color;
    public static final int gray = R.color.gray;
    public static final int overlay_dimmed = R.color.overlay_dimmed;
    public static final int overlay_grid = R.color.overlay_grid;
    public static final int photoedit_filterview_shadow_color = R.color.photoedit_filterview_shadow_color;
    public static final int photoeditor_default_highlight_color = R.color.photoeditor_default_highlight_color;
    public static final int photoeditor_tab_icon_color_selector = R.color.photoeditor_tab_icon_color_selector;
    public static final int really_black = R.color.really_black;
    public static final int really_gray = R.color.really_gray;
    public static final int really_white = R.color.really_white;
    public static final int select_text_color = R.color.select_text_color;
    public static final int tct_stander_accent_primary = R.color.tct_stander_accent_primary;
    public static final int unselect_text_color = R.color.unselect_text_color;
    public static final int white = R.color.white;
    /**
     * This entry falls outside the alphabetical order of the others. The order of fields has no
     * effect, since each is read by name.
     */
    public static final int canvas_background_color = R.color.canvas_background_color;
}
