package app.resources2;

/**
 * 布局资源文件
 */
public final class LayoutRes2 {
  // aapt resource value: 0x7f0d0000
  public static final int abc_action_bar_title_item = 2131558400;

  // aapt resource value: 0x7f0d0001
  public static final int abc_action_bar_up_container = 2131558401;

  // aapt resource value: 0x7f0d0002
  public static final int abc_action_menu_item_layout = 2131558402;

  // aapt resource value: 0x7f0d0003
  public static final int abc_action_menu_layout = 2131558403;

  // aapt resource value: 0x7f0d0004
  public static final int abc_action_mode_bar = 2131558404;

  // aapt resource value: 0x7f0d0005
  public static final int abc_action_mode_close_item_material = 2131558405;

  // aapt resource value: 0x7f0d0006
  public static final int abc_activity_chooser_view = 2131558406;

  // aapt resource value: 0x7f0d0007
  public static final int abc_activity_chooser_view_list_item = 2131558407;

  // aapt resource value: 0x7f0d0008
  public static final int abc_alert_dialog_button_bar_material = 2131558408;

  // aapt resource value: 0x7f0d0009
  public static final int abc_alert_dialog_button_bar_material_tct = 2131558409;

  // aapt resource value: 0x7f0d000a
  public static final int abc_alert_dialog_material = 2131558410;

  // aapt resource value: 0x7f0d000b
  public static final int abc_alert_dialog_title_material = 2131558411;

  // aapt resource value: 0x7f0d000c
  public static final int abc_cascading_menu_item_layout = 2131558412;

  // aapt resource value: 0x7f0d000d
  public static final int abc_dialog_title_material = 2131558413;

  // aapt resource value: 0x7f0d000e
  public static final int abc_expanded_menu_layout = 2131558414;

  // aapt resource value: 0x7f0d000f
  public static final int abc_list_menu_item_checkbox = 2131558415;

  // aapt resource value: 0x7f0d0010
  public static final int abc_list_menu_item_icon = 2131558416;

  // aapt resource value: 0x7f0d0011
  public static final int abc_list_menu_item_layout = 2131558417;

  // aapt resource value: 0x7f0d0012
  public static final int abc_list_menu_item_radio = 2131558418;

  // aapt resource value: 0x7f0d0013
  public static final int abc_popup_menu_header_item_layout = 2131558419;

  // aapt resource value: 0x7f0d0014
  public static final int abc_popup_menu_item_layout = 2131558420;

  // aapt resource value: 0x7f0d0015
  public static final int abc_screen_content_include = 2131558421;

  // aapt resource value: 0x7f0d0016
  public static final int abc_screen_simple = 2131558422;

  // aapt resource value: 0x7f0d0017
  public static final int abc_screen_simple_overlay_action_mode = 2131558423;

  // aapt resource value: 0x7f0d0018
  public static final int abc_screen_toolbar = 2131558424;

  // aapt resource value: 0x7f0d0019
  public static final int abc_search_dropdown_item_icons_2line = 2131558425;

  // aapt resource value: 0x7f0d001a
  public static final int abc_search_view = 2131558426;

  // aapt resource value: 0x7f0d001b
  public static final int abc_select_dialog_material = 2131558427;

  // aapt resource value: 0x7f0d001c
  public static final int abc_tooltip = 2131558428;

  // aapt resource value: 0x7f0d0023
  public static final int activity_edit;

  // aapt resource value: 0x7f0d0033
  public static final int activity_photo_editor;

  // aapt resource value: 0x7f0d003e
  public static final int advanced_feature_panel = 2131558462;

  // aapt resource value: 0x7f0d003f
  public static final int album_detail_choose_activity = 2131558463;

  // aapt resource value: 0x7f0d0040
  public static final int album_fragment_item = 2131558464;

  // aapt resource value: 0x7f0d0042
  public static final int album_show_item = 2131558466;

  // aapt resource value: 0x7f0d0043
  public static final int all_album_activity = 2131558467;

  // aapt resource value: 0x7f0d0044
  public static final int basemodule_progress_dialog = 2131558468;

  // aapt resource value: 0x7f0d0046
  public static final int bottom_control;

  // aapt resource value: 0x7f0d0047
  public static final int bottom_control_for_old_doodle;

  // aapt resource value: 0x7f0d004b
  public static final int category_track;

  // aapt resource value: 0x7f0d004c
  public static final int categoryview;

