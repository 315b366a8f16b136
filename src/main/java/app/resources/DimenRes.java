/*
 * Maps each size name used by the video cutter to its id in R.dimen, so other code can name a size
 * without reaching into R itself. Every field holds a resource id, not a length. A length comes
 * only from looking the id up through Android Resources, and that lookup can give different values
 * for different densities or configurations. The class has no methods or state; it only holds
 * these ints.
 */
package app.resources;

import com.tclhz.gallery.R;

/** Dimensions of the video cutter. */
public final class DimenRes {
    /**
     * Each field copies its R counterpart. If that R field is a constant variable, javac inlines
     * the number into every reader, so a changed resource id reaches a reader only when that
     * reader is recompiled. Otherwise the value is read when this class is initialized.
     */
    public static final int clip_view_top = R.dimen.clip_view_top;
    public static final int compress_bitmap_width = R.dimen.compress_bitmap_width;
    public static final int compress_clip_frame_progressbar_width = R.dimen.compress_clip_frame_progressbar_width;
    public static final int compress_clip_view_width = R.dimen.compress_clip_view_width;
    public static final int current_progress_value_margin = R.dimen.current_progress_value_margin;
    public static final int cut_move_view_width = R.dimen.cut_move_view_width;
    public static final int divide_move_view_width = R.dimen.divide_move_view_width;
    public static final int divide_view_space = R.dimen.divide_view_space;
    public static final int divide_view_width = R.dimen.divide_view_width;
    public static final int one_dp_height = R.dimen.one_dp_height;
    public static final int vertical_text_pad = R.dimen.vertical_text_pad;
    public static final int video_cut_current_select_time_l_tran = R.dimen.video_cut_current_select_time_l_tran;
    public static final int video_cut_current_select_time_r_tran = R.dimen.video_cut_current_select_time_r_tran;
    public static final int video_cut_gif_crop_corner_length = R.dimen.video_cut_gif_crop_corner_length;
    public static final int video_cut_gif_crop_corner_width = R.dimen.video_cut_gif_crop_corner_width;
    public static final int video_cut_gif_crop_move_margin = R.dimen.video_cut_gif_crop_move_margin;
    public static final int video_cut_gif_crop_round_width = R.dimen.video_cut_gif_crop_round_width;
    /**
     * The land margins come as _b and _s pairs, with a separate titan pair beside them. Each name
     * is its own id, so passing the _s id where _b is meant compiles and runs but reads a
     * different size.
     */
    public static final int video_cut_land_pc_mode_margin_b = R.dimen.video_cut_land_pc_mode_margin_b;
    public static final int video_cut_land_pc_mode_margin_s = R.dimen.video_cut_land_pc_mode_margin_s;
    public static final int video_cut_land_pc_mode_titan_margin_b = R.dimen.video_cut_land_pc_mode_titan_margin_b;
    public static final int video_cut_land_pc_mode_titan_margin_s = R.dimen.video_cut_land_pc_mode_titan_margin_s;
    public static final int video_cut_land_seek_bar_ges_value_bottom = R.dimen.video_cut_land_seek_bar_ges_value_bottom;
    public static final int video_cut_land_seek_bar_tran_x = R.dimen.video_cut_land_seek_bar_tran_x;
    public static final int video_cut_land_seek_bar_value_rtl_tran_x = R.dimen.video_cut_land_seek_bar_value_rtl_tran_x;
    public static final int video_cut_land_seek_bar_value_tran_x = R.dimen.video_cut_land_seek_bar_value_tran_x;
    public static final int video_cut_land_sub_ges_seek_margin_b = R.dimen.video_cut_land_sub_ges_seek_margin_b;
    public static final int video_cut_land_sub_seekbar_tran_y = R.dimen.video_cut_land_sub_seekbar_tran_y;

    /**
     * Private, and with the class final, nothing outside it can create or extend it.
     */
    private DimenRes() {
    }
}
