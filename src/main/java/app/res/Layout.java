/*
 * Maps layout names to int resource IDs, so callers can name a layout by a constant instead of a
 * raw number. Every value shares the high half 0x7f0d, and only the low half varies. Most fields
 * get their value where they are declared. Seven blank finals get theirs in the static block,
 * which runs once when the class is first initialized and must assign each of them exactly once,
 * as Java requires for a static final field without an initializer.
 */
package app.res;

// Layout resource IDs.
public final class Layout {

    /**
     * Fields are listed alphabetically, and their values ascend in that same order through the
     * whole list, so sorting by name and sorting by value give the same sequence.
     */
    public static final int abc_action_bar_title_item = 0x7f0d0000;
    public static final int abc_action_bar_up_container = 0x7f0d0001;
    public static final int abc_action_menu_item_layout = 0x7f0d0002;
    public static final int abc_action_menu_layout = 0x7f0d0003;
    public static final int abc_action_mode_bar = 0x7f0d0004;
    public static final int abc_action_mode_close_item_material = 0x7f0d0005;
    public static final int abc_activity_chooser_view = 0x7f0d0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0d0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0d0008;
    public static final int abc_alert_dialog_button_bar_material_tct = 0x7f0d0009;
    public static final int abc_alert_dialog_material = 0x7f0d000a;
    public static final int abc_alert_dialog_title_material = 0x7f0d000b;
    public static final int abc_cascading_menu_item_layout = 0x7f0d000c;
    public static final int abc_dialog_title_material = 0x7f0d000d;
    public static final int abc_expanded_menu_layout = 0x7f0d000e;
    public static final int abc_list_menu_item_checkbox = 0x7f0d000f;
    public static final int abc_list_menu_item_icon = 0x7f0d0010;
    public static final int abc_list_menu_item_layout = 0x7f0d0011;
    public static final int abc_list_menu_item_radio = 0x7f0d0012;
    public static final int abc_popup_menu_header_item_layout = 0x7f0d0013;
    public static final int abc_popup_menu_item_layout = 0x7f0d0014;
    public static final int abc_screen_content_include = 0x7f0d0015;
    public static final int abc_screen_simple = 0x7f0d0016;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0017;
    public static final int abc_screen_toolbar = 0x7f0d0018;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0d0019;
    public static final int abc_search_view = 0x7f0d001a;
    public static final int abc_select_dialog_material = 0x7f0d001b;
    public static final int abc_tooltip = 0x7f0d001c;
    /**
     * The low half jumps from 0x001c to 0x003f here. Gaps recur further down, for example 0x0043
     * to 0x0055 and 0x0067 to 0x00f8, so IDs are not contiguous and none can be computed from
     * another by an offset.
     */
    public static final int album_detail_choose_activity = 0x7f0d003f;
    public static final int album_fragment_item = 0x7f0d0040;
    public static final int album_show_item = 0x7f0d0042;
    public static final int all_album_activity = 0x7f0d0043;
    public static final int custom_dialog = 0x7f0d0055;
    public static final int custom_tab_icon = 0x7f0d0056;
    public static final int design_bottom_navigation_item = 0x7f0d0059;
    public static final int design_bottom_sheet_dialog = 0x7f0d005a;
    public static final int design_layout_snackbar = 0x7f0d005b;
    public static final int design_layout_snackbar_include = 0x7f0d005c;
    public static final int design_layout_tab_icon = 0x7f0d005d;
    public static final int design_layout_tab_text = 0x7f0d005e;
    public static final int design_menu_item_action_area = 0x7f0d005f;
    public static final int design_navigation_item = 0x7f0d0060;
    public static final int design_navigation_item_header = 0x7f0d0061;
    public static final int design_navigation_item_separator = 0x7f0d0062;
    public static final int design_navigation_item_subheader = 0x7f0d0063;
    public static final int design_navigation_menu = 0x7f0d0064;
    public static final int design_navigation_menu_item = 0x7f0d0065;
    public static final int design_text_input_end_icon = 0x7f0d0066;
    public static final int design_text_input_start_icon = 0x7f0d0067;
    /**
     * Like the six other fields here without an initializer, this is a blank final. Because it is
     * not a constant expression, javac does not inline it into other classes, and it cannot be a
     * switch case label, unlike the literal-initialized fields around it.
     */
    public static final int image_clear_activity_img_list;
    public static final int image_clear_activity_main;
    public static final int image_clear_activity_success;
    /**
     * Its value 0x7f0d00fb directly follows image_clear_activity_success, which is 0x7f0d00fa and
     * set in the static block. Literal and block-assigned IDs therefore interleave in one
     * sequence, and keeping the ascending order means checking both places.
     */
    public static final int images_list_item = 0x7f0d00fb;
    public static final int layout_clear_category_item;
    public static final int layout_scan_result_item;
    public static final int list_date_item;
    public static final int list_image_item;
    /**
     * At 0x7f0d0124 this sits three above list_image_item (0x7f0d0121), another gap in the
     * numbering.
     */
    public static final int main_activity = 0x7f0d0124;
    public static final int material_chip_input_combo = 0x7f0d0125;
    public static final int material_clock_display = 0x7f0d0126;
    public static final int material_clock_display_divider = 0x7f0d0127;
    public static final int material_clock_period_toggle = 0x7f0d0128;
    public static final int material_clock_period_toggle_land = 0x7f0d0129;
    public static final int material_clockface_textview = 0x7f0d012a;
    public static final int material_clockface_view = 0x7f0d012b;
    public static final int material_radial_view_group = 0x7f0d012c;
    public static final int material_textinput_timepicker = 0x7f0d012d;
    public static final int material_time_chip = 0x7f0d012e;
    public static final int material_time_input = 0x7f0d012f;
    public static final int material_timepicker = 0x7f0d0130;
    public static final int material_timepicker_dialog = 0x7f0d0131;
    public static final int material_timepicker_textinput_display = 0x7f0d0132;
    public static final int moments_fragment = 0x7f0d013e;
    public static final int moments_image_choose_item = 0x7f0d013f;
    public static final int moments_image_choose_texview = 0x7f0d0140;
    /**
     * From here through permission_activity, 0x7f0d0142 to 0x7f0d016f, each field is exactly one
     * above the previous one: 46 IDs with no gap.
     */
    public static final int mtrl_alert_dialog = 0x7f0d0142;
    public static final int mtrl_alert_dialog_actions = 0x7f0d0143;
    public static final int mtrl_alert_dialog_title = 0x7f0d0144;
    public static final int mtrl_alert_select_dialog_item = 0x7f0d0145;
    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0d0146;
    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0d0147;
    public static final int mtrl_calendar_day = 0x7f0d0148;
    public static final int mtrl_calendar_day_of_week = 0x7f0d0149;
    public static final int mtrl_calendar_days_of_week = 0x7f0d014a;
    public static final int mtrl_calendar_horizontal = 0x7f0d014b;
    public static final int mtrl_calendar_month = 0x7f0d014c;
    public static final int mtrl_calendar_month_labeled = 0x7f0d014d;
    public static final int mtrl_calendar_month_navigation = 0x7f0d014e;
    public static final int mtrl_calendar_months = 0x7f0d014f;
    public static final int mtrl_calendar_vertical = 0x7f0d0150;
    public static final int mtrl_calendar_year = 0x7f0d0151;
    public static final int mtrl_layout_snackbar = 0x7f0d0152;
    public static final int mtrl_layout_snackbar_include = 0x7f0d0153;
    public static final int mtrl_picker_actions = 0x7f0d0154;
    public static final int mtrl_picker_dialog = 0x7f0d0155;
    public static final int mtrl_picker_fullscreen = 0x7f0d0156;
    public static final int mtrl_picker_header_dialog = 0x7f0d0157;
    public static final int mtrl_picker_header_fullscreen = 0x7f0d0158;
    public static final int mtrl_picker_header_selection_text = 0x7f0d0159;
    public static final int mtrl_picker_header_title_text = 0x7f0d015a;
    public static final int mtrl_picker_header_toggle = 0x7f0d015b;
    public static final int mtrl_picker_text_input_date = 0x7f0d015c;
    public static final int mtrl_picker_text_input_date_range = 0x7f0d015d;
    public static final int music_choose_activity = 0x7f0d015e;
    public static final int music_list_item = 0x7f0d015f;
    /**
     * The notification_ entries continue the unbroken run, from 0x7f0d0160 to 0x7f0d016e, right
     * after the two music_ IDs.
     */
    public static final int notification_action = 0x7f0d0160;
    public static final int notification_action_tombstone = 0x7f0d0161;
    public static final int notification_media_action = 0x7f0d0162;
    public static final int notification_media_cancel_action = 0x7f0d0163;
    public static final int notification_template_big_media = 0x7f0d0164;
    public static final int notification_template_big_media_custom = 0x7f0d0165;
    public static final int notification_template_big_media_narrow = 0x7f0d0166;
    public static final int notification_template_big_media_narrow_custom = 0x7f0d0167;
    public static final int notification_template_custom_big = 0x7f0d0168;
    public static final int notification_template_icon_group = 0x7f0d0169;
    public static final int notification_template_lines_media = 0x7f0d016a;
    public static final int notification_template_media = 0x7f0d016b;
    public static final int notification_template_media_custom = 0x7f0d016c;
    public static final int notification_template_part_chronometer = 0x7f0d016d;
    public static final int notification_template_part_time = 0x7f0d016e;
    public static final int permission_activity = 0x7f0d016f;
    /**
     * After permission_activity the numbering jumps from 0x7f0d016f to 0x7f0d0198, and these three
     * select_dialog entries then step by one.
     */
    public static final int select_dialog_item_material = 0x7f0d0198;
    public static final int select_dialog_multichoice_material = 0x7f0d0199;
    public static final int select_dialog_singlechoice_material = 0x7f0d019a;
    /**
     * This is 0x7f0d01a4, ten above select_dialog_singlechoice_material (0x7f0d019a), and the tct_
     * entries that follow continue from it by one.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f0d01a4;
    public static final int tct_alert_dialog_layout = 0x7f0d01a5;
    public static final int tct_alert_dialog_layout_new = 0x7f0d01a6;
    public static final int tct_alert_dialog_layout_new2 = 0x7f0d01a7;
    public static final int tct_select_dialog_multichoice = 0x7f0d01a8;
    public static final int tct_select_dialog_singlechoice = 0x7f0d01a9;
    /**
     * This starts at 0x7f0d01ab, skipping 0x7f0d01aa after the last tct_ entry. From here to the
     * end of the list each value is exactly one above the last, 14 IDs in all.
     */
    public static final int test_action_chip = 0x7f0d01ab;
    public static final int test_chip_zero_corner_radius = 0x7f0d01ac;
    public static final int test_design_checkbox = 0x7f0d01ad;
    public static final int test_design_radiobutton = 0x7f0d01ae;
    public static final int test_reflow_chipgroup = 0x7f0d01af;
    public static final int test_toolbar = 0x7f0d01b0;
    public static final int test_toolbar_custom_background = 0x7f0d01b1;
    public static final int test_toolbar_elevation = 0x7f0d01b2;
    public static final int test_toolbar_surface = 0x7f0d01b3;
    public static final int text_view_with_line_height_from_appearance = 0x7f0d01b4;
    public static final int text_view_with_line_height_from_layout = 0x7f0d01b5;
    public static final int text_view_with_line_height_from_style = 0x7f0d01b6;
    public static final int text_view_with_theme_line_height = 0x7f0d01b7;
    /**
     * This is the highest value in the class. All seven block-assigned IDs lie well below it,
     * between 0x7f0d00f8 and 0x7f0d0121.
     */
    public static final int text_view_without_line_height = 0x7f0d01b8;

    static {
        // Assignments follow field declaration order. Compilation fails if any of the seven blank
        // finals is left unassigned here or is assigned twice.
        image_clear_activity_img_list = 0x7f0d00f8;
        image_clear_activity_main = 0x7f0d00f9;
        image_clear_activity_success = 0x7f0d00fa;
        layout_clear_category_item = 0x7f0d0107;
        layout_scan_result_item = 0x7f0d0118;
        list_date_item = 0x7f0d0120;
        // It is one above list_date_item. Apart from the run 0x7f0d00f8 to 0x7f0d00fa, this is the
        // only adjacent pair among the block-assigned IDs.
        list_image_item = 0x7f0d0121;
    }
}