  // aapt resource value: 0x7f0d0054
  public static final int crop_rotate_mirror_ratio_view;

  // aapt resource value: 0x7f0d0055
  public static final int custom_dialog = 2131558485;

  // aapt resource value: 0x7f0d0056
  public static final int custom_tab_icon = 2131558486;

  // aapt resource value: 0x7f0d0059
  public static final int design_bottom_navigation_item = 2131558489;

  // aapt resource value: 0x7f0d005a
  public static final int design_bottom_sheet_dialog = 2131558490;

  // aapt resource value: 0x7f0d005b
  public static final int design_layout_snackbar = 2131558491;

  // aapt resource value: 0x7f0d005c
  public static final int design_layout_snackbar_include = 2131558492;

  // aapt resource value: 0x7f0d005d
  public static final int design_layout_tab_icon = 2131558493;

  // aapt resource value: 0x7f0d005e
  public static final int design_layout_tab_text = 2131558494;

  // aapt resource value: 0x7f0d005f
  public static final int design_menu_item_action_area = 2131558495;

  // aapt resource value: 0x7f0d0060
  public static final int design_navigation_item = 2131558496;

  // aapt resource value: 0x7f0d0061
  public static final int design_navigation_item_header = 2131558497;

  // aapt resource value: 0x7f0d0062
  public static final int design_navigation_item_separator = 2131558498;

  // aapt resource value: 0x7f0d0063
  public static final int design_navigation_item_subheader = 2131558499;

  // aapt resource value: 0x7f0d0064
  public static final int design_navigation_menu = 2131558500;

  // aapt resource value: 0x7f0d0065
  public static final int design_navigation_menu_item = 2131558501;

  // aapt resource value: 0x7f0d0066
  public static final int design_text_input_end_icon = 2131558502;

  // aapt resource value: 0x7f0d0067
  public static final int design_text_input_start_icon = 2131558503;

  // aapt resource value: 0x7f0d0071
  public static final int dialog_edit_finish;

  // aapt resource value: 0x7f0d0079
  public static final int doodle_panel = 2131558521;

  // aapt resource value: 0x7f0d007a
  public static final int doodle_panel_view = 2131558522;

  // aapt resource value: 0x7f0d007b
  public static final int doodle_pen_panel_view;

  // aapt resource value: 0x7f0d007c
  public static final int edit_text_floating_layout;

  // aapt resource value: 0x7f0d007d
  public static final int editor = 2131558525;

  // aapt resource value: 0x7f0d008c
  public static final int filters_panel = 2131558540;

  // aapt resource value: 0x7f0d00aa
  public static final int filtershow_save_dialog_layout;

  // aapt resource value: 0x7f0d00b3
  public static final int fragment_advanced_features;

  // aapt resource value: 0x7f0d00c5
  public static final int fragment_doodle_for_old_doole = 2131558597;

  // aapt resource value: 0x7f0d00d0
  public static final int fragment_filter;

  // aapt resource value: 0x7f0d00d1
  public static final int fragment_fx;

  // aapt resource value: 0x7f0d00d3
  public static final int fragment_geometry;

  // aapt resource value: 0x7f0d00d8
  public static final int fragment_info;

  // aapt resource value: 0x7f0d00dc
  public static final int fragment_map_google = 2131558620;

  // aapt resource value: 0x7f0d00f6
  public static final int fx_panel = 2131558646;

  // aapt resource value: 0x7f0d00f7
  public static final int geometry_panel = 2131558647;

  // aapt resource value: 0x7f0d00f8
  public static final int image_clear_activity_img_list = 2131558648;

  // aapt resource value: 0x7f0d00f9
  public static final int image_clear_activity_main = 2131558649;

  // aapt resource value: 0x7f0d00fa
  public static final int image_clear_activity_success = 2131558650;

  // aapt resource value: 0x7f0d00fb
  public static final int images_list_item = 2131558651;

  // aapt resource value: 0x7f0d0107
  public static final int layout_clear_category_item = 2131558663;

  // aapt resource value: 0x7f0d0108
  public static final int layout_crop = 2131558664;

  // aapt resource value: 0x7f0d0109
  public static final int layout_curves_select;

  // aapt resource value: 0x7f0d010a
  public static final int layout_draw_color_list = 2131558666;

  // aapt resource value: 0x7f0d010b
  public static final int layout_draw_main = 2131558667;

