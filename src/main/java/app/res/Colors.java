/*
 * Declares only int fields and reads none of them. All but three fields are set in their
 * declarations. img_clear_status_bg_color, scan_result_category_bg and tct_stander_accent_primary
 * are left blank and set in the static block at the end. Numbers that fall between the values of
 * two adjacent fields are simply taken by no field in this class.
 */
package app.res;

/**
 * Holds one int per name, and every value is distinct: the values rise strictly in the same order
 * as the names, from 2131099649 at the top to 2131100236 at the bottom. Most fields get their
 * value in the declaration, so Java treats them as constant variables. Any class that reads one of
 * those fields has the number copied into its own compiled code. If such a value is changed here,
 * every class that reads it must be recompiled, or it keeps using the old number.
 */
public final class Colors {
  /**
   * Lowest value in the class. New entries should keep the ascending order and must not reuse a
   * value already taken here, or two names would compare equal.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
  
  /**
   * Paired with the _dark entry above: the light value is exactly one higher. accent_material_dark
   * and accent_material_light, at 2131099674 and 2131099675, follow the same pattern.
   */
  public static final int abc_background_cache_hint_selector_material_light = 2131099650;
  
  public static final int abc_btn_colored_borderless_text_material = 2131099651;
  
  public static final int abc_btn_colored_text_material = 2131099652;
  
  public static final int abc_color_highlight_material = 2131099653;
  
  public static final int abc_decor_view_status_guard = 2131099654;
  
  public static final int abc_decor_view_status_guard_light = 2131099655;
  
  public static final int abc_hint_foreground_material_dark = 2131099656;
  
  public static final int abc_hint_foreground_material_light = 2131099657;
  
  public static final int abc_primary_text_disable_only_material_dark = 2131099658;
  
  public static final int abc_primary_text_disable_only_material_light = 2131099659;
  
  public static final int abc_primary_text_material_dark = 2131099660;
  
  public static final int abc_primary_text_material_light = 2131099661;
  
  public static final int abc_search_url_text = 2131099662;
  
  public static final int abc_search_url_text_normal = 2131099663;
  
  public static final int abc_search_url_text_pressed = 2131099664;
  
  public static final int abc_search_url_text_selected = 2131099665;
  
  public static final int abc_secondary_text_material_dark = 2131099666;
  
  public static final int abc_secondary_text_material_light = 2131099667;
  
  public static final int abc_tint_btn_checkable = 2131099668;
  
  public static final int abc_tint_default = 2131099669;
  
  public static final int abc_tint_edittext = 2131099670;
  
  public static final int abc_tint_seek_thumb = 2131099671;
  
  public static final int abc_tint_spinner = 2131099672;
  
  public static final int abc_tint_switch_track = 2131099673;
  
  public static final int accent_material_dark = 2131099674;
  
  public static final int accent_material_light = 2131099675;
  
  public static final int action_bar_background = 2131099676;
  
  public static final int action_button_gray_color = 2131099677;
  
  public static final int actionbar_background_color = 2131099678;
  
  public static final int actionbar_color = 2131099679;
  
  public static final int actionbar_title_color = 2131099680;
  
  public static final int activity_search_clear = 2131099681;
  
  public static final int activity_search_history = 2131099682;
  
  public static final int activity_search_line_divider = 2131099683;
  
  public static final int album_others_tips_dialog_background = 2131099684;
  
  public static final int album_shadow_color = 2131099685;
  
  /**
   * androidx_core_ripple_material_light has no _dark partner in this class.
   */
  public static final int androidx_core_ripple_material_light = 2131099686;
  
  public static final int androidx_core_secondary_text_default_material_light = 2131099687;
  
  public static final int back_ground_color_setting = 2131099688;
  
  public static final int background_color = 2131099689;
  
  public static final int background_floating_material_dark = 2131099690;
  
  public static final int background_floating_material_light = 2131099691;
  
  public static final int background_main_toolbar = 2131099692;
  
  public static final int background_main_toolbar_grey = 2131099693;
  
  public static final int background_material_dark = 2131099694;
  
  public static final int background_material_light = 2131099695;
  
