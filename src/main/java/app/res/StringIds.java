/*
 * Holds one flat table of public int constants, each giving a name to an id number that other code
 * passes around instead of the bare number. Most entries carry their value in the declaration,
 * which makes them compile-time constants that javac copies into every class that reads them. The
 * rest are declared blank and get their values in the static block at the end. Readers therefore
 * fetch those from this class at run time, and that read triggers its initialization. There are no
 * methods and no mutable state. The only ordering rule is that the blank entries read 0 until that
 * static block has assigned them.
 */
package app.res;

/**
 * Marked final so no subclass can be declared. Every member is static, so callers reach each id as
 * StringIds.name and never need an instance.
 */
public final class StringIds {
    /**
     * Lowest number in the table and the start of an upward count: VideoView_error_button is this
     * plus 1 and abc_action_bar_home_description is this plus 4. The initializer is a constant, so
     * classes compiled against it keep their own copy, and a changed number reaches them only
     * after they are recompiled.
     */
    public static final int Fixed = 2131951616;
    /**
     * Java field names are case-sensitive, so this VideoView_ entry and the lower-case
     * videoView_info_text_video_not_supported further down are separate fields with unrelated
     * numbers, 2131951617 and 2131952725. A rename that changes only the case of the first letter
     * produces a different field.
     */
    public static final int VideoView_error_button = 2131951617;
    public static final int VideoView_error_text_invalid_progressive_playback = 2131951618;
    public static final int VideoView_error_text_unknown = 2131951619;
    /**
     * The abc_ run through abc_toolbar_collapse_description holds 27 entries with the 27
     * consecutive numbers 2131951620 to 2131951646. Later stretches are not gap-free, so code
     * should name a field rather than add an offset to a neighbour's number.
     */
    public static final int abc_action_bar_home_description = 2131951620;
    public static final int abc_action_bar_up_description = 2131951621;
    public static final int abc_action_menu_overflow_description = 2131951622;
    public static final int abc_action_mode_done = 2131951623;
    public static final int abc_activity_chooser_view_see_all = 2131951624;
    public static final int abc_activitychooserview_choose_application = 2131951625;
    public static final int abc_capital_off = 2131951626;
    public static final int abc_capital_on = 2131951627;
    /**
     * The nine abc_menu_ shortcut-label entries take 2131951628 to 2131951636, and
     * abc_prepend_shortcut_label follows directly at 2131951637. The shared prefix groups names
     * only and changes nothing about how Java treats the fields.
     */
    public static final int abc_menu_alt_shortcut_label = 2131951628;
    public static final int abc_menu_ctrl_shortcut_label = 2131951629;
    public static final int abc_menu_delete_shortcut_label = 2131951630;
    public static final int abc_menu_enter_shortcut_label = 2131951631;
    public static final int abc_menu_function_shortcut_label = 2131951632;
    public static final int abc_menu_meta_shortcut_label = 2131951633;
    public static final int abc_menu_shift_shortcut_label = 2131951634;
    public static final int abc_menu_space_shortcut_label = 2131951635;
    public static final int abc_menu_sym_shortcut_label = 2131951636;
    public static final int abc_prepend_shortcut_label = 2131951637;
    public static final int abc_search_hint = 2131951638;
    public static final int abc_searchview_description_clear = 2131951639;
    public static final int abc_searchview_description_query = 2131951640;
    public static final int abc_searchview_description_search = 2131951641;
    public static final int abc_searchview_description_submit = 2131951642;
    public static final int abc_searchview_description_voice = 2131951643;
    public static final int abc_shareactionprovider_share_with = 2131951644;
    public static final int abc_shareactionprovider_share_with_application = 2131951645;
    public static final int abc_toolbar_collapse_description = 2131951646;
    /**
     * Seven accessibility_ entries take 2131951647 through 2131951653 in a row. Because they have
     * constant initializers they can serve as case labels in a switch over an int id, which the
     * blank entries further down cannot.
     */
    public static final int accessibility_delete_video = 2131951647;
    public static final int accessibility_pause_video = 2131951648;
    public static final int accessibility_play_video = 2131951649;
    public static final int accessibility_reload_video = 2131951650;
    public static final int accessibility_resize_video = 2131951651;
    public static final int accessibility_switch_video_status = 2131951652;
    public static final int accessibility_time_bar = 2131951653;
    public static final int add_favourite = 2131951654;
    public static final int add_memory_photos = 2131951655;
    public static final int add_name = 2131951656;
    /**
     * Numbers rise by exactly one across this album_ section, from
     * album_add_others_default_not_move_tip at 2131951657 to album_toast_tip_edit_album at
     * 2131951692. Its 36 entries fill that whole interval.
     */
    public static final int album_add_others_default_not_move_tip = 2131951657;
    public static final int album_add_others_dialog_message = 2131951658;
    public static final int album_add_others_dialog_title = 2131951659;
    public static final int album_detail_menu_delete = 2131951660;
    public static final int album_detail_menu_rename = 2131951661;
    public static final int album_detail_menu_section_copy = 2131951662;
    public static final int album_detail_menu_section_move = 2131951663;
    public static final int album_detail_menu_section_private = 2131951664;
    public static final int album_detail_menu_section_public = 2131951665;
    public static final int album_detail_menu_section_select_all = 2131951666;
    public static final int album_detail_menu_section_unselect_all = 2131951667;
    public static final int album_detail_menu_select = 2131951668;
    public static final int album_detail_title_select = 2131951669;
    public static final int album_input_exceeded_limit = 2131951670;
    /**
     * The album_item_name_ entries take eleven adjacent numbers, 2131951671 to 2131951681. Here
     * value order matches the alphabetical order of the suffixes from all to video, but elsewhere
     * in the table value order and name order part ways.
     */
    public static final int album_item_name_all = 2131951671;
    public static final int album_item_name_camera = 2131951672;
    public static final int album_item_name_download = 2131951673;
    public static final int album_item_name_favorite = 2131951674;
    public static final int album_item_name_my_creation = 2131951675;
    public static final int album_item_name_others = 2131951676;
    public static final int album_item_name_private = 2131951677;
    public static final int album_item_name_screen_shot = 2131951678;
    public static final int album_item_name_selfies = 2131951679;
    public static final int album_item_name_social = 2131951680;
    public static final int album_item_name_video = 2131951681;
    public static final int album_menu_create = 2131951682;
    public static final int album_menu_select = 2131951683;
    public static final int album_menu_sort = 2131951684;
    public static final int album_others_tip_dialog_action_got_it = 2131951685;
    public static final int album_others_tip_dialog_message = 2131951686;
    public static final int album_remove_others_dialog_message = 2131951687;
    public static final int album_remove_others_dialog_title = 2131951688;
    public static final int album_select_new_album = 2131951689;
    public static final int album_select_title_copy_to_album = 2131951690;
    public static final int album_select_title_move_to_album = 2131951691;
    public static final int album_toast_tip_edit_album = 2131951692;
    /**
     * albums_tab at 2131951693 and tab_albums at 2131952586 are different fields with different
     * numbers, as are create_tab and tab_create. Passing one where the other was meant compiles
     * without complaint, because both are plain ints.
     */
    public static final int albums_tab = 2131951693;
    public static final int allow = 2131951694;
    public static final int always_keep_selected_only = 2131951695;
    public static final int always_keep_sequence_and_selected = 2131951696;
    public static final int always_overwrite_original = 2131951697;
    public static final int always_save_as_new = 2131951698;
    public static final int always_show_delete_confirmation = 2131951699;
    /**
     * Declared without an initializer, so it is a blank final that the static block fills with
     * 2131951700; any read before that assignment sees the default 0. Its number sits between
     * always_show_delete_confirmation at 2131951699 and analyzing_photos at 2131951701.
     */
    public static final int analyzing_clean_tip;
    /**
     * Also blank, and set to 2131951701 at class initialization. It is not a constant expression,
     * so unlike neighbours such as animator_off it cannot appear as a case label or as an
     * annotation element value.
     */
    public static final int analyzing_photos;
    /**
     * 2131951703 follows analyzing_photos at 2131951701, so no field here holds 2131951702. A
     * reverse lookup from number to name over this class finds no entry for that number.
     */
    public static final int animator_off = 2131951703;
    public static final int animator_on = 2131951704;
    public static final int aperture = 2131951705;
    public static final int app_name = 2131951706;
    public static final int app_not_support_split_screen = 2131951707;
    public static final int appbar_scrolling_view_behavior = 2131951708;
    public static final int apply_effect = 2131951709;
    public static final int ask_every_time = 2131951710;
    public static final int aspect = 2131951711;
    /**
     * Eleven aspect entries hold 2131951712 through 2131951722. Ratios such as 16to9 and 9to16
     * exist only in the identifiers; no field stores a width or height, so the ids carry no ratio
     * a caller could compute with.
     */
    public static final int aspect16to9_effect = 2131951712;
    public static final int aspect1to1_effect = 2131951713;
    public static final int aspect3to4_effect = 2131951714;
    public static final int aspect4to3_effect = 2131951715;
    public static final int aspect4to6_effect = 2131951716;
    public static final int aspect5to7_effect = 2131951717;
    public static final int aspect7to5_effect = 2131951718;
    public static final int aspect9to16_effect = 2131951719;
    public static final int aspectCustom_effect = 2131951720;
    public static final int aspectNone_effect = 2131951721;
    public static final int aspectOriginal_effect = 2131951722;
    public static final int audio_off = 2131951723;
    public static final int audio_on = 2131951724;
    public static final int auto = 2131951725;
    public static final int auto_adjust_brightness = 2131951726;
    public static final int automatic_clean_trash_notice = 2131951727;
    public static final int back = 2131951728;
    public static final int back_to_unselected = 2131951729;
    /**
     * Blank final that the static block sets to 2131951730, exactly between back_to_unselected at
     * 2131951729 and borders at 2131951731. Its place in the number sequence does not depend on
     * its being assigned late.
     */
    public static final int blurred_photos;
    public static final int borders = 2131951731;
    public static final int bottom_sheet_behavior = 2131951732;
    public static final int bottomsheet_action_expand_halfway = 2131951733;
    public static final int brightness = 2131951734;
    public static final int brightness_options = 2131951735;
    /**
     * Blank like blurred_photos. The static block gives it 2131951736, one above
     * brightness_options and one below burst_mode_save_message_new.
     */
    public static final int brightness_photos;
    public static final int burst_mode_save_message_new = 2131951737;
    public static final int burst_overwrite_new = 2131951738;
    public static final int burst_save_as_individual_images_new = 2131951739;
    public static final int burst_select = 2131951740;
    public static final int burst_shot_brightest_tips = 2131951741;
    public static final int burst_shot_one_photo_count = 2131951742;
    public static final int burst_shot_photos_count = 2131951743;
    /**
     * The number jumps from 2131951743 for burst_shot_photos_count to 2131951746 here, so no field
     * in this class holds 2131951744 or 2131951745. Adding one to the previous id would name
     * nothing.
     */
    public static final int bwfilter = 2131951746;
    /**
     * Blank final that receives 2131951748 in the static block. No field holds 2131951747, the
     * value between bwfilter and this entry. The value is read from this class at run time, so
     * changing its assignment reaches callers without recompiling them, unlike
     * cannot_edit_original below.
     */
    public static final int cancel;
    public static final int cannot_edit_original = 2131951749;
    public static final int cannot_load_image = 2131951750;
    public static final int cast_button = 2131951751;
    public static final int cast_indicator = 2131951752;
    public static final int cast_loading = 2131951753;
    /**
     * Assigned 2131951754 during class initialization, between cast_loading at 2131951753 and
     * character_counter_content_description at 2131951755.
     */
    public static final int category_count_and_size;
    public static final int character_counter_content_description = 2131951755;
    public static final int character_counter_overflowed_content_description = 2131951756;
    public static final int character_counter_pattern = 2131951757;
    /**
     * Blank final set to 2131951758. Its counterpart unchecked is also blank and gets 2131952713,
     * which is 955 higher, so code must read each field rather than derive one number from the
     * other.
     */
    public static final int checked;
    public static final int chip_text = 2131951759;
    public static final int clean_done = 2131951760;
    /**
     * Blank; the static block sets it to 2131951761. With cleaned_count_and_size_tip and
     * cleaned_only_one_img_and_size_tip it makes three late-assigned numbers, 2131951761,
     * 2131951763 and 2131951764. clean_up_successfully sits between them as a constant at
     * 2131951762.
     */
    public static final int clean_up;
    public static final int clean_up_successfully = 2131951762;
    public static final int cleaned_count_and_size_tip;
    public static final int cleaned_only_one_img_and_size_tip;
    public static final int clear = 2131951765;
    public static final int clear_all = 2131951766;
    public static final int clear_text_end_icon_content_description = 2131951767;
    public static final int click_swap_photo = 2131951768;
    public static final int click_to_get_memory_album = 2131951769;
    public static final int click_use_this_folder_btn_toast = 2131951770;
    public static final int click_video = 2131951771;
    public static final int cloud = 2131951772;
    public static final int collage_picture_max_count_toast = 2131951773;
    public static final int collage_template = 2131951774;
    public static final int collage_template_content_desc = 2131951775;
    public static final int color_border_clear = 2131951776;
    public static final int color_border_color = 2131951777;
    public static final int color_border_corner_size = 2131951778;
    public static final int color_border_size = 2131951779;
    public static final int color_pick_select = 2131951780;
    public static final int color_pick_title = 2131951781;
    /**
     * A wide jump: color_pick_title ends at 2131951781, this entry sits at 2131951790 and
     * compare_original at 2131951800. No field here holds 2131951782 to 2131951789 or 2131951791
     * to 2131951799.
     */
    public static final int common_google_play_services_unknown_issue = 2131951790;
    public static final int compare_original = 2131951800;
    public static final int content_borders = 2131951801;
    public static final int contrast = 2131951802;
    public static final int copy_failed_after_choose_dir_toast = 2131951803;
    public static final int copy_to_album = 2131951804;
    public static final int create_album_cancel_create_action_cancel = 2131951806;
    public static final int create_album_cancel_create_action_discard = 2131951807;
    public static final int create_album_cancel_create_tip = 2131951808;
    public static final int create_album_confirm_create_action_cancel = 2131951809;
    public static final int create_album_confirm_create_action_copy = 2131951810;
    public static final int create_album_confirm_create_action_move = 2131951811;
    public static final int create_album_confirm_create_tip = 2131951812;
    public static final int create_album_confirm_create_title = 2131951813;
    public static final int create_album_progress_dialog_title_copy = 2131951814;
    public static final int create_album_progress_dialog_title_move = 2131951815;
    public static final int create_new_item_collage = 2131951816;
    public static final int create_new_item_video_story = 2131951817;
    public static final int create_new_title = 2131951818;
    public static final int create_tab = 2131951819;
    public static final int create_video_story_tips = 2131951820;
    public static final int crop = 2131951821;
    public static final int crop_label = 2131951822;
    public static final int curvesRGB = 2131951823;
    public static final int curves_channel_blue = 2131951824;
    public static final int curves_channel_green = 2131951825;
    public static final int curves_channel_red = 2131951826;
    public static final int curves_channel_rgb = 2131951827;
    public static final int custom_border = 2131951828;
    /**
     * Numbers resume at 2131951831 after custom_border at 2131951828. The singular and plural
     * del_other_ forms are separate ids, 2131951831 and 2131951832, and nothing in this class
     * chooses between them.
     */
    public static final int del_other_unselect_file_from_smart_shot = 2131951831;
    public static final int del_other_unselect_files_from_smart_shot = 2131951832;
    public static final int delete = 2131951833;
    public static final int delete_button = 2131951834;
    public static final int delete_confirmation = 2131951835;
    public static final int delete_item = 2131951836;
    public static final int delete_options = 2131951837;
    /**
     * delete_options at 2131951837 is followed by 2131951839, so 2131951838 belongs to no field
     * here.
     */
    public static final int delete_smart_shot_group_same_time = 2131951839;
    public static final int delete_trash_items_dialog_message = 2131951840;
    public static final int delete_trash_photo_dialog_message = 2131951841;
    public static final int delete_trash_video_dialog_message = 2131951842;
    public static final int delete_with_no_popover = 2131951843;
    public static final int deleting = 2131951844;
    public static final int details = 2131951845;
    public static final int details_size = 2131951846;
    public static final int details_title_camera = 2131951847;
    public static final int details_title_coordinates = 2131951848;
    public static final int details_title_drm = 2131951849;
    public static final int details_title_estimated_location = 2131951850;
    public static final int details_title_file = 2131951851;
    public static final int details_title_location = 2131951852;
    public static final int device = 2131951853;
    public static final int dialog_action_cancel = 2131951854;
    public static final int dialog_action_copy = 2131951855;
    public static final int dialog_action_create = 2131951856;
    public static final int dialog_action_delete = 2131951857;
    public static final int dialog_action_empty = 2131951858;
    public static final int dialog_action_move = 2131951859;
    public static final int dialog_action_rename = 2131951860;
    /**
     * After dialog_action_rename at 2131951860 the numbers resume at 2131951865, skipping four
     * values.
     */
    public static final int dialog_hint_create_album = 2131951865;
    public static final int dialog_hint_enter_album = 2131951866;
    public static final int dialog_message_clean_up_photo = 2131951867;
    public static final int dialog_message_clean_up_photo_permanently = 2131951868;
    public static final int dialog_message_clean_up_photos = 2131951869;
    public static final int dialog_message_clean_up_photos_permanently = 2131951870;
    public static final int dialog_message_delete_album = 2131951871;
    public static final int dialog_message_delete_albums = 2131951872;
    public static final int dialog_message_delete_item_permanently = 2131951873;
    public static final int dialog_message_delete_items_permanently = 2131951874;
    public static final int dialog_message_empty_trash = 2131951875;
    public static final int dialog_remember_choice = 2131951876;
    public static final int dialog_tip_existed_album_name = 2131951877;
    public static final int dialog_tip_invalid_album_name = 2131951878;
    /**
     * Each dialog_title_clean_up_ entry pairs by suffix with a dialog_message_clean_up_ entry
     * above, and in all four pairs the title is 12 higher: 2131951879 against 2131951867 for
     * photo, up to 2131951882 against 2131951870 for photos_permanently. Nothing computes that
     * offset; it is only how the numbers fall.
     */
    public static final int dialog_title_clean_up_photo = 2131951879;
    public static final int dialog_title_clean_up_photo_permanently = 2131951880;
    public static final int dialog_title_clean_up_photos = 2131951881;
    public static final int dialog_title_clean_up_photos_permanently = 2131951882;
    /**
     * dialog_title_clean_up_photos_permanently at 2131951882 is followed by 2131951884 here.
     * Later, dialog_title_empty_trash at 2131951890 is followed by dialog_title_recover_items at
     * 2131951892, so the dialog_title_ run is not contiguous.
     */
    public static final int dialog_title_create_album = 2131951884;
    public static final int dialog_title_delete_album = 2131951885;
    public static final int dialog_title_delete_albums = 2131951886;
    public static final int dialog_title_delete_item_permanently = 2131951887;
    public static final int dialog_title_delete_items = 2131951888;
    public static final int dialog_title_delete_items_permanently = 2131951889;
    public static final int dialog_title_empty_trash = 2131951890;
    public static final int dialog_title_recover_items = 2131951892;
    public static final int dialog_title_rename_album = 2131951893;
    public static final int discover_people_category = 2131951894;
    public static final int discover_scene_categories = 2131951895;
    public static final int do_not_prompt_again = 2131951896;
    public static final int done = 2131951897;
    public static final int download_failure = 2131951898;
    public static final int downsample = 2131951899;
    public static final int draw_clear = 2131951901;
    public static final int draw_color = 2131951902;
    public static final int draw_hue = 2131951903;
    public static final int draw_saturation = 2131951904;
    public static final int draw_size = 2131951905;
    public static final int draw_size_accept = 2131951906;
    public static final int draw_size_title = 2131951907;
    public static final int draw_style = 2131951908;
    public static final int draw_style_brush_marker = 2131951909;
    public static final int draw_style_brush_spatter = 2131951910;
    public static final int draw_style_line = 2131951911;
    public static final int draw_value = 2131951912;
    public static final int drm_begin = 2131951913;
    public static final int drm_can_forward = 2131951914;
    public static final int drm_can_not_forward = 2131951915;
    public static final int drm_consume_dialog_msg = 2131951916;
    public static final int drm_consume_dialog_title = 2131951917;
    public static final int drm_current_right = 2131951918;
    public static final int drm_delete_invalid_content = 2131951919;
    public static final int drm_end = 2131951920;
    public static final int drm_no_contact_icon = 2131951921;
    public static final int drm_no_crop = 2131951922;
    public static final int drm_no_license = 2131951923;
    public static final int drm_no_limitation = 2131951924;
    public static final int drm_no_share = 2131951925;
    public static final int drm_no_valid_right = 2131951926;
    public static final int drm_not_shared = 2131951927;
    public static final int drm_not_support_wifidisplay = 2131951928;
    public static final int drm_protection_status = 2131951929;
    public static final int drm_renew_dialog_content = 2131951930;
    public static final int drm_renew_dialog_title = 2131951931;
    public static final int drm_toast_license_expired = 2131951932;
    public static final int drm_use_left = 2131951933;
    public static final int drm_wifidisplay_cancel = 2131951934;
    public static final int drm_wifidisplay_continue = 2131951935;
    public static final int drm_wifidisplay_message = 2131951936;
    public static final int drm_wifidisplay_title = 2131951937;
    public static final int duration = 2131951938;
    public static final int edge = 2131951939;
    public static final int edit = 2131951940;
    public static final int edit_button = 2131951941;
    public static final int editor_chan_sat_blue = 2131951943;
    public static final int editor_chan_sat_cyan = 2131951944;
    public static final int editor_chan_sat_green = 2131951945;
    public static final int editor_chan_sat_magenta = 2131951946;
    public static final int editor_chan_sat_main = 2131951947;
    public static final int editor_chan_sat_red = 2131951948;
    public static final int editor_chan_sat_yellow = 2131951949;
    public static final int editor_grad_brightness = 2131951950;
    public static final int editor_grad_contrast = 2131951951;
    public static final int editor_grad_new = 2131951952;
    public static final int editor_grad_saturation = 2131951953;
    public static final int editor_grad_style = 2131951954;
    public static final int error_icon_content_description = 2131951957;
    public static final int exit = 2131951958;
    public static final int exit_save = 2131951959;
    public static final int exit_save_message = 2131951960;
    /**
     * The largest skip so far: exit_save_message holds 2131951960 and this entry 2131952014, so
     * the 53 numbers from 2131951961 to 2131952013 belong to no field in this class.
     */
    public static final int explore_category_empty_image_tip = 2131952014;
    public static final int explore_memory_empty_image_tip = 2131952015;
    public static final int explore_people_empty_image_tip = 2131952016;
    public static final int explore_tab = 2131952017;
    public static final int export_flattened = 2131952018;
    public static final int export_image = 2131952019;
    public static final int exposed_dropdown_menu_content_description = 2131952020;
    public static final int exposure = 2131952021;
    public static final int exposure_time = 2131952022;
    public static final int fab_transformation_scrim_behavior = 2131952023;
    public static final int fab_transformation_sheet_behavior = 2131952024;
    public static final int face_album_desc = 2131952025;
    public static final int face_album_hide_tip = 2131952026;
    public static final int face_album_item_hide = 2131952027;
    public static final int face_album_item_merge = 2131952028;
    public static final int face_album_item_merge_tip = 2131952029;
    public static final int face_album_item_name = 2131952030;
    public static final int face_album_item_unhide = 2131952031;
    public static final int face_album_unHide_tip = 2131952032;
    public static final int face_classify_explore_more = 2131952033;
    public static final int face_classify_guide_charging_tips = 2131952034;
    public static final int face_classify_progress_add_new_photos_tip = 2131952035;
    public static final int face_classify_progress_finish_tips = 2131952036;
    public static final int face_classify_progress_tips = 2131952037;
    public static final int face_classify_pull_down = 2131952038;
    public static final int face_item_remove = 2131952039;
    public static final int face_item_remove_tip = 2131952040;
    public static final int face_items_remove_tip = 2131952041;
    public static final int face_show = 2131952042;
    public static final int fail_to_load_image = 2131952043;
    public static final int fail_trim = 2131952044;
    /**
     * fail_trim at 2131952044 is followed here by 2131952048, skipping three values.
     */
    public static final int favourite_button = 2131952048;
    public static final int ffx_bleach = 2131952049;
    public static final int ffx_blue_crush = 2131952050;
    public static final int ffx_bw_contrast = 2131952051;
    public static final int ffx_instant = 2131952052;
    public static final int ffx_original = 2131952053;
    public static final int ffx_punch = 2131952054;
    public static final int ffx_vintage = 2131952055;
    public static final int ffx_washout = 2131952056;
    public static final int ffx_washout_color = 2131952057;
    public static final int ffx_x_process = 2131952058;
    /**
     * 2131952059 has no field; it lies between ffx_x_process and this entry. From here the
     * filtershow_ run climbs by one with no gaps to filtershow_version_original at 2131952105, 46
     * entries in all.
     */
    public static final int filtershow_add_button_looks = 2131952060;
    public static final int filtershow_add_button_versions = 2131952061;
    public static final int filtershow_aurora = 2131952062;
    public static final int filtershow_auto_edit = 2131952063;
    public static final int filtershow_deblur = 2131952064;
    public static final int filtershow_dehaze = 2131952065;
    public static final int filtershow_demorie = 2131952066;
    public static final int filtershow_dusk = 2131952067;
    public static final int filtershow_exif_aperture = 2131952068;
    public static final int filtershow_exif_copyright = 2131952069;
    public static final int filtershow_exif_date = 2131952070;
    public static final int filtershow_exif_exposure_time = 2131952071;
    public static final int filtershow_exif_f_stop = 2131952072;
    public static final int filtershow_exif_focal_length = 2131952073;
    public static final int filtershow_exif_iso = 2131952074;
    public static final int filtershow_exif_model = 2131952075;
    public static final int filtershow_exif_subject_distance = 2131952076;
    public static final int filtershow_frame = 2131952077;
    /**
     * filtershow_fenbetix holds 2131952078, one above filtershow_frame, even though its name sorts
     * before frame. Value order here does not follow name order, so sorting the names is no
     * reliable route to a number.
     */
    public static final int filtershow_fenbetix = 2131952078;
    public static final int filtershow_manage_preset = 2131952079;
    public static final int filtershow_new_preset = 2131952080;
    public static final int filtershow_none = 2131952081;
    public static final int filtershow_notification_label = 2131952082;
    public static final int filtershow_notification_message = 2131952083;
    public static final int filtershow_overcast = 2131952084;
    public static final int filtershow_preset_name = 2131952085;
    public static final int filtershow_redo = 2131952086;
    public static final int filtershow_save = 2131952087;
    public static final int filtershow_save_button_copy = 2131952088;
    public static final int filtershow_save_button_overwrite = 2131952089;
    public static final int filtershow_save_message = 2131952090;
    public static final int filtershow_save_no_ask = 2131952091;
    public static final int filtershow_save_preset = 2131952092;
    public static final int filtershow_save_title = 2131952093;
    public static final int filtershow_saving_image = 2131952094;
    public static final int filtershow_show_info_panel = 2131952095;
    public static final int filtershow_show_info_panel_exif = 2131952096;
    public static final int filtershow_show_info_panel_histogram = 2131952097;
    public static final int filtershow_show_info_panel_name = 2131952098;
    public static final int filtershow_show_info_panel_size = 2131952099;
    public static final int filtershow_sky = 2131952100;
    public static final int filtershow_star_sky = 2131952101;
    public static final int filtershow_thunder = 2131952102;
    public static final int filtershow_undo = 2131952103;
    public static final int filtershow_version_current = 2131952104;
    public static final int filtershow_version_original = 2131952105;
    /**
     * flash at 2131952107 follows filtershow_version_original at 2131952105, so 2131952106 is
     * unheld. The same happens just below with 2131952112, between folder_download and
     * forbid_edit_root_dir.
     */
    public static final int flash = 2131952107;
    public static final int flash_off = 2131952108;
    public static final int flash_on = 2131952109;
    public static final int focal_length = 2131952110;
    public static final int folder_download = 2131952111;
    public static final int forbid_edit_root_dir = 2131952113;
    /**
     * Blank final set to 2131952115 by the static block. 2131952114, between forbid_edit_root_dir
     * and this entry, has no field.
     */
    public static final int free_up_tip;
    public static final int fuzzy_photos = 2131952116;
    public static final int gallery_not_activate = 2131952117;
    /**
     * gallery_not_activate at 2131952117 jumps to 2131952152 here, leaving 34 numbers without a
     * field.
     */
    public static final int google_lens = 2131952152;
    public static final int gotit = 2131952155;
    public static final int grad = 2131952156;
    public static final int help_and_feed_back = 2131952157;
    public static final int hide_bottom_view_on_scroll_behavior = 2131952158;
    public static final int hide_imagestate_panel = 2131952159;
    public static final int highlight_recovery = 2131952160;
    /**
     * highlight_recovery at 2131952160 is followed by 2131952164 here, skipping three numbers. Two
     * more are skipped between hongkong at 2131952166 and hue at 2131952169.
     */
    public static final int history = 2131952164;
    public static final int history_original = 2131952165;
    public static final int hongkong = 2131952166;
    public static final int hue = 2131952169;
    public static final int icon_content_description = 2131952170;
    public static final int imageBrush = 2131952172;
    public static final int imageDraw = 2131952173;
    public static final int imageState = 2131952174;
    /**
     * Blank final given 2131952175. The img_ entries from here through img_clear_tip occupy the
     * eight numbers 2131952175 to 2131952182, but only img_clear and img_clear_scanning_notify
     * have constant initializers. A reader of img_clear therefore gets an inlined copy, while a
     * reader of img_clear_tip loads the value from this class.
     */
    public static final int img_clean_up;
    public static final int img_clean_up_count;
    public static final int img_clear = 2131952177;
    public static final int img_clear_cost_time_tip_minute;
    public static final int img_clear_cost_time_tip_sec;
    public static final int img_clear_scanning_notify = 2131952180;
    public static final int img_clear_sd_eject_tip;
    public static final int img_clear_tip;
    /**
     * fenbetix_process at 2131952183 comes straight after img_clear_tip at 2131952182 rather than
     * among names starting with f, another place where number order ignores name order.
     */
    public static final int fenbetix_process = 2131952183;
    public static final int insufficient_storage_space_tips = 2131952184;
    public static final int invalid_mask = 2131952185;
    public static final int iso = 2131952186;
    public static final int item_view_role_description = 2131952187;
    public static final int kmeans = 2131952188;
    public static final int last_shot = 2131952189;
    /**
     * last_shot ends at 2131952189 and loading_video resumes at 2131952200, so the ten numbers
     * 2131952190 to 2131952199 have no field.
     */
    public static final int loading_video = 2131952200;
    public static final int lut_filter_10_mono = 2131952201;
    public static final int lut_filter_1_vivid = 2131952202;
    public static final int lut_filter_2_pop = 2131952203;
    public static final int lut_filter_3_modern = 2131952204;
    public static final int lut_filter_4_cool = 2131952205;
    public static final int lut_filter_5_faded = 2131952206;
    public static final int lut_filter_6_classic = 2131952207;
    public static final int lut_filter_7_retro = 2131952208;
    public static final int lut_filter_8_warm = 2131952209;
    public static final int lut_filter_9_film = 2131952210;
    public static final int macao = 2131952211;
    /**
     * macao at 2131952211 jumps to 2131952215 here, skipping three numbers.
     */
    public static final int main_tab_moments = 2131952215;
    public static final int maker = 2131952216;
    public static final int manual = 2131952217;
    public static final int material_clock_display_divider = 2131952218;
    public static final int material_clock_toggle_content_description = 2131952219;
    public static final int material_hour_selection = 2131952220;
    public static final int material_hour_suffix = 2131952221;
    public static final int material_minute_selection = 2131952222;
    public static final int material_minute_suffix = 2131952223;
    public static final int material_slider_range_end = 2131952224;
    public static final int material_slider_range_start = 2131952225;
    public static final int material_timepicker_am = 2131952226;
    public static final int material_timepicker_clock_mode_description = 2131952227;
    public static final int material_timepicker_hour = 2131952228;
    public static final int material_timepicker_minute = 2131952229;
    public static final int material_timepicker_pm = 2131952230;
    public static final int material_timepicker_select_time = 2131952231;
    public static final int material_timepicker_text_input_mode_description = 2131952232;
    /**
     * material_timepicker_text_input_mode_description at 2131952232 jumps to 2131952240, skipping
     * seven. The media_item_view_ run then rises by one through 2131952250 across its eleven
     * entries.
     */
    public static final int media_item_view_delete_action_cancel = 2131952240;
    public static final int media_item_view_delete_action_delete = 2131952241;
    public static final int media_item_view_delete_action_recover = 2131952242;
    public static final int media_item_view_delete_image_tip = 2131952243;
    public static final int media_item_view_delete_video_tip = 2131952244;
    public static final int media_item_view_quick_delete_fenretec = 2131952245;
    public static final int media_item_view_quick_delete_image = 2131952246;
    public static final int media_item_view_quick_delete_undo = 2131952247;
    public static final int media_item_view_quick_delete_video = 2131952248;
    public static final int media_item_view_recover_image_tip = 2131952249;
    public static final int media_item_view_recover_video_tip = 2131952250;
    /**
     * media_item_view_recover_video_tip at 2131952250 is followed by 2131952269 here, skipping 18
     * numbers. The memory_ run then rises by one up to memory_widget_desc at 2131952299.
     */
    public static final int memory = 2131952269;
    public static final int memory_album = 2131952270;
    public static final int memory_amount = 2131952271;
    public static final int memory_cover_image = 2131952272;
    public static final int memory_date = 2131952273;
    public static final int memory_delete_content_tip = 2131952274;
    public static final int memory_delete_title = 2131952275;
    public static final int memory_location = 2131952276;
    public static final int memory_photos = 2131952277;
    public static final int memory_picture_too_large = 2131952278;
    public static final int memory_remove_message = 2131952279;
    public static final int memory_remove_one_message = 2131952280;
    public static final int memory_screen_add = 2131952281;
    public static final int memory_screen_name = 2131952282;
    public static final int memory_screen_no_permissions_tips = 2131952283;
    public static final int memory_screen_permissions_details = 2131952284;
    public static final int memory_summary = 2131952285;
    public static final int memory_theme_title_dynamic = 2131952286;
    public static final int memory_theme_title_joyful = 2131952287;
    public static final int memory_theme_title_peaceful = 2131952288;
    public static final int memory_theme_title_retro = 2131952289;
    public static final int memory_theme_title_sentimental = 2131952290;
    public static final int memory_title = 2131952291;
    public static final int memory_video_no_content = 2131952292;
    public static final int memory_video_no_content_desc = 2131952293;
    public static final int memory_video_save_completed = 2131952294;
    public static final int memory_video_save_finish = 2131952295;
    public static final int memory_video_saving = 2131952296;
    public static final int memory_video_share = 2131952297;
    public static final int memory_widget_default_detail = 2131952298;
    public static final int memory_widget_desc = 2131952299;
    public static final int menu_settings = 2131952300;
    public static final int mirror = 2131952301;
    public static final int model = 2131952302;
    public static final int modified_time = 2131952303;
    public static final int moments_create_collage = 2131952304;
    public static final int moments_day_view = 2131952305;
    public static final int moments_month_view = 2131952306;
    public static final int moments_select_item = 2131952307;
    public static final int moments_staggered_view = 2131952308;
    public static final int moments_tab = 2131952309;
    /**
     * Blank final set to 2131952310, with moments_yesterday also blank at 2131952311. Both sit
     * between moments_tab at 2131952309 and move_failed_after_choose_dir_toast at 2131952312, and
     * both are read through this class at run time.
     */
    public static final int moments_today;
    public static final int moments_yesterday;
    public static final int move_failed_after_choose_dir_toast = 2131952312;
    public static final int move_to = 2131952313;
    public static final int move_to_album = 2131952314;
    public static final int movie_view_label = 2131952315;
    public static final int msg_continue = 2131952316;
    public static final int msg_copy_no_burst_shot = 2131952317;
    public static final int msg_copy_no_drm = 2131952318;
    public static final int msg_copy_no_drm_and_burst_shot = 2131952319;
    public static final int msg_copy_no_drm_and_smart_shot = 2131952320;
    public static final int msg_copy_no_smart_shot = 2131952321;
    public static final int msg_get_sdcard_access_permission_content = 2131952322;
    public static final int msg_get_sdcard_access_permission_title = 2131952323;
    public static final int msg_private_no_sdcard = 2131952324;
    public static final int msg_sdcard_no_permission_access = 2131952325;
    /**
     * The mtrl_ run holds 35 entries with the consecutive numbers 2131952326 to 2131952360, from
     * the badge descriptions through the picker toggles.
     */
    public static final int mtrl_badge_numberless_content_description = 2131952326;
    public static final int mtrl_chip_close_icon_content_description = 2131952327;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131952328;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131952329;
    public static final int mtrl_picker_a11y_next_month = 2131952330;
    public static final int mtrl_picker_a11y_prev_month = 2131952331;
    public static final int mtrl_picker_announce_current_selection = 2131952332;
    public static final int mtrl_picker_cancel = 2131952333;
    public static final int mtrl_picker_confirm = 2131952334;
    public static final int mtrl_picker_date_header_selected = 2131952335;
    public static final int mtrl_picker_date_header_title = 2131952336;
    public static final int mtrl_picker_date_header_unselected = 2131952337;
    public static final int mtrl_picker_day_of_week_column_header = 2131952338;
    public static final int mtrl_picker_invalid_format = 2131952339;
    public static final int mtrl_picker_invalid_format_example = 2131952340;
    public static final int mtrl_picker_invalid_format_use = 2131952341;
    public static final int mtrl_picker_invalid_range = 2131952342;
    public static final int mtrl_picker_navigate_to_year_description = 2131952343;
    public static final int mtrl_picker_out_of_range = 2131952344;
    public static final int mtrl_picker_range_header_only_end_selected = 2131952345;
    public static final int mtrl_picker_range_header_only_start_selected = 2131952346;
    public static final int mtrl_picker_range_header_selected = 2131952347;
    public static final int mtrl_picker_range_header_title = 2131952348;
    public static final int mtrl_picker_range_header_unselected = 2131952349;
    public static final int mtrl_picker_save = 2131952350;
    public static final int mtrl_picker_text_input_date_hint = 2131952351;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131952352;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131952353;
    public static final int mtrl_picker_text_input_day_abbr = 2131952354;
    public static final int mtrl_picker_text_input_month_abbr = 2131952355;
    public static final int mtrl_picker_text_input_year_abbr = 2131952356;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131952357;
    public static final int mtrl_picker_toggle_to_day_selection = 2131952358;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131952359;
    public static final int mtrl_picker_toggle_to_year_selection = 2131952360;
    public static final int multi_pick_deselect_item = 2131952361;
    public static final int mute = 2131952362;
    public static final int my_creations_title = 2131952363;
    public static final int name = 2131952364;
    public static final int name_exist = 2131952365;
    /**
     * Numbers jump from name_exist at 2131952365 to 2131952371 here, and later from
     * nxtvision_switch at 2131952383 to ok at 2131952391.
     */
    public static final int negative = 2131952371;
    public static final int no_content = 2131952373;
    public static final int no_content_desc = 2131952374;
    public static final int no_favorite_desc = 2131952375;
    public static final int no_internet_contect_text = 2131952376;
    public static final int no_memory_album_available = 2131952377;
    public static final int no_video_story_desc = 2131952379;
    public static final int none = 2131952380;
    public static final int not_support_split_screen = 2131952382;
    public static final int nxtvision_switch = 2131952383;
    public static final int ok = 2131952391;
    public static final int original = 2131952392;
    public static final int original_picture_text = 2131952393;
    public static final int other_options = 2131952394;
    public static final int password_toggle_content_description = 2131952395;
    public static final int path = 2131952396;
    public static final int path_password_eye = 2131952397;
    public static final int path_password_eye_mask_strike_through = 2131952398;
    public static final int path_password_eye_mask_visible = 2131952399;
    public static final int path_password_strike_through = 2131952400;
    public static final int permission_allow_content_tip = 2131952401;
    public static final int permission_exit = 2131952402;
    public static final int permission_grant_access_des = 2131952403;
    public static final int permission_grant_access_title = 2131952404;
    public static final int permission_request = 2131952405;
    public static final int permission_request_content_tip = 2131952406;
    public static final int permission_settings = 2131952407;
    public static final int permissions_hi = 2131952408;
    public static final int phone_size = 2131952409;
    public static final int photo_edit_toggle_version = 2131952410;
    public static final int photo_have_been_copied_to = 2131952411;
    public static final int photo_have_been_moved_to = 2131952412;
    public static final int photo_highlight_desc = 2131952413;
    /**
     * 2131952414 is skipped between photo_highlight_desc and this entry. 2131952421 is skipped
     * just below, between photoeditor_could_not_detect_sky and photoeditor_draw.
     */
    public static final int photoedit_text_dialog_content = 2131952415;
    public static final int photoedit_text_dialog_ok = 2131952416;
    public static final int photoedit_text_dialog_title = 2131952417;
    public static final int photoeditor_bubble = 2131952418;
    public static final int photoeditor_can_not_crop = 2131952419;
    public static final int photoeditor_could_not_detect_sky = 2131952420;
    public static final int photoeditor_draw = 2131952422;
    public static final int photoeditor_erase = 2131952423;
    public static final int photoeditor_font = 2131952424;
    public static final int photoeditor_forward = 2131952425;
    public static final int photoeditor_hint = 2131952426;
    /**
     * This photoeditor_ entry holds 2131952427, one above photoeditor_hint, although its name
     * sorts before hint. photoeditor_fenbetix_tips follows at 2131952428, before
     * photoeditor_mosaic.
     */
    public static final int photoeditor_fenbetix_area_too_large = 2131952427;
    public static final int photoeditor_fenbetix_tips = 2131952428;
    public static final int photoeditor_mosaic = 2131952429;
    public static final int photoeditor_opacity = 2131952430;
    public static final int photoeditor_pen_arrow = 2131952431;
    public static final int photoeditor_pen_circle = 2131952432;
    public static final int photoeditor_pen_curve = 2131952433;
    public static final int photoeditor_pen_line = 2131952434;
    public static final int photoeditor_pen_rect = 2131952435;
    public static final int photoeditor_picture_too_small = 2131952436;
    public static final int photoeditor_signature = 2131952437;
    public static final int photoeditor_style = 2131952438;
    public static final int photoeditor_text = 2131952439;
    public static final int photos_have_been_copied_to = 2131952440;
    public static final int photos_have_been_moved_to = 2131952441;
    public static final int picture_limit_reached = 2131952442;
    public static final int please_wait = 2131952443;
    public static final int preload_permission_desc = 2131952444;
    public static final int preload_permission_label = 2131952445;
    public static final int preview_burst_shots = 2131952446;
    public static final int preview_image = 2131952447;
    public static final int print = 2131952448;
    public static final int print_image = 2131952449;
    public static final int privacy_policy = 2131952450;
    /**
     * 2131952451 lies between privacy_policy at 2131952450 and prompt at 2131952452 and has no
     * field.
     */
    public static final int prompt = 2131952452;
    public static final int quality = 2131952453;
    public static final int quick_browse_guide_delete = 2131952454;
    public static final int quick_browse_guide_undo = 2131952455;
    public static final int quick_browse_guide_undo_burst_shot = 2131952456;
    public static final int quick_delete = 2131952457;
    public static final int recover = 2131952458;
    public static final int recover_audio = 2131952459;
    public static final int redeye = 2131952460;
    public static final int refocus_button = 2131952461;
    public static final int remove_audio = 2131952462;
    public static final int remove_location = 2131952463;
    /**
     * remove_location holds 2131952463 and this entry 2131952465, so 2131952464 is unheld.
     */
    public static final int remove_unsupported_photos = 2131952465;
    public static final int remove_vavourite = 2131952466;
    public static final int rename_failed_after_choose_dir_toast = 2131952467;
    public static final int replace_fail = 2131952468;
    public static final int replace_media_item_title = 2131952469;
    public static final int request_permissions_tips = 2131952470;
    public static final int reset = 2131952471;
    public static final int reset_effect = 2131952472;
    public static final int resolution = 2131952473;
    public static final int resolution_size = 2131952474;
    public static final int rotate = 2131952475;
    /**
     * rotate at 2131952475 is followed by 2131952483 here, skipping seven numbers.
     */
    public static final int sample_video_story_title = 2131952483;
    public static final int saturation = 2131952484;
    public static final int save = 2131952485;
    public static final int save_and_exit = 2131952486;
    public static final int save_and_processing = 2131952487;
    public static final int save_before_exit = 2131952488;
    public static final int save_edited_photo = 2131952489;
    public static final int save_edited_video = 2131952490;
    public static final int save_error = 2131952491;
    public static final int save_failed_after_choose_dir_toast = 2131952492;
    public static final int save_failed_toast = 2131952493;
    public static final int save_file_failed = 2131952494;
    /**
     * The singular and plural save entries differ by 2, not 1: save_file_failed 2131952494 against
     * save_files_failed 2131952496, and this entry 2131952495 against save_files_from_smart_shot
     * 2131952497.
     */
    public static final int save_file_from_smart_shot = 2131952495;
    public static final int save_files_failed = 2131952496;
    public static final int save_files_from_smart_shot = 2131952497;
    /**
     * save_files_from_smart_shot at 2131952497 jumps to 2131952500 here, leaving two numbers
     * without a field.
     */
    public static final int save_options = 2131952500;
    public static final int save_selected_burst_shots = 2131952501;
    public static final int save_without_any_changes = 2131952502;
    public static final int saving_image = 2131952503;
    public static final int scan = 2131952504;
    /**
     * Blank final given 2131952505, between scan at 2131952504 and search at 2131952506. Like
     * every blank entry it cannot be a case label, so a switch over an id must reach it through if
     * tests or a default branch.
     */
    public static final int screen_photos;
    public static final int search = 2131952506;
    public static final int search_hint = 2131952507;
    public static final int search_menu_title = 2131952508;
    public static final int search_no_data = 2131952509;
    public static final int select = 2131952510;
    public static final int select_albums = 2131952511;
    public static final int select_all = 2131952512;
    public static final int select_cover_image = 2131952513;
    public static final int select_image = 2131952514;
    public static final int select_item = 2131952515;
    public static final int select_memory_photos = 2131952516;
    public static final int select_option = 2131952517;
    public static final int select_output_settings = 2131952518;
    public static final int select_video_story = 2131952519;
    public static final int set_as = 2131952520;
    public static final int set_as_private = 2131952521;
    public static final int set_as_public = 2131952522;
    public static final int set_as_wallpaper = 2131952523;
    public static final int set_best_shot = 2131952524;
    public static final int set_image = 2131952525;
    public static final int setting_wallpaper = 2131952526;
    public static final int settings = 2131952527;
    public static final int shadow_recovery = 2131952528;
    public static final int share = 2131952529;
    public static final int share_button = 2131952530;
    public static final int share_too_many_items = 2131952531;
    public static final int share_with = 2131952532;
    /**
     * share_with at 2131952532 is followed by sharpness at 2131952534, so 2131952533 is unheld.
     */
    public static final int sharpness = 2131952534;
    public static final int show_imagestate_panel = 2131952535;
    /**
     * The static block assigns 2131952536, which fits between show_imagestate_panel at 2131952535
     * and size at 2131952537.
     */
    public static final int similar_photos;
    public static final int size = 2131952537;
    public static final int slideshow = 2131952538;
    public static final int slow_motion = 2131952539;
    public static final int smart_album_edit_menu_remove = 2131952540;
    public static final int smart_album_progress_tips = 2131952541;
    public static final int smart_albums = 2131952542;
    /**
     * The 26 smart_albums_label_ entries fill 2131952543 through 2131952568 with no skip. plant
     * and plants are distinct fields one apart, 2131952560 and 2131952561.
     */
    public static final int smart_albums_label_beach = 2131952543;
    public static final int smart_albums_label_bluesky = 2131952544;
    public static final int smart_albums_label_building = 2131952545;
    public static final int smart_albums_label_cat = 2131952546;
    public static final int smart_albums_label_documents = 2131952547;
    public static final int smart_albums_label_dog = 2131952548;
    public static final int smart_albums_label_fireworks = 2131952549;
    public static final int smart_albums_label_flower = 2131952550;
    public static final int smart_albums_label_food = 2131952551;
    public static final int smart_albums_label_landscape = 2131952552;
    public static final int smart_albums_label_lawn = 2131952553;
    public static final int smart_albums_label_leaf = 2131952554;
    public static final int smart_albums_label_night = 2131952555;
    public static final int smart_albums_label_nothing = 2131952556;
    public static final int smart_albums_label_people = 2131952557;
    public static final int smart_albums_label_pets = 2131952558;
    public static final int smart_albums_label_place = 2131952559;
    public static final int smart_albums_label_plant = 2131952560;
    public static final int smart_albums_label_plants = 2131952561;
    public static final int smart_albums_label_show = 2131952562;
    public static final int smart_albums_label_snow = 2131952563;
    public static final int smart_albums_label_streetscape = 2131952564;
    public static final int smart_albums_label_succulent = 2131952565;
    public static final int smart_albums_label_sunset = 2131952566;
    public static final int smart_albums_label_text = 2131952567;
    public static final int smart_albums_label_wallpaper = 2131952568;
    public static final int smart_albums_title = 2131952569;
    public static final int smart_albums_welcome_tip = 2131952570;
    public static final int smart_item_remove_tip = 2131952571;
    public static final int smart_shot = 2131952572;
    public static final int state_panel_original = 2131952573;
    public static final int state_panel_result = 2131952574;
    public static final int status_bar_notification_info_overflow = 2131952575;
    public static final int straighten = 2131952576;
    public static final int style_0_crayon = 2131952577;
    public static final int style_1_romance = 2131952578;
    public static final int style_2_gouache = 2131952579;
    public static final int style_3_sketch = 2131952580;
    public static final int style_4_mosaic = 2131952581;
    public static final int style_5_pointillism = 2131952582;
    public static final int style_6_iridescent = 2131952583;
    public static final int switch_to_camera = 2131952584;
    public static final int symbol_and = 2131952585;
    public static final int tab_albums = 2131952586;
    public static final int tab_create = 2131952587;
    public static final int tab_labels = 2131952588;
    /**
     * tab_labels at 2131952588 is followed by 2131952590 here, so 2131952589 has no field.
     */
    public static final int tab_memories = 2131952590;
    public static final int taiwan = 2131952591;
    public static final int taken_time = 2131952592;
    /**
     * The talkback_button_ run from here to talkback_button_video_save at 2131952644 skips only
     * one number, 2131952612, between talkback_button_done and talkback_button_external_preview.
     */
    public static final int talkback_button_adjust = 2131952593;
    public static final int talkback_button_advanced_feature = 2131952594;
    public static final int talkback_button_angled = 2131952595;
    public static final int talkback_button_arrow = 2131952596;
    public static final int talkback_button_bold = 2131952597;
    public static final int talkback_button_bubble_five = 2131952598;
    public static final int talkback_button_bubble_four = 2131952599;
    public static final int talkback_button_bubble_one = 2131952600;
    public static final int talkback_button_bubble_six = 2131952601;
    public static final int talkback_button_bubble_three = 2131952602;
    public static final int talkback_button_bubble_two = 2131952603;
    public static final int talkback_button_cancel = 2131952604;
    public static final int talkback_button_circle = 2131952605;
    public static final int talkback_button_color_slider = 2131952606;
    public static final int talkback_button_confirm = 2131952607;
    public static final int talkback_button_crop = 2131952608;
    public static final int talkback_button_crop_rotate = 2131952609;
    public static final int talkback_button_delete = 2131952610;
    public static final int talkback_button_done = 2131952611;
    public static final int talkback_button_external_preview = 2131952613;
    public static final int talkback_button_filters = 2131952614;
    public static final int talkback_button_font_five = 2131952615;
    public static final int talkback_button_font_four = 2131952616;
    public static final int talkback_button_font_one = 2131952617;
    public static final int talkback_button_font_six = 2131952618;
    public static final int talkback_button_font_three = 2131952619;
    public static final int talkback_button_font_two = 2131952620;
    public static final int talkback_button_frames = 2131952621;
    public static final int talkback_button_handwrite = 2131952622;
    public static final int talkback_button_hard_round = 2131952623;
    public static final int talkback_button_illustration_of_eraser = 2131952624;
    public static final int talkback_button_internal_preview = 2131952625;
    public static final int talkback_button_line = 2131952626;
    public static final int talkback_button_mirror = 2131952627;
    public static final int talkback_button_more = 2131952628;
    public static final int talkback_button_mosaic = 2131952629;
    public static final int talkback_button_not_enough_items_selected = 2131952630;
    public static final int talkback_button_rect = 2131952631;
    public static final int talkback_button_retouch = 2131952632;
    public static final int talkback_button_rotate = 2131952633;
    /**
     * The upper-case letters are part of these identifiers, so code must spell them exactly.
     * rotate_90_CCW is 2131952634 and rotate_90_CW is 2131952635.
     */
    public static final int talkback_button_rotate_90_CCW = 2131952634;
    public static final int talkback_button_rotate_90_CW = 2131952635;
    public static final int talkback_button_rotate_slider = 2131952636;
    public static final int talkback_button_scattered = 2131952637;
    public static final int talkback_button_shadow = 2131952638;
    public static final int talkback_button_soft_round = 2131952639;
    public static final int talkback_button_square = 2131952640;
    public static final int talkback_button_text = 2131952641;
    public static final int talkback_button_theme_selection = 2131952642;
    public static final int talkback_button_video_edit = 2131952643;
    public static final int talkback_button_video_save = 2131952644;
    /**
     * After talkback_button_video_save at 2131952644 the numbers jump to 2131952661 here, then to
     * 2131952667 for talkback_negative. The talkback_ names are therefore spread over three
     * separate stretches.
     */
    public static final int talkback_degree = 2131952661;
    public static final int talkback_negative = 2131952667;
    public static final int talkback_positive = 2131952668;
    public static final int templates = 2131952675;
    /**
     * templates at 2131952675 is followed by 2131952677 here, skipping 2131952676.
     */
    public static final int time = 2131952677;
    public static final int tinyplanet = 2131952678;
    public static final int title_activity_filter_show = 2131952679;
    public static final int toast_iris_invalid_in_eye_comfort = 2131952680;
    public static final int toast_iris_invalid_in_eye_comfort_alcatel = 2131952681;
    public static final int toast_iris_invalid_in_reading = 2131952682;
    public static final int toast_iris_invalid_in_reading_alcatel = 2131952683;
    /**
     * The number jumps from 2131952683 to 2131952687 here. The toast_tip_ run then rises by one to
     * toast_tip_rename_failed at 2131952698, twelve entries in all.
     */
    public static final int toast_tip_copy_file_failed = 2131952687;
    public static final int toast_tip_move_file_failed = 2131952688;
    public static final int toast_tip_new_nxtvision_on = 2131952689;
    public static final int toast_tip_new_nxtvision_on_alcatel = 2131952690;
    public static final int toast_tip_nxtvision_image_off = 2131952691;
    public static final int toast_tip_nxtvision_image_on = 2131952692;
    public static final int toast_tip_nxtvision_off = 2131952693;
    public static final int toast_tip_nxtvision_on = 2131952694;
    public static final int toast_tip_nxtvision_on_alcatel = 2131952695;
    public static final int toast_tip_nxtvision_video_off = 2131952696;
    public static final int toast_tip_nxtvision_video_on = 2131952697;
    public static final int toast_tip_rename_failed = 2131952698;
    public static final int too_many_pic_tip = 2131952699;
    /**
     * Blank final set to 2131952700, between too_many_pic_tip at 2131952699 and
     * too_much_pic_operation_tip at 2131952701. These three similar names take adjacent numbers,
     * but only the middle one is read at run time.
     */
    public static final int too_many_pic_to_op;
    public static final int too_much_pic_operation_tip = 2131952701;
    /**
     * Blank final set to 2131952702, right after too_much_pic_operation_tip. Among the
     * late-assigned numbers only unchecked, at 2131952713, is higher.
     */
    public static final int total_free_up_space_tip;
    public static final int trash = 2131952703;
    public static final int trash_file_deleted_day = 2131952704;
    public static final int trash_file_deleted_days = 2131952705;
    public static final int trim_action = 2131952706;
    public static final int trim_discard = 2131952707;
    public static final int trim_message = 2131952708;
    public static final int trim_save_into = 2131952709;
    public static final int trim_title = 2131952710;
    public static final int trim_too_short = 2131952711;
    public static final int trimming = 2131952712;
    /**
     * Blank final given 2131952713, between trimming at 2131952712 and undo at 2131952714. Its
     * partner checked sits 955 lower.
     */
    public static final int unchecked;
    public static final int undo = 2131952714;
    public static final int unit_mm = 2131952715;
    public static final int unknown = 2131952716;
    public static final int unknown_error = 2131952717;
    public static final int unmute = 2131952718;
    public static final int unsaved = 2131952719;
    public static final int unselect_all = 2131952720;
    /**
     * unselect_all at 2131952720 is followed by 2131952724 here, skipping three numbers.
     */
    public static final int vibrance = 2131952724;
    public static final int videoView_info_text_video_not_supported = 2131952725;
    /**
     * The widest skip in the table: videoView_info_text_video_not_supported holds 2131952725 and
     * this entry 2131952781, leaving 55 numbers without a field.
     */
    public static final int video_dismiss = 2131952781;
    public static final int video_edit_save_message = 2131952782;
    public static final int video_enlarge_mode = 2131952783;
    public static final int video_highlight_desc = 2131952784;
    public static final int video_loop = 2131952785;
    public static final int video_nfc_beam_error = 2131952786;
    public static final int video_normal_mode = 2131952787;
    public static final int video_save = 2131952788;
    public static final int video_story_create = 2131952789;
    public static final int video_story_max_video_count_toast = 2131952790;
    public static final int video_story_start = 2131952791;
    public static final int video_story_start_split_l = 2131952792;
    public static final int video_stretch_mode = 2131952793;
    public static final int vignette = 2131952794;
    public static final int vignette_contrast = 2131952795;
    public static final int vignette_exposure = 2131952796;
    public static final int vignette_falloff = 2131952797;
    public static final int vignette_main = 2131952798;
    public static final int vignette_saturation = 2131952799;
    /**
     * The last entries skip single values and small runs: 2131952800 before voice_search,
     * 2131952802 to 2131952804 before wbalance, and 2131952806 before white_balance.
     */
    public static final int voice_search = 2131952801;
    public static final int wbalance = 2131952805;
    public static final int white_balance = 2131952807;
    /**
     * Highest number declared here, 2131952808, which is 1192 above Fixed. The table declares
     * fewer fields than that span holds, so the numbers between the two ends are only partly used.
     */
    public static final int x = 2131952808;