  // aapt resource value: 0x7f0d010c
  public static final int layout_edit_top = 2131558668;

  // aapt resource value: 0x7f0d010d
  public static final int layout_eraser = 2131558669;

  // aapt resource value: 0x7f0d010f
  public static final int layout_fonts_first_button = 2131558671;

  // aapt resource value: 0x7f0d0110
  public static final int layout_fonts_second_button = 2131558672;

  // aapt resource value: 0x7f0d0111
  public static final int layout_fonts_third_button = 2131558673;

  // aapt resource value: 0x7f0d0116
  public static final int layout_image_textview = 2131558678;

  // aapt resource value: 0x7f0d0118
  public static final int layout_scan_result_item = 2131558680;

  // aapt resource value: 0x7f0d011e
  public static final int layout_text = 2131558686;

  // aapt resource value: 0x7f0d011f
  public static final int layout_text_box_style_modify = 2131558687;

  // aapt resource value: 0x7f0d0120
  public static final int list_date_item = 2131558688;

  // aapt resource value: 0x7f0d0121
  public static final int list_image_item = 2131558689;

  // aapt resource value: 0x7f0d0124
  public static final int main_activity = 2131558692;

  // aapt resource value: 0x7f0d0125
  public static final int material_chip_input_combo = 2131558693;

  // aapt resource value: 0x7f0d0126
  public static final int material_clock_display = 2131558694;

  // aapt resource value: 0x7f0d0127
  public static final int material_clock_display_divider = 2131558695;

  // aapt resource value: 0x7f0d0128
  public static final int material_clock_period_toggle = 2131558696;

  // aapt resource value: 0x7f0d0129
  public static final int material_clock_period_toggle_land = 2131558697;

  // aapt resource value: 0x7f0d012a
  public static final int material_clockface_textview = 2131558698;

  // aapt resource value: 0x7f0d012b
  public static final int material_clockface_view = 2131558699;

  // aapt resource value: 0x7f0d012c
  public static final int material_radial_view_group = 2131558700;

  // aapt resource value: 0x7f0d012d
  public static final int material_textinput_timepicker = 2131558701;

  // aapt resource value: 0x7f0d012e
  public static final int material_time_chip = 2131558702;

  // aapt resource value: 0x7f0d012f
  public static final int material_time_input = 2131558703;

  // aapt resource value: 0x7f0d0130
  public static final int material_timepicker = 2131558704;

  // aapt resource value: 0x7f0d0131
  public static final int material_timepicker_dialog = 2131558705;

  // aapt resource value: 0x7f0d0132
  public static final int material_timepicker_textinput_display = 2131558706;

  // aapt resource value: 0x7f0d013e
  public static final int moments_fragment = 2131558718;

  // aapt resource value: 0x7f0d013f
  public static final int moments_image_choose_item = 2131558719;

  // aapt resource value: 0x7f0d0140
  public static final int moments_image_choose_texview = 2131558720;

  // aapt resource value: 0x7f0d0142
  public static final int mtrl_alert_dialog = 2131558722;

  // aapt resource value: 0x7f0d0143
  public static final int mtrl_alert_dialog_actions = 2131558723;

  // aapt resource value: 0x7f0d0144
  public static final int mtrl_alert_dialog_title = 2131558724;

  // aapt resource value: 0x7f0d0145
  public static final int mtrl_alert_select_dialog_item = 2131558725;

  // aapt resource value: 0x7f0d0146
  public static final int mtrl_alert_select_dialog_multichoice = 2131558726;

  // aapt resource value: 0x7f0d0147
  public static final int mtrl_alert_select_dialog_singlechoice = 2131558727;

  // aapt resource value: 0x7f0d0148
  public static final int mtrl_calendar_day = 2131558728;

  // aapt resource value: 0x7f0d0149
  public static final int mtrl_calendar_day_of_week = 2131558729;

  // aapt resource value: 0x7f0d014a
  public static final int mtrl_calendar_days_of_week = 2131558730;

  // aapt resource value: 0x7f0d014b
  public static final int mtrl_calendar_horizontal = 2131558731;

  // aapt resource value: 0x7f0d014c
  public static final int mtrl_calendar_month = 2131558732;

  // aapt resource value: 0x7f0d014d
  public static final int mtrl_calendar_month_labeled = 2131558733;

  // aapt resource value: 0x7f0d014e
  public static final int mtrl_calendar_month_navigation = 2131558734;