  public static final int background_screen = 2131099696;
  
  public static final int background_toolbar = 2131099697;
  
  /**
   * The values 2131099698 to 2131099700 are skipped: after background_toolbar at 2131099697, the
   * next value is 2131099701.
   */
  public static final int bitmap_screennail_placeholder = 2131099701;
  
  public static final int black = 2131099702;
  
  /**
   * Four values, 2131099703 to 2131099706, lie between black and blue and are held by no field
   * here.
   */
  public static final int blue = 2131099707;
  
  public static final int bright_foreground_disabled_material_dark = 2131099708;
  
  public static final int bright_foreground_disabled_material_light = 2131099709;
  
  public static final int bright_foreground_inverse_material_dark = 2131099710;
  
  public static final int bright_foreground_inverse_material_light = 2131099711;
  
  public static final int bright_foreground_material_dark = 2131099712;
  
  public static final int bright_foreground_material_light = 2131099713;
  
  public static final int burst_brightest_dialog_background = 2131099718;
  
  /**
   * The two fenretec_ names sit between burst_brightest_dialog_background and
   * button_material_dark. Declaration order is not alphabetical at this point; only the values
   * keep rising.
   */
  public static final int fenretec_save_dialog_textcolor = 2131099719;
  
  public static final int fenretec_tips_dialog_background = 2131099720;
  
  public static final int button_material_dark = 2131099721;
  
  public static final int button_material_light = 2131099722;
  
  /**
   * Six values, 2131099723 to 2131099728, are unused between button_material_light and
   * cardview_dark_background.
   */
  public static final int cardview_dark_background = 2131099729;
  
  public static final int cardview_light_background = 2131099730;
  
  public static final int cardview_shadow_end_color = 2131099731;
  
  public static final int cardview_shadow_start_color = 2131099732;
  
  public static final int checkbox_normal_color = 2131099733;
  
  public static final int checkbox_themeable_attribute_color = 2131099734;
  
  /**
   * clearDoneTxtColor comes before clear_white, and colorAccent comes after collage_select_color.
   * In these spots, upper-case letters sort before the underscore, as in character-code order.
   */
  public static final int clearDoneTxtColor = 2131099735;
  
  public static final int clear_white = 2131099736;
  
  public static final int collage_puzzle_background = 2131099737;
  
  public static final int collage_puzzle_item_color = 2131099738;
  
  public static final int collage_select_color = 2131099739;
  
  public static final int colorAccent = 2131099740;
  
  public static final int colorActionModePrimary = 2131099741;
  
  public static final int colorMainBackground = 2131099742;
  
  public static final int colorPermissionBackground = 2131099743;
  
  public static final int colorPrimary = 2131099744;
  
  public static final int colorPrimaryDark = 2131099745;
  
  /**
   * Eleven values, 2131099746 to 2131099756, come between colorPrimaryDark and
   * color_chooser_slected_border.
   */
  public static final int color_chooser_slected_border = 2131099757;
  
  public static final int color_chooser_unslected_border = 2131099758;
  
  /**
   * Another run of eleven, 2131099759 to 2131099769, separates color_chooser_unslected_border from
   * color_primary.
   */
  public static final int color_primary = 2131099770;
  
  public static final int color_tab_bottom_divider = 2131099773;
  
  /**
   * After color_tab_bottom_divider at 2131099773, the next value is 2131099783, leaving nine
   * numbers unused.
   */
  public static final int color_transparent = 2131099783;
  
  /**
   * Seventeen values, 2131099784 to 2131099800, lie between color_transparent and
   * create_new_collage.
   */
  public static final int create_new_collage = 2131099801;
  
  public static final int create_new_item_title = 2131099802;
  
  public static final int create_new_video_story = 2131099803;
  
  public static final int create_page_background = 2131099804;
  
  public static final int crop_shadow_color = 2131099805;
  
  public static final int crop_shadow_wp_color = 2131099806;
  
  public static final int crop_wp_markers = 2131099807;
  
  /**
   * After crop_wp_markers, eight values, 2131099808 to 2131099815, are skipped.
   */
  public static final int dark_gray = 2131099816;
  
