package app.resources;

import com.tclhz.gallery.R;

/** View ids of the video cutter's screens and dialogs. */
public final class ViewIds {
    public static final int low_memory_button = R.id.low_memory_button;
    public static final int save_tip_check_box = R.id.save_tip_check_box;
    public static final int compress_para_layout = R.id.compress_para_layout;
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
    public static final int size_first_point_view = R.id.size_first_point_view;
    public static final int size_second_point_view = R.id.size_second_point_view;
    public static final int size_third_point_view = R.id.size_third_point_view;
    public static final int quality = R.id.quality;
    public static final int quality_para_layout = R.id.quality_para_layout;
    public static final int quality_seek_bar_layout = R.id.quality_seek_bar_layout;
    public static final int quality_first_point_view = R.id.quality_first_point_view;
    public static final int quality_second_point_view = R.id.quality_second_point_view;
    public static final int quality_third_point_view = R.id.quality_third_point_view;

    private ViewIds() {
    }
}
