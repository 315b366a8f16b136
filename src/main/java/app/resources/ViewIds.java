/*
 * Gives the view ids of the video cutter's layouts short names by copying each from R.id. The
 * fields are plain ints with no tie to any one layout, so a findViewById lookup with one of them
 * finds a view only in a layout that declares that id. The constants fall into two blocks. The
 * first is in no name order; the second is sorted by character code.
 */
package app.resources;

import com.tclhz.gallery.R;

/** View ids of the video cutter's screens and dialogs. */
public final class ViewIds {
    public static final int low_memory_button = R.id.low_memory_button;
    public static final int save_tip_check_box = R.id.save_tip_check_box;
    public static final int compress_para_layout = R.id.compress_para_layout;
    /**
     * save_size_seek_bar and save_quality_seek_bar are ids separate from size and quality further
     * down. Each name maps to its own R.id entry, so similar names are not interchangeable.
     */
    public static final int save_size_seek_bar = R.id.save_size_seek_bar;
    public static final int save_quality_seek_bar = R.id.save_quality_seek_bar;
    public static final int save_instead = R.id.save_instead;
    public static final int save_add = R.id.save_add;
    public static final int save_result_size = R.id.save_result_size;
    public static final int half_size = R.id.half_size;
    public static final int origin_size = R.id.origin_size;
    public static final int smallest_size = R.id.smallest_size;
    public static final int save_dialog_bottom_space = R.id.save_dialog_bottom_space;
    public static final int size = R.id.size;
    public static final int size_para_layout = R.id.size_para_layout;
    public static final int size_seek_bar_layout = R.id.size_seek_bar_layout;
    /**
     * The size controls have three point views named first, second and third, and the quality
     * controls mirror them at quality_first_point_view and onward. Each name marks one view, so
     * code that handles all three must use each id.
     */
    public static final int size_first_point_view = R.id.size_first_point_view;
    public static final int size_second_point_view = R.id.size_second_point_view;
    public static final int size_third_point_view = R.id.size_third_point_view;
    public static final int quality = R.id.quality;
    public static final int quality_para_layout = R.id.quality_para_layout;
    public static final int quality_seek_bar_layout = R.id.quality_seek_bar_layout;
    public static final int quality_first_point_view = R.id.quality_first_point_view;
    public static final int quality_second_point_view = R.id.quality_second_point_view;
    public static final int quality_third_point_view = R.id.quality_third_point_view;

    /**
     * From here the names run in character-code order. progressBar precedes progress_layout
     * because 'B' has a lower code than '_', and play_layout precedes player_view_layout because
     * '_' is below 'e'.
     */
    public static final int blurred_view = R.id.blurred_view;
    public static final int clip_play_progress = R.id.clip_play_progress;
    public static final int clip_time = R.id.clip_time;
    public static final int compress_bitmap_clip_layout = R.id.compress_bitmap_clip_layout;
    public static final int compress_edit_item_view = R.id.compress_edit_item_view;
    public static final int compress_edit_left_move = R.id.compress_edit_left_move;
    public static final int compress_edit_right_move = R.id.compress_edit_right_move;
    public static final int compress_play_view_layout = R.id.compress_play_view_layout;
    public static final int compress_select_area = R.id.compress_select_area;
    public static final int compress_tip = R.id.compress_tip;
    public static final int compress_title = R.id.compress_title;
    public static final int compress_title_layout = R.id.compress_title_layout;
    public static final int current_seek_bar_value = R.id.current_seek_bar_value;
    public static final int cut_bitmap_clip_layout = R.id.cut_bitmap_clip_layout;
    public static final int cut_bitmap_clip_parent_layout = R.id.cut_bitmap_clip_parent_layout;
    public static final int cut_git_layout = R.id.cut_git_layout;
    public static final int cut_main_layout = R.id.cut_main_layout;
    public static final int cut_select_duration = R.id.cut_select_duration;
    public static final int cut_title = R.id.cut_title;
    public static final int divide_info_layout = R.id.divide_info_layout;
    public static final int divide_least = R.id.divide_least;
    public static final int divide_most = R.id.divide_most;
    public static final int divide_seek_bar = R.id.divide_seek_bar;
    public static final int divide_tip_end = R.id.divide_tip_end;
    public static final int divide_tip_layout = R.id.divide_tip_layout;
    public static final int divide_tip_start = R.id.divide_tip_start;
    public static final int divide_type_layout = R.id.divide_type_layout;
    public static final int duration_time = R.id.duration_time;
    public static final int edit_top_line = R.id.edit_top_line;
    public static final int gif_divide_layout = R.id.gif_divide_layout;
    public static final int gif_tip = R.id.gif_tip;
    public static final int play_layout = R.id.play_layout;
    public static final int player_view_layout = R.id.player_view_layout;
    public static final int progressBar = R.id.progressBar;
    public static final int progress_layout = R.id.progress_layout;
    public static final int progress_line = R.id.progress_line;
    public static final int progress_time = R.id.progress_time;
    public static final int sate_view = R.id.sate_view;
    public static final int shadow_view = R.id.shadow_view;
    public static final int title = R.id.title;
    public static final int title_layout = R.id.title_layout;
    public static final int tv_count = R.id.tv_count;
    public static final int tv_progress = R.id.tv_progress;
    /**
     * Private, so the class only carries constants and cannot be instantiated from outside.
     */
    private ViewIds() {
    }
}