  public static final int default_highlight_text_color = 2131099817;
  
  public static final int default_text_color = 2131099818;
  
  public static final int default_text_light_color = 2131099819;
  
  public static final int design_bottom_navigation_shadow_color = 2131099820;
  
  public static final int design_box_stroke_color = 2131099821;
  
  /**
   * The design_dark_default_color_ entries take 2131099822 to 2131099834, thirteen values with no
   * gap.
   */
  public static final int design_dark_default_color_background = 2131099822;
  
  public static final int design_dark_default_color_error = 2131099823;
  
  public static final int design_dark_default_color_on_background = 2131099824;
  
  public static final int design_dark_default_color_on_error = 2131099825;
  
  public static final int design_dark_default_color_on_primary = 2131099826;
  
  public static final int design_dark_default_color_on_secondary = 2131099827;
  
  public static final int design_dark_default_color_on_surface = 2131099828;
  
  public static final int design_dark_default_color_primary = 2131099829;
  
  public static final int design_dark_default_color_primary_dark = 2131099830;
  
  public static final int design_dark_default_color_primary_variant = 2131099831;
  
  public static final int design_dark_default_color_secondary = 2131099832;
  
  public static final int design_dark_default_color_secondary_variant = 2131099833;
  
  public static final int design_dark_default_color_surface = 2131099834;
  
  /**
   * The design_default_color_ entries repeat the dark block's thirteen suffixes in the same order,
   * each exactly 13 higher. For example, design_default_color_error is 2131099836 and
   * design_dark_default_color_error is 2131099823.
   */
  public static final int design_default_color_background = 2131099835;
  
  public static final int design_default_color_error = 2131099836;
  
  public static final int design_default_color_on_background = 2131099837;
  
  public static final int design_default_color_on_error = 2131099838;
  
  public static final int design_default_color_on_primary = 2131099839;
  
  public static final int design_default_color_on_secondary = 2131099840;
  
  public static final int design_default_color_on_surface = 2131099841;
  
  public static final int design_default_color_primary = 2131099842;
  
  public static final int design_default_color_primary_dark = 2131099843;
  
  public static final int design_default_color_primary_variant = 2131099844;
  
  public static final int design_default_color_secondary = 2131099845;
  
  public static final int design_default_color_secondary_variant = 2131099846;
  
  public static final int design_default_color_surface = 2131099847;
  
  public static final int design_error = 2131099848;
  
  public static final int design_fab_shadow_end_color = 2131099849;
  
  public static final int design_fab_shadow_mid_color = 2131099850;
  
  public static final int design_fab_shadow_start_color = 2131099851;
  
  public static final int design_fab_stroke_end_inner_color = 2131099852;
  
  public static final int design_fab_stroke_end_outer_color = 2131099853;
  
  public static final int design_fab_stroke_top_inner_color = 2131099854;
  
  public static final int design_fab_stroke_top_outer_color = 2131099855;
  
  public static final int design_icon_tint = 2131099856;
  
  public static final int design_snackbar_background_color = 2131099857;
  
  public static final int dialog_disable_color = 2131099858;
  
  public static final int dialog_text_color = 2131099859;
  
  public static final int dim_foreground_disabled_material_dark = 2131099860;
  
  public static final int dim_foreground_disabled_material_light = 2131099861;
  
  public static final int dim_foreground_material_dark = 2131099862;
  
  public static final int dim_foreground_material_light = 2131099863;
  
  public static final int divider_line_color = 2131099864;
  
  /**
   * Only 2131099865 is skipped here; the next step, to error_color_material_dark, skips only
   * 2131099867.
   */
  public static final int draw_rect_border = 2131099866;
  
  public static final int error_color_material_dark = 2131099868;
  
  public static final int error_color_material_light = 2131099869;
  
  /**
   * Eight values, 2131099870 to 2131099877, come before explore_empty_color.
   */
  public static final int explore_empty_color = 2131099878;
  
  public static final int face_album_float_menu_bar = 2131099879;
  
  public static final int face_album_head_number_text_color = 2131099880;
  
  public static final int face_album_hide_divider_color = 2131099881;
  
