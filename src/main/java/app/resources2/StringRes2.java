package app.resources2;

import com.tclhz.gallery.R;

/** The editor's string ids, under the names its code uses. */
public final class StringRes2 {
    private StringRes2() {
    }

    public static final int album_input_exceeded_limit = R.string.album_input_exceeded_limit;
    public static final int app_not_support_split_screen = R.string.app_not_support_split_screen;
    public static final int aspect16to9_effect = R.string.aspect16to9_effect;
    public static final int aspect1to1_effect = R.string.aspect1to1_effect;
    public static final int aspect3to4_effect = R.string.aspect3to4_effect;
    public static final int aspect4to3_effect = R.string.aspect4to3_effect;
    public static final int aspect5to7_effect = R.string.aspect5to7_effect;
    public static final int aspect7to5_effect = R.string.aspect7to5_effect;
    public static final int aspect9to16_effect = R.string.aspect9to16_effect;
    public static final int cannot_load_image = R.string.cannot_load_image;
    public static final int contrast = R.string.contrast;
    public static final int crop = R.string.crop;
    public static final int custom_border = R.string.custom_border;
    public static final int dialog_action_cancel = R.string.dialog_action_cancel;
    public static final int draw_color = R.string.draw_color;
    public static final int edit = R.string.edit;
    public static final int edit_text_hint = R.string.edit_text_hint;
    public static final int exit = R.string.exit;
    public static final int fenbetix_process = R.string.fenbetix_process;
    public static final int filtershow_dehaze = R.string.filtershow_dehaze;
    public static final int filtershow_fenbetix = R.string.filtershow_fenbetix;
    public static final int filtershow_saving_image = R.string.filtershow_saving_image;
    public static final int filtershow_sky = R.string.filtershow_sky;
    public static final int imageBrush = R.string.imageBrush;
    public static final int insufficient_storage_space_tips = R.string.insufficient_storage_space_tips;
    public static final int none = R.string.none;
    public static final int not_enough_space_alert = R.string.not_enough_space_alert;
    public static final int original = R.string.original;
    public static final int permission_grant_access_des = R.string.permission_grant_access_des;
    public static final int permission_grant_access_title = R.string.permission_grant_access_title;
    public static final int permission_settings = R.string.permission_settings;
    public static final int photoedit_text_dialog_ok = R.string.photoedit_text_dialog_ok;
    public static final int photoedit_text_dialog_title = R.string.photoedit_text_dialog_title;
    public static final int photoeditor_bubble = R.string.photoeditor_bubble;
    public static final int photoeditor_could_not_detect_sky = R.string.photoeditor_could_not_detect_sky;
    public static final int photoeditor_doodle = R.string.photoeditor_doodle;
    public static final int photoeditor_draw = R.string.photoeditor_draw;
    public static final int photoeditor_erase = R.string.photoeditor_erase;
    public static final int photoeditor_fenbetix_area_too_large = R.string.photoeditor_fenbetix_area_too_large;
    public static final int photoeditor_font = R.string.photoeditor_font;
    public static final int photoeditor_mosaic = R.string.photoeditor_mosaic;
    public static final int photoeditor_picture_too_small = R.string.photoeditor_picture_too_small;
    public static final int photoeditor_signature = R.string.photoeditor_signature;
    public static final int photoeditor_style = R.string.photoeditor_style;
    public static final int photoeditor_text = R.string.photoeditor_text;
    public static final int rotate = R.string.rotate;
    public static final int save_and_exit = R.string.save_and_exit;
    public static final int save_before_exit = R.string.save_before_exit;
    public static final int save_failed_after_choose_dir_toast = R.string.save_failed_after_choose_dir_toast;
    public static final int save_failed_toast = R.string.save_failed_toast;
    public static final int saving_image = R.string.saving_image;
    public static final int sharpness = R.string.sharpness;
    public static final int size = R.string.size;
    public static final int talkback_button_adjust = R.string.talkback_button_adjust;
    public static final int talkback_button_advanced_feature = R.string.talkback_button_advanced_feature;
    public static final int talkback_button_arrow = R.string.talkback_button_arrow;
    public static final int talkback_button_circle = R.string.talkback_button_circle;
    public static final int talkback_button_crop = R.string.talkback_button_crop;
    public static final int talkback_button_crop_rotate = R.string.talkback_button_crop_rotate;
    public static final int talkback_button_filters = R.string.talkback_button_filters;
    public static final int talkback_button_handwrite = R.string.talkback_button_handwrite;
    public static final int talkback_button_line = R.string.talkback_button_line;
    public static final int talkback_button_mirror = R.string.talkback_button_mirror;
    public static final int talkback_button_mosaic = R.string.talkback_button_mosaic;
    public static final int talkback_button_rect = R.string.talkback_button_rect;
    public static final int talkback_button_rotate = R.string.talkback_button_rotate;
    public static final int talkback_degree = R.string.talkback_degree;
    public static final int talkback_negative = R.string.talkback_negative;
    public static final int talkback_positive = R.string.talkback_positive;
    public static final int text = R.string.text;
    public static final int toast_save_into_device = R.string.toast_save_into_device;
    public static final int toast_save_into_gallery = R.string.toast_save_into_gallery;
    public static final int unknown_error = R.string.unknown_error;
    public static final int unsaved = R.string.unsaved;
    public static final int vibrance = R.string.vibrance;
    public static final int video_edit_save_message = R.string.video_edit_save_message;
    public static final int toast_screenshot_deleted_r = R.string.toast_screenshot_deleted_r;
}
