/*
 * Maps each dimension id of the app's generated R.dimen to a constant of the same name in this
 * package, so the editor code reads its sizes through Dimen and never refers to R directly.
 */
package app.resources2;

import com.tclhz.gallery.R;

/** The editor's dimension ids, under the names its code uses. */
public final class Dimen {
    /**
     * The private constructor keeps the class from being created, since it only holds constants.
     */
    private Dimen() {
    }

    /**
     * Each field is a resource id, not a size; to get a size for the current screen density, pass
     * it to Resources.getDimension or Resources.getDimensionPixelSize.
     */
    public static final int base_edit_view_border = R.dimen.base_edit_view_border;
    public static final int crop_indicator_size = R.dimen.crop_indicator_size;
    public static final int crop_min_side = R.dimen.crop_min_side;
    public static final int crop_touch_tolerance = R.dimen.crop_touch_tolerance;
    public static final int default_text_size = R.dimen.default_text_size;
    public static final int dialog_out_line_offset_Y = R.dimen.dialog_out_line_offset_Y;
    public static final int dialog_out_line_offset_x = R.dimen.dialog_out_line_offset_x;
    public static final int dialog_width = R.dimen.dialog_width;
    public static final int dialog_width_pad = R.dimen.dialog_width_pad;
    public static final int filter_view_space = R.dimen.filter_view_space;
    public static final int line_height_offset_x = R.dimen.line_height_offset_x;
    public static final int max_text_size = R.dimen.max_text_size;
    public static final int min_text_size = R.dimen.min_text_size;
    public static final int overlay_frame_stoke_width = R.dimen.overlay_frame_stoke_width;
    public static final int overlay_grid_stoke_width = R.dimen.overlay_grid_stoke_width;
    public static final int overlay_rect_corner_touch_area_line_length = R.dimen.overlay_rect_corner_touch_area_line_length;
    public static final int overlay_rect_corner_touch_threshold = R.dimen.overlay_rect_corner_touch_threshold;
    public static final int overlay_rect_min_size = R.dimen.overlay_rect_min_size;
    public static final int photoeditor_original_text_margin = R.dimen.photoeditor_original_text_margin;
    public static final int text_append_out_line_offset_Y = R.dimen.text_append_out_line_offset_Y;
    public static final int text_append_out_line_offset_x = R.dimen.text_append_out_line_offset_x;
    public static final int text_append_padding = R.dimen.text_append_padding;
    public static final int touch_circle_size = R.dimen.touch_circle_size;
    /**
     * Like every field above, this one needs a matching entry in R.dimen with exactly this name,
     * or the class will not compile.
     */
    public static final int photoeditor_original_text_size = R.dimen.photoeditor_original_text_size;
}