  public static final int face_album_hide_text_color = 2131099882;
  
  public static final int face_album_selected_text_color = 2131099883;
  
  public static final int face_album_unhide_text_color = 2131099884;
  
  public static final int face_album_unselected_text_color = 2131099885;
  
  public static final int face_classify_progress_background = 2131099886;
  
  public static final int face_classify_progress_color = 2131099887;
  
  public static final int face_classify_progress_text_color = 2131099888;
  
  public static final int face_classify_sub_progress_color = 2131099889;
  
  public static final int filtershow_background = 2131099890;
  
  public static final int filtershow_category_selection = 2131099891;
  
  public static final int filtershow_categoryview_background = 2131099892;
  
  public static final int filtershow_categoryview_text = 2131099893;
  
  public static final int filtershow_graphic = 2131099894;
  
  public static final int filtershow_selected_text_color = 2131099895;
  
  public static final int filtershow_stateview_background = 2131099896;
  
  public static final int filtershow_stateview_end_background = 2131099897;
  
  public static final int filtershow_stateview_end_text = 2131099898;
  
  public static final int filtershow_stateview_selected_background = 2131099899;
  
  public static final int filtershow_stateview_selected_text = 2131099900;
  
  public static final int filtershow_stateview_text = 2131099901;
  
  public static final int foreground_material_dark = 2131099904;
  
  public static final int foreground_material_light = 2131099905;
  
  /**
   * Seventeen values, 2131099906 to 2131099922, separate foreground_material_light from the
   * gradcontrol_ entries.
   */
  public static final int gradcontrol_graypoint_center = 2131099923;
  
  public static final int gradcontrol_graypoint_edge = 2131099924;
  
  public static final int gradcontrol_line_color = 2131099925;
  
  public static final int gradcontrol_line_shadow = 2131099926;
  
  public static final int gradcontrol_point_center = 2131099927;
  
  public static final int gradcontrol_point_edge = 2131099928;
  
  public static final int gradcontrol_point_shadow_end = 2131099929;
  
  public static final int gradcontrol_point_shadow_start = 2131099930;
  
  public static final int gray = 2131099931;
  
  public static final int green = 2131099932;
  
  public static final int halfWhite = 2131099933;
  
  public static final int highlighted_text_material_dark = 2131099934;
  
  public static final int highlighted_text_material_light = 2131099935;
  
  /**
   * This is the widest gap in the class: 36 values, 2131099936 to 2131099971, lie between
   * highlighted_text_material_light and img_clear_btn_bg.
   */
  public static final int img_clear_btn_bg = 2131099972;
  
  /**
   * Declared blank and filled in by the static block, so this field is not a constant variable.
   * Callers read it from this class at run time instead of copying the number. It also cannot
   * appear as a case label in a switch, while its neighbours can. Its value, 2131099973, sits
   * between img_clear_btn_bg (2131099972) and img_clear_text_color (2131099974), so the ascending
   * order still holds.
   */
  public static final int img_clear_status_bg_color;
  
  public static final int img_clear_text_color = 2131099974;
  
  /**
   * Two values, 2131099975 and 2131099976, are skipped before invalid_button_color.
   */
  public static final int invalid_button_color = 2131099977;
  
  public static final int label_drawable_text_color = 2131099978;
  
  public static final int left_title_normal = 2131099980;
  
  public static final int light_gray = 2131099982;
  
  public static final int location_text_color = 2131099983;
  
  /**
   * Four values, 2131099984 to 2131099987, come between location_text_color and
   * main_tab_txt_color_selector.
   */
  public static final int main_tab_txt_color_selector = 2131099988;
  
  public static final int material_blue_grey_800 = 2131099989;
  
  public static final int material_blue_grey_900 = 2131099990;
  
  public static final int material_blue_grey_950 = 2131099991;
  
  public static final int material_cursor_color = 2131099992;
  
  public static final int material_deep_teal_200 = 2131099993;
  
  public static final int material_deep_teal_500 = 2131099994;
  
  public static final int material_grey_100 = 2131099995;
  
  public static final int material_grey_300 = 2131099996;
  