    // Assigned at class init so these ids are not inlined as compile-time constants.
    static {
        // These statements run once, top to bottom, when the class is initialized, and a read of
        // any blank field triggers that. A read of a constant such as Fixed does not, because its
        // value is already copied into the reader. Each blank final must be assigned exactly once
        // here: dropping a line or assigning a field twice fails to compile.
        analyzing_clean_tip = 2131951700;
        analyzing_photos = 2131951701;
        blurred_photos = 2131951730;
        brightness_photos = 2131951736;
        // cancel is fetched from this class at run time, so a switch on an id cannot use case
        // StringIds.cancel, and comparisons against it need if tests instead.
        cancel = 2131951748;
        category_count_and_size = 2131951754;
        // checked here and unchecked on the last line are set independently. Swapping either value
        // changes every caller's result without a compile error, since any int is accepted.
        checked = 2131951758;
        clean_up = 2131951761;
        cleaned_count_and_size_tip = 2131951763;
        cleaned_only_one_img_and_size_tip = 2131951764;
        free_up_tip = 2131952115;
        // The six img_ assignments from here cover 2131952175, 2131952176, 2131952178, 2131952179,
        // 2131952181 and 2131952182. The two numbers they leave out, 2131952177 and 2131952180,
        // belong to the constants img_clear and img_clear_scanning_notify declared above.
        img_clean_up = 2131952175;
        img_clean_up_count = 2131952176;
        img_clear_cost_time_tip_minute = 2131952178;
        img_clear_cost_time_tip_sec = 2131952179;
        img_clear_sd_eject_tip = 2131952181;
        img_clear_tip = 2131952182;
        // moments_today and moments_yesterday get the adjacent numbers 2131952310 and 2131952311,
        // in the same order as their declarations.
        moments_today = 2131952310;
        moments_yesterday = 2131952311;
        screen_photos = 2131952505;
        similar_photos = 2131952536;
        too_many_pic_to_op = 2131952700;
        total_free_up_space_tip = 2131952702;
        // Last assignment and highest late number, 2131952713. The statements follow declaration
        // order, with numbers rising from 2131951700. Keeping new entries in that order makes the
        // block easy to check against the declarations, though Java accepts any order.
        unchecked = 2131952713;
    }
}