  // aapt resource value: 0x7f0d014f
  public static final int mtrl_calendar_months = 2131558735;

  // aapt resource value: 0x7f0d0150
  public static final int mtrl_calendar_vertical = 2131558736;

  // aapt resource value: 0x7f0d0151
  public static final int mtrl_calendar_year = 2131558737;

  // aapt resource value: 0x7f0d0152
  public static final int mtrl_layout_snackbar = 2131558738;

  // aapt resource value: 0x7f0d0153
  public static final int mtrl_layout_snackbar_include = 2131558739;

  // aapt resource value: 0x7f0d0154
  public static final int mtrl_picker_actions = 2131558740;

  // aapt resource value: 0x7f0d0155
  public static final int mtrl_picker_dialog = 2131558741;

  // aapt resource value: 0x7f0d0156
  public static final int mtrl_picker_fullscreen = 2131558742;

  // aapt resource value: 0x7f0d0157
  public static final int mtrl_picker_header_dialog = 2131558743;

  // aapt resource value: 0x7f0d0158
  public static final int mtrl_picker_header_fullscreen = 2131558744;

  // aapt resource value: 0x7f0d0159
  public static final int mtrl_picker_header_selection_text = 2131558745;

  // aapt resource value: 0x7f0d015a
  public static final int mtrl_picker_header_title_text = 2131558746;

  // aapt resource value: 0x7f0d015b
  public static final int mtrl_picker_header_toggle = 2131558747;

  // aapt resource value: 0x7f0d015c
  public static final int mtrl_picker_text_input_date = 2131558748;

  // aapt resource value: 0x7f0d015d
  public static final int mtrl_picker_text_input_date_range = 2131558749;

  // aapt resource value: 0x7f0d015e
  public static final int music_choose_activity = 2131558750;

  // aapt resource value: 0x7f0d015f
  public static final int music_list_item = 2131558751;

  // aapt resource value: 0x7f0d0160
  public static final int notification_action = 2131558752;

  // aapt resource value: 0x7f0d0161
  public static final int notification_action_tombstone = 2131558753;

  // aapt resource value: 0x7f0d0162
  public static final int notification_media_action = 2131558754;

  // aapt resource value: 0x7f0d0163
  public static final int notification_media_cancel_action = 2131558755;

  // aapt resource value: 0x7f0d0164
  public static final int notification_template_big_media = 2131558756;

  // aapt resource value: 0x7f0d0165
  public static final int notification_template_big_media_custom = 2131558757;

  // aapt resource value: 0x7f0d0166
  public static final int notification_template_big_media_narrow = 2131558758;

  // aapt resource value: 0x7f0d0167
  public static final int notification_template_big_media_narrow_custom = 2131558759;

  // aapt resource value: 0x7f0d0168
  public static final int notification_template_custom_big = 2131558760;

  // aapt resource value: 0x7f0d0169
  public static final int notification_template_icon_group = 2131558761;

  // aapt resource value: 0x7f0d016a
  public static final int notification_template_lines_media = 2131558762;

  // aapt resource value: 0x7f0d016b
  public static final int notification_template_media = 2131558763;

  // aapt resource value: 0x7f0d016c
  public static final int notification_template_media_custom = 2131558764;

  // aapt resource value: 0x7f0d016d
  public static final int notification_template_part_chronometer = 2131558765;

  // aapt resource value: 0x7f0d016e
  public static final int notification_template_part_time = 2131558766;

  // aapt resource value: 0x7f0d016f
  public static final int permission_activity = 2131558767;

  // aapt resource value: 0x7f0d0174
  public static final int photoeditor_adjust_icon_view;

  // aapt resource value: 0x7f0d0175
  public static final int photoeditor_beauty_face_color_seekar;

  // aapt resource value: 0x7f0d0176
  public static final int photoeditor_beauty_face_color_seekar_land;

  // aapt resource value: 0x7f0d0177
  public static final int photoeditor_beauty_face_seekar;

  // aapt resource value: 0x7f0d0178
  public static final int photoeditor_beauty_face_seekar_land;

  // aapt resource value: 0x7f0d0179
  public static final int photoeditor_bubble_panel_item_view = 2131558777;

  // aapt resource value: 0x7f0d017a
  public static final int photoeditor_color_picker = 2131558778;

  // aapt resource value: 0x7f0d017b
  public static final int photoeditor_crop_rotate_mirror_indicator_view = 2131558779;