  /**
   * The values follow the names compared character by character, not the numeric suffix:
   * material_grey_300 is 2131099996 and material_grey_50 is 2131099997.
   */
  public static final int material_grey_50 = 2131099997;
  
  public static final int material_grey_600 = 2131099998;
  
  public static final int material_grey_800 = 2131099999;
  
  /**
   * No gap here: the values cross from 2131099999 to 2131100000 in the same run.
   */
  public static final int material_grey_850 = 2131100000;
  
  public static final int material_grey_900 = 2131100001;
  
  public static final int material_on_background_disabled = 2131100002;
  
  public static final int material_on_background_emphasis_high_type = 2131100003;
  
  public static final int material_on_background_emphasis_medium = 2131100004;
  
  public static final int material_on_primary_disabled = 2131100005;
  
  public static final int material_on_primary_emphasis_high_type = 2131100006;
  
  public static final int material_on_primary_emphasis_medium = 2131100007;
  
  public static final int material_on_surface_disabled = 2131100008;
  
  public static final int material_on_surface_emphasis_high_type = 2131100009;
  
  public static final int material_on_surface_emphasis_medium = 2131100010;
  
  public static final int material_on_surface_stroke = 2131100011;
  
  public static final int material_slider_active_tick_marks_color = 2131100012;
  
  public static final int material_slider_active_track_color = 2131100013;
  
  public static final int material_slider_halo_color = 2131100014;
  
  public static final int material_slider_inactive_tick_marks_color = 2131100015;
  
  public static final int material_slider_inactive_track_color = 2131100016;
  
  public static final int material_slider_thumb_color = 2131100017;
  
  public static final int material_timepicker_button_background = 2131100018;
  
  public static final int material_timepicker_button_stroke = 2131100019;
  
  public static final int material_timepicker_clock_text_color = 2131100020;
  
  public static final int material_timepicker_clockface = 2131100021;
  
  public static final int material_timepicker_modebutton_tint = 2131100022;
  
  /**
   * Six values, 2131100023 to 2131100028, are unused before memory_edit_color.
   */
  public static final int memory_edit_color = 2131100029;
  
  public static final int menu_item_color = 2131100030;
  
  public static final int mtrl_bottom_nav_colored_item_tint = 2131100031;
  
  public static final int mtrl_bottom_nav_colored_ripple_color = 2131100032;
  
  public static final int mtrl_bottom_nav_item_tint = 2131100033;
  
  public static final int mtrl_bottom_nav_ripple_color = 2131100034;
  
  public static final int mtrl_btn_bg_color_selector = 2131100035;
  
  public static final int mtrl_btn_ripple_color = 2131100036;
  
  public static final int mtrl_btn_stroke_color_selector = 2131100037;
  
  public static final int mtrl_btn_text_btn_bg_color_selector = 2131100038;
  
  public static final int mtrl_btn_text_btn_ripple_color = 2131100039;
  
  public static final int mtrl_btn_text_color_disabled = 2131100040;
  
  public static final int mtrl_btn_text_color_selector = 2131100041;
  
  public static final int mtrl_btn_transparent_bg_color = 2131100042;
  
  public static final int mtrl_calendar_item_stroke_color = 2131100043;
  
  public static final int mtrl_calendar_selected_range = 2131100044;
  
  public static final int mtrl_card_view_foreground = 2131100045;
  
  public static final int mtrl_card_view_ripple = 2131100046;
  
  public static final int mtrl_chip_background_color = 2131100047;
  
  public static final int mtrl_chip_close_icon_tint = 2131100048;
  
  public static final int mtrl_chip_surface_color = 2131100049;
  
  public static final int mtrl_chip_text_color = 2131100050;
  
  public static final int mtrl_choice_chip_background_color = 2131100051;
  
  public static final int mtrl_choice_chip_ripple_color = 2131100052;
  
  public static final int mtrl_choice_chip_text_color = 2131100053;
  
  public static final int mtrl_error = 2131100054;
  
  public static final int mtrl_fab_bg_color_selector = 2131100055;
  
  public static final int mtrl_fab_icon_text_color_selector = 2131100056;
  
