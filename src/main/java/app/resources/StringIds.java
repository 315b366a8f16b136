/*
 * Gives the video cutter's texts short aliases by copying each id from R.string. A field is only
 * an id; the words come from a lookup through Android Resources, which picks the entry for the
 * current locale. The same id can therefore show different text on different devices.
 */
package app.resources;

import com.tclhz.gallery.R;

/** Strings of the video cutter's screens and dialogs. */
public final class StringIds {
    /**
     * The entries are not in name order. The divide strings, for example, appear in two places, so
     * a field's position carries no meaning and a new entry can go anywhere.
     */
    public static final int video_cut_exit = R.string.video_cut_exit;
    public static final int video_cut_exit_and_save = R.string.video_cut_exit_and_save;
    public static final int video_cut_exit_save_tip_content = R.string.video_cut_exit_save_tip_content;
    public static final int video_cut_exit_save_tip_title = R.string.video_cut_exit_save_tip_title;
    public static final int video_cut_play_error_text_unknown = R.string.video_cut_play_error_text_unknown;
    public static final int video_cut_divide_dialog_content = R.string.video_cut_divide_dialog_content;
    public static final int video_cut_divide_dialog_save = R.string.video_cut_divide_dialog_save;
    public static final int video_cut_divide_dialog_title = R.string.video_cut_divide_dialog_title;
    public static final int video_cut_half_size = R.string.video_cut_half_size;
    public static final int video_cut_can_be_edit_size = R.string.video_cut_can_be_edit_size;
    public static final int video_cut_cancel = R.string.video_cut_cancel;
    public static final int video_cut_compress_failed = R.string.video_cut_compress_failed;
    public static final int video_cut_compressing = R.string.video_cut_compressing;
    public static final int video_cut_divide_num_parts = R.string.video_cut_divide_num_parts;
    public static final int video_cut_divide_success_tip = R.string.video_cut_divide_success_tip;
    public static final int video_cut_permission_request = R.string.video_cut_permission_request;
    public static final int video_cut_permission_request_message = R.string.video_cut_permission_request_message;
    public static final int video_cut_playback_error = R.string.video_cut_playback_error;
    public static final int video_cut_save_dialog_title = R.string.video_cut_save_dialog_title;
    public static final int video_cut_settings = R.string.video_cut_settings;
    /**
     * These four names differ only in the order of num and size. They are four separate resources,
     * and choosing the wrong one compiles without complaint.
     */
    public static final int video_cut_subsection_num = R.string.video_cut_subsection_num;
    public static final int video_cut_subsection_num_size = R.string.video_cut_subsection_num_size;
    public static final int video_cut_subsection_size = R.string.video_cut_subsection_size;
    public static final int video_cut_subsection_size_num = R.string.video_cut_subsection_size_num;
    public static final int video_cut_video_compress_title = R.string.video_cut_video_compress_title;

    /**
     * The only constructor is private, which together with final keeps the class a plain holder of
     * constants.
     */
    private StringIds() {
    }
}