  // aapt resource value: 0x7f0d017c
  public static final int photoeditor_doodle_color_select_button = 2131558780;

  // aapt resource value: 0x7f0d017d
  public static final int photoeditor_doodle_style_select_view = 2131558781;

  // aapt resource value: 0x7f0d017e
  public static final int photoeditor_font_panel = 2131558782;

  // aapt resource value: 0x7f0d017f
  public static final int photoeditor_font_panel_item_view = 2131558783;

  // aapt resource value: 0x7f0d0180
  public static final int photoeditor_fragment_doodle;

  // aapt resource value: 0x7f0d0181
  public static final int photoeditor_fragment_text;

  // aapt resource value: 0x7f0d0182
  public static final int photoeditor_icon_view;

  // aapt resource value: 0x7f0d0183
  public static final int photoeditor_fenbetix_tips_dialog;

  // aapt resource value: 0x7f0d0184
  public static final int photoeditor_layout_bubble_panel = 2131558788;

  // aapt resource value: 0x7f0d0185
  public static final int photoeditor_layout_color_panel = 2131558789;

  // aapt resource value: 0x7f0d0186
  public static final int photoeditor_layout_font_panel = 2131558790;

  // aapt resource value: 0x7f0d0187
  public static final int photoeditor_layout_font_text = 2131558791;

  // aapt resource value: 0x7f0d0188
  public static final int photoeditor_layout_handwrite_panel;

  // aapt resource value: 0x7f0d0189
  public static final int photoeditor_layout_signature_panel = 2131558793;

  // aapt resource value: 0x7f0d018a
  public static final int photoeditor_layout_style_panel = 2131558794;

  // aapt resource value: 0x7f0d018b
  public static final int photoeditor_pen_size_select_view = 2131558795;

  // aapt resource value: 0x7f0d018c
  public static final int photoeditor_size_select_view = 2131558796;

  // aapt resource value: 0x7f0d0194
  public static final int rotate_panel;

  // aapt resource value: 0x7f0d0198
  public static final int select_dialog_item_material = 2131558808;

  // aapt resource value: 0x7f0d0199
  public static final int select_dialog_multichoice_material = 2131558809;

  // aapt resource value: 0x7f0d019a
  public static final int select_dialog_singlechoice_material = 2131558810;

  // aapt resource value: 0x7f0d01a4
  public static final int support_simple_spinner_dropdown_item = 2131558820;

  // aapt resource value: 0x7f0d01a5
  public static final int tct_alert_dialog_layout = 2131558821;

  // aapt resource value: 0x7f0d01a6
  public static final int tct_alert_dialog_layout_new = 2131558822;

  // aapt resource value: 0x7f0d01a7
  public static final int tct_alert_dialog_layout_new2 = 2131558823;

  // aapt resource value: 0x7f0d01a8
  public static final int tct_select_dialog_multichoice = 2131558824;

  // aapt resource value: 0x7f0d01a9
  public static final int tct_select_dialog_singlechoice = 2131558825;

  // aapt resource value: 0x7f0d01ab
  public static final int test_action_chip = 2131558827;

  // aapt resource value: 0x7f0d01ac
  public static final int test_chip_zero_corner_radius = 2131558828;

  // aapt resource value: 0x7f0d01ad
  public static final int test_design_checkbox = 2131558829;

  // aapt resource value: 0x7f0d01ae
  public static final int test_design_radiobutton = 2131558830;

  // aapt resource value: 0x7f0d01af
  public static final int test_reflow_chipgroup = 2131558831;

  // aapt resource value: 0x7f0d01b0
  public static final int test_toolbar = 2131558832;

  // aapt resource value: 0x7f0d01b1
  public static final int test_toolbar_custom_background = 2131558833;

  // aapt resource value: 0x7f0d01b2
  public static final int test_toolbar_elevation = 2131558834;

  // aapt resource value: 0x7f0d01b3
  public static final int test_toolbar_surface = 2131558835;

  // aapt resource value: 0x7f0d01b4
  public static final int text_view_with_line_height_from_appearance = 2131558836;

  // aapt resource value: 0x7f0d01b5
  public static final int text_view_with_line_height_from_layout = 2131558837;

  // aapt resource value: 0x7f0d01b6
  public static final int text_view_with_line_height_from_style = 2131558838;

  // aapt resource value: 0x7f0d01b7
  public static final int text_view_with_theme_line_height = 2131558839;