  public static final int mtrl_fab_ripple_color = 2131100057;
  
  public static final int mtrl_filled_background_color = 2131100058;
  
  public static final int mtrl_filled_icon_tint = 2131100059;
  
  public static final int mtrl_filled_stroke_color = 2131100060;
  
  public static final int mtrl_indicator_text_color = 2131100061;
  
  public static final int mtrl_navigation_item_background_color = 2131100062;
  
  public static final int mtrl_navigation_item_icon_tint = 2131100063;
  
  public static final int mtrl_navigation_item_text_color = 2131100064;
  
  public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100065;
  
  public static final int mtrl_on_surface_ripple_color = 2131100066;
  
  public static final int mtrl_outlined_icon_tint = 2131100067;
  
  public static final int mtrl_outlined_stroke_color = 2131100068;
  
  public static final int mtrl_popupmenu_overlay_color = 2131100069;
  
  public static final int mtrl_scrim_color = 2131100070;
  
  public static final int mtrl_tabs_colored_ripple_color = 2131100071;
  
  public static final int mtrl_tabs_icon_color_selector = 2131100072;
  
  public static final int mtrl_tabs_icon_color_selector_colored = 2131100073;
  
  public static final int mtrl_tabs_legacy_text_color_selector = 2131100074;
  
  public static final int mtrl_tabs_ripple_color = 2131100075;
  
  public static final int mtrl_text_btn_text_color_selector = 2131100076;
  
  public static final int mtrl_textinput_default_box_stroke_color = 2131100077;
  
  public static final int mtrl_textinput_disabled_color = 2131100078;
  
  public static final int mtrl_textinput_filled_box_default_background_color = 2131100079;
  
  public static final int mtrl_textinput_focused_box_stroke_color = 2131100080;
  
  public static final int mtrl_textinput_hovered_box_stroke_color = 2131100081;
  
  /**
   * telritix_view_color sits between the mtrl_ names and no_data_found_text_color, out of
   * alphabetical order, yet its value still follows mtrl_textinput_hovered_box_stroke_color by
   * one.
   */
  public static final int telritix_view_color = 2131100082;
  
  public static final int no_data_found_text_color = 2131100083;
  
  public static final int no_internet_connection_text_color = 2131100084;
  
  public static final int notification_action_color_filter = 2131100085;
  
  public static final int notification_icon_bg_color = 2131100086;
  
  public static final int notification_material_background_media_default_color = 2131100087;
  
  /**
   * Three values, 2131100088 to 2131100090, come between the notification_ entries and
   * people_cateory_name_color.
   */
  public static final int people_cateory_name_color = 2131100091;
  
  public static final int permission_storage_line_color = 2131100092;
  
  /**
   * Twelve values, 2131100093 to 2131100104, are skipped after permission_storage_line_color.
   */
  public static final int popup_menu_background = 2131100105;
  
  public static final int primary_dark_material_dark = 2131100106;
  
  public static final int primary_dark_material_light = 2131100107;
  
  public static final int primary_material_dark = 2131100108;
  
  public static final int primary_material_light = 2131100109;
  
  public static final int primary_text_default_material_dark = 2131100110;
  
  public static final int primary_text_default_material_light = 2131100111;
  
  public static final int primary_text_disabled_material_dark = 2131100112;
  
  public static final int primary_text_disabled_material_light = 2131100113;
  
  public static final int progress_bar_background_color = 2131100114;
  
  public static final int progress_bar_gradient_end_color = 2131100115;
  
  public static final int progress_bar_gradient_start_color = 2131100116;
  
  public static final int progress_bar_highlight_color = 2131100117;
  
  public static final int progress_bar_inner_bg_color = 2131100118;
  
  public static final int progress_bar_out_bg_color = 2131100119;
  
  public static final int progress_bar_value_color = 2131100120;
  
  /**
   * After progress_bar_value_color, three values, 2131100121 to 2131100123, are skipped.
   */
  public static final int radiobutton_themeable_attribute_color = 2131100124;
  
  /**
   * Four values, 2131100125 to 2131100128, separate radiobutton_themeable_attribute_color from
   * red.
   */
  public static final int red = 2131100129;
  
