package app.resources;

import com.tclhz.gallery.R;

/** Strings of the video cutter's screens and dialogs. */
public final class StringIds {
    public static final int video_cut_exit = R.string.video_cut_exit;
    public static final int video_cut_exit_and_save = R.string.video_cut_exit_and_save;
    public static final int video_cut_exit_save_tip_content = R.string.video_cut_exit_save_tip_content;
    public static final int video_cut_exit_save_tip_title = R.string.video_cut_exit_save_tip_title;
    public static final int video_cut_play_error_text_unknown = R.string.video_cut_play_error_text_unknown;
    public static final int video_cut_divide_dialog_content = R.string.video_cut_divide_dialog_content;
    public static final int video_cut_divide_dialog_save = R.string.video_cut_divide_dialog_save;
    public static final int video_cut_divide_dialog_title = R.string.video_cut_divide_dialog_title;
    public static final int video_cut_half_size = R.string.video_cut_half_size;

    private StringIds() {
    }
}