  // aapt resource value: 0x7f0d01b8
  public static final int text_view_without_line_height = 2131558840;

  static {
    // Fields set in this block are blank finals, not constant variables. Javac reads them from
    // this class at run time instead of copying them into callers, so changing one needs no
    // recompile of referencing classes, unlike the fields initialized at their declarations. They
    // also cannot be switch case labels or annotation arguments. Each must be assigned exactly
    // once here. Worked value: 0x7f0d0023 is 0x7f0d0000 + 35, so 2131558400 + 35 = 2131558435.
    activity_edit = 2131558435;
    // 0x7f0d0033 is 2131558400 + 51 = 2131558451. The low four hex digits are the entry index, and
    // the upper half, 0x7f0d, is shared by every field in this class.
    activity_photo_editor = 2131558451;
    // 0x46 is 70, giving 2131558470. Assignment order in this block does not matter, because no
    // assignment reads another field. A static initializer placed above this block that read these
    // fields by qualified name would see 0, their default until assigned here.
    bottom_control = 2131558470;
    // 0x47 is 71, giving 2131558471, one above bottom_control.
    bottom_control_for_old_doodle = 2131558471;
    // 0x4b is 75, giving 2131558475. Entries 0x48 to 0x4a have no field in this class, so the
    // values need not be contiguous.
    category_track = 2131558475;
    // 0x4c is 76, giving 2131558476. Each value must stay unique within the class, as the hex
    // comments are.
    categoryview = 2131558476;
    // 0x54 is 84, giving 2131558484. The next entry, custom_dialog at 0x55, is set at its
    // declaration and so is copied into callers.
    crop_rotate_mirror_ratio_view = 2131558484;
    // 0x71 is 113, giving 2131558513. A wrong number here still compiles, so check each decimal
    // against the hex comment above its field.
    dialog_edit_finish = 2131558513;
    // 0x7b is 123, giving 2131558523. doodle_panel_view at 0x7a holds 2131558522 directly in its
    // declaration.
    doodle_pen_panel_view = 2131558523;
    // 0x7c is 124, giving 2131558524, one below editor at 2131558525.
    edit_text_floating_layout = 2131558524;
    // 0xaa is 170, giving 2131558570.
    filtershow_save_dialog_layout = 2131558570;
    // 0xb3 is 179, giving 2131558579.
    fragment_advanced_features = 2131558579;
    // 0xd0 is 208, giving 2131558608.
    fragment_filter = 2131558608;
    // 0xd1 is 209, giving 2131558609.
    fragment_fx = 2131558609;
    // 0xd3 is 211, giving 2131558611. 0xd2 has no field here.
    fragment_geometry = 2131558611;
    // 0xd8 is 216, giving 2131558616.
    fragment_info = 2131558616;
    // 0x109 is 265, giving 2131558665, between layout_crop (2131558664) and layout_draw_color_list
    // (2131558666).
    layout_curves_select = 2131558665;
    // 0x174 is 372, giving 2131558772. The next four assignments continue the run from 373 to 376.
    photoeditor_adjust_icon_view = 2131558772;
    // 0x175 is 373, giving 2131558773.
    photoeditor_beauty_face_color_seekar = 2131558773;
    // 0x176 is 374, giving 2131558774. The _land variant is a separate entry with its own value.
    photoeditor_beauty_face_color_seekar_land = 2131558774;
    // 0x177 is 375, giving 2131558775.
    photoeditor_beauty_face_seekar = 2131558775;
    // 0x178 is 376, giving 2131558776.
    photoeditor_beauty_face_seekar_land = 2131558776;
    // 0x180 is 384, giving 2131558784. Entries 0x179 to 0x17f are set at their declarations
    // instead.
    photoeditor_fragment_doodle = 2131558784;
    // 0x181 is 385, giving 2131558785.
    photoeditor_fragment_text = 2131558785;
    // 0x182 is 386, giving 2131558786.
    photoeditor_icon_view = 2131558786;
    // 0x183 is 387, giving 2131558787.
    photoeditor_fenbetix_tips_dialog = 2131558787;
    // 0x188 is 392, giving 2131558792. It sits between 0x187 and 0x189, both of which are declared
    // with values.
    photoeditor_layout_handwrite_panel = 2131558792;
    // 0x194 is 404, giving 2131558804. Removing any assignment in this block leaves that final
    // unassigned and stops the class compiling.
    rotate_panel = 2131558804;
  }
}