  public static final int replace_icon_color = 2131100130;
  
  public static final int ripple_color = 2131100131;
  
  public static final int ripple_material_dark = 2131100132;
  
  public static final int ripple_material_light = 2131100133;
  
  public static final int save_video_status_color = 2131100134;
  
  public static final int scan_result_category_arrow_color = 2131100135;
  
  /**
   * Same arrangement as img_clear_status_bg_color. The static block must assign it exactly once,
   * and its value 2131100136 fits between scan_result_category_arrow_color (2131100135) and
   * scan_result_category_list_bg (2131100137). Because it is not a constant expression, switching
   * on it with a case label will not compile. Code that compares against it with == still works.
   */
  public static final int scan_result_category_bg;
  
  public static final int scan_result_category_list_bg = 2131100137;
  
  public static final int search_bar_shape_color = 2131100138;
  
  public static final int search_btn_text_color = 2131100139;
  
  public static final int search_clear_all_text_color = 2131100140;
  
  public static final int search_text_color = 2131100141;
  
  public static final int secondary_text_default_material_dark = 2131100142;
  
  public static final int secondary_text_default_material_light = 2131100143;
  
  public static final int secondary_text_disabled_material_dark = 2131100144;
  
  public static final int secondary_text_disabled_material_light = 2131100145;
  
  /**
   * Three values, 2131100146 to 2131100148, come before setting_divider_color.
   */
  public static final int setting_divider_color = 2131100149;
  
  public static final int setting_preference_category = 2131100150;
  
  public static final int setting_preference_title = 2131100151;
  
  public static final int slider_bg_color = 2131100152;
  
  public static final int slider_dot_color = 2131100153;
  
  public static final int slider_line_color = 2131100154;
  
  public static final int smart_shot_text_color = 2131100155;
  
  public static final int state_panel_separation_line = 2131100156;
  
  /**
   * Two values, 2131100157 and 2131100158, are skipped after state_panel_separation_line.
   */
  public static final int subtitle_background = 2131100159;
  
  public static final int switch_thumb_disabled_material_dark = 2131100160;
  
  public static final int switch_thumb_disabled_material_light = 2131100161;
  
  public static final int switch_thumb_material_dark = 2131100162;
  
  public static final int switch_thumb_material_light = 2131100163;
  
  public static final int switch_thumb_normal_material_dark = 2131100164;
  
  public static final int switch_thumb_normal_material_light = 2131100165;
  
  public static final int tab_bar_selected_color = 2131100166;
  
  public static final int tab_bar_unselected_color = 2131100167;
  
  /**
   * Only 2131100168 is skipped between tab_bar_unselected_color and tag_edit_text_color.
   */
  public static final int tag_edit_text_color = 2131100169;
  
  public static final int tag_text_color_hint = 2131100170;
  
  public static final int tct_alert_dialog_bg_color = 2131100171;
  
  public static final int tct_alert_dialog_btn_bg_color = 2131100172;
  
  public static final int tct_alert_dialog_btn_text_color = 2131100173;
  
  public static final int tct_alert_dialog_btn_text_disable_color = 2131100174;
  
  public static final int tct_alert_dialog_divider_color = 2131100175;
  
  public static final int tct_btn_checked_disable_primary_color = 2131100176;
  
  public static final int tct_btn_radio_off_disable_primary_color = 2131100177;
  
  public static final int tct_btn_radio_off_primary_color = 2131100178;
  
  public static final int tct_btn_radio_on_disable_secondary_color = 2131100179;
  
  public static final int tct_btn_unchecked_color = 2131100180;
  
  public static final int tct_btn_unchecked_disable_color = 2131100181;
  
  public static final int tct_btn_unchecked_disable_secondary_color = 2131100182;
  
  public static final int tct_button_text_color = 2131100183;
  
  public static final int tct_guide_next_btn_bg_color = 2131100184;
  
  public static final int tct_guide_next_btn_text_color = 2131100185;
  
  public static final int tct_guide_pre_btn_bg_color = 2131100186;
  
  public static final int tct_guide_pre_btn_text_color = 2131100187;
  
  /**
   * Third blank final, set to 2131100188 in the static block. That value lies between
   * tct_guide_pre_btn_text_color (2131100187) and tct_stander_accent_primary_disable (2131100189).
   * Moving the value into this declaration would make the field a compile-time constant. Callers
   * would then carry a copy of the number, with the same recompile rule as the other fields.
   */
  public static final int tct_stander_accent_primary;
  
  /**
   * From here to tct_text_btn_text_color, the values run without a gap from 2131100189 to
   * 2131100207.
   */
  public static final int tct_stander_accent_primary_disable = 2131100189;
  
  public static final int tct_stander_accent_primary_light = 2131100190;
  
  public static final int tct_stander_accent_primary_pressed = 2131100191;
  
  public static final int tct_stander_bg_banner = 2131100192;
  
  public static final int tct_stander_bg_basic = 2131100193;
  
  public static final int tct_stander_bg_button_secondary = 2131100194;
  
  public static final int tct_stander_bg_button_secondary_pressed = 2131100195;
  
  public static final int tct_stander_bg_layout = 2131100196;
  
  public static final int tct_stander_bg_toast = 2131100197;
  
  public static final int tct_stander_correct_normal = 2131100198;
  
  public static final int tct_stander_divider = 2131100199;
  
  public static final int tct_stander_error = 2131100200;
  
  public static final int tct_stander_mask = 2131100201;
  
  public static final int tct_stander_text_disabled = 2131100202;
  
  public static final int tct_stander_text_primary = 2131100203;
  
  public static final int tct_stander_text_secondary = 2131100204;
  
  public static final int tct_stander_vertical_divider = 2131100205;
  
  public static final int tct_stander_warning_normal = 2131100206;
  
  public static final int tct_text_btn_text_color = 2131100207;
  
  /**
   * Two values, 2131100208 and 2131100209, are skipped before test_mtrl_calendar_day.
   */
  public static final int test_mtrl_calendar_day = 2131100210;
  
  public static final int test_mtrl_calendar_day_selected = 2131100211;
  
  public static final int text_color = 2131100212;
  
  /**
   * Three values, 2131100213 to 2131100215, lie between text_color and text_toolbar.
   */
  public static final int text_toolbar = 2131100216;
  
  public static final int the_fragment_background_color_when_photo_edit = 2131100217;
  
  /**
   * Three values, 2131100218 to 2131100220, come before title_text_color.
   */
  public static final int title_text_color = 2131100221;
  
  public static final int toolbar_separation_line = 2131100222;
  
  public static final int tooltip_background_dark = 2131100223;
  
  public static final int tooltip_background_light = 2131100224;
  
  /**
   * Only 2131100225 is skipped after tooltip_background_light.
   */
  public static final int trash_notice_color = 2131100226;
  
  /**
   * Two values, 2131100227 and 2131100228, separate trash_notice_color from
   * video_play_time_toolbar_color.
   */
  public static final int video_play_time_toolbar_color = 2131100229;
  
  public static final int white = 2131100230;
  
  /**
   * Four values, 2131100231 to 2131100234, lie between white and widget_text_shadow_color. yellow
   * then follows at the next value.
   */
  public static final int widget_text_shadow_color = 2131100235;
  
  /**
   * Highest value in the class. An int holds at most 2147483647, which leaves 2147483647 -
   * 2131100236 = 16383411 values above this one. A literal beyond that limit will not compile as
   * an int.
   */
  public static final int yellow = 2131100236;
  
  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Java requires each blank static final to be definitely assigned exactly once before
    // initialization ends. Deleting one of these lines, or assigning the same field twice, is a
    // compile error. The block runs once, when the class is initialized. Any read of these three
    // fields that triggers initialization therefore sees the assigned value, not zero.
    img_clear_status_bg_color = 2131099973;
    // This value must stay between its neighbours' values to keep the class-wide ascending order
    // described above.
    scan_result_category_bg = 2131100136;
    // Last assignment in the block. Its order relative to the other two does not matter, because
    // none of the three reads another.
    tct_stander_accent_primary = 2131100188;
  }
}
