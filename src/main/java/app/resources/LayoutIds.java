/*
 * Declares named int identifiers for layout names as static final fields of a final class, read
 * through the class name. Most values come from constant initializers and are compile-time
 * constants. Nine fields are blank finals assigned in the static block at the end, so they are
 * read at run time once the class is initialized. Whatever the style, each value is larger than
 * the one listed before it, so every value belongs to exactly one name here.
 */
package app.resources;

/**
 * Holds no instance state; every member is static and fixed once initialization completes.
 */
public final class LayoutIds {
    /**
     * Values run from 2131558400 here to 2131558840 at the end and rise in listed order. This
     * first abc_ group is consecutive except that 2131558409 is skipped between
     * abc_alert_dialog_button_bar_material and abc_alert_dialog_material.
     */
    public static final int abc_action_bar_title_item = 2131558400;
    public static final int abc_action_bar_up_container = 2131558401;
    public static final int abc_action_menu_item_layout = 2131558402;
    public static final int abc_action_menu_layout = 2131558403;
    public static final int abc_action_mode_bar = 2131558404;
    public static final int abc_action_mode_close_item_material = 2131558405;
    public static final int abc_activity_chooser_view = 2131558406;
    public static final int abc_activity_chooser_view_list_item = 2131558407;
    public static final int abc_alert_dialog_button_bar_material = 2131558408;
    public static final int abc_alert_dialog_material = 2131558410;
    public static final int abc_alert_dialog_title_material = 2131558411;
    public static final int abc_cascading_menu_item_layout = 2131558412;
    public static final int abc_dialog_title_material = 2131558413;
    public static final int abc_expanded_menu_layout = 2131558414;
    public static final int abc_list_menu_item_checkbox = 2131558415;
    public static final int abc_list_menu_item_icon = 2131558416;
    public static final int abc_list_menu_item_layout = 2131558417;
    public static final int abc_list_menu_item_radio = 2131558418;
    public static final int abc_popup_menu_header_item_layout = 2131558419;
    public static final int abc_popup_menu_item_layout = 2131558420;
    public static final int abc_screen_content_include = 2131558421;
    public static final int abc_screen_simple = 2131558422;
    public static final int abc_screen_simple_overlay_action_mode = 2131558423;
    public static final int abc_screen_toolbar = 2131558424;
    public static final int abc_search_dropdown_item_icons_2line = 2131558425;
    public static final int abc_search_view = 2131558426;
    public static final int abc_select_dialog_material = 2131558427;
    public static final int abc_tooltip = 2131558428;
    /**
     * Blank finals with no initializer. The static block sets activity_compress_select to
     * 2131558432 and activity_cut_edit to 2131558433, just above abc_tooltip at 2131558428.
     * Without an initializer neither is a constant variable, so neither can be a switch case label
     * or an annotation value. A read from another class is a live field access that forces this
     * class to initialize first.
     */
    public static final int activity_compress_select;
    public static final int activity_cut_edit;
    /**
     * Keeps an inline constant, 2131558485, which javac copies into any class that reads it. A
     * changed value reaches those readers only after they are recompiled.
     */
    public static final int custom_dialog = 2131558485;
    /**
     * Set to 2131558488 in the static block, between custom_dialog (2131558485) and
     * design_bottom_navigation_item (2131558489).
     */
    public static final int cut_loading_view;
    /**
     * design_bottom_navigation_item through design_text_input_start_icon are consecutive,
     * 2131558489 to 2131558503.
     */
    public static final int design_bottom_navigation_item = 2131558489;
    public static final int design_bottom_sheet_dialog = 2131558490;
    public static final int design_layout_snackbar = 2131558491;
    public static final int design_layout_snackbar_include = 2131558492;
    public static final int design_layout_tab_icon = 2131558493;
    public static final int design_layout_tab_text = 2131558494;
    public static final int design_menu_item_action_area = 2131558495;
    public static final int design_navigation_item = 2131558496;
    public static final int design_navigation_item_header = 2131558497;
    public static final int design_navigation_item_separator = 2131558498;
    public static final int design_navigation_item_subheader = 2131558499;
    public static final int design_navigation_menu = 2131558500;
    public static final int design_navigation_menu_item = 2131558501;
    public static final int design_text_input_end_icon = 2131558502;
    public static final int design_text_input_start_icon = 2131558503;
    /**
     * Set to 2131558515 in the static block, which keeps it between design_text_input_start_icon
     * (2131558503) and divide_dialog_layout (2131558520).
     */
    public static final int dialog_progress_compress;
    public static final int divide_dialog_layout = 2131558520;
    public static final int exit_dialog_layout = 2131558526;
    /**
     * exo_list_divider through exo_track_selection_dialog are consecutive, 2131558527 to
     * 2131558537.
     */
    public static final int exo_list_divider = 2131558527;
    public static final int exo_player_control_view = 2131558528;
    public static final int exo_player_view = 2131558529;
    public static final int exo_styled_player_control_ffwd_button = 2131558530;
    public static final int exo_styled_player_control_rewind_button = 2131558531;
    public static final int exo_styled_player_control_view = 2131558532;
    public static final int exo_styled_player_view = 2131558533;
    public static final int exo_styled_settings_list = 2131558534;
    public static final int exo_styled_settings_list_item = 2131558535;
    public static final int exo_styled_sub_settings_list_item = 2131558536;
    public static final int exo_track_selection_dialog = 2131558537;
    /**
     * Three blank finals in a row: the static block gives fragment_cut_main 2131558596,
     * fragment_gif_layout 2131558612 and fragment_subsection_layout 2131558641. The next field,
     * fragment_subsection_layouts, is an inline constant at 2131558642, one above. The two names
     * differ only by a trailing s and hold different values, so one cannot stand in for the other.
     */
    public static final int fragment_cut_main;
    public static final int fragment_gif_layout;
    public static final int fragment_subsection_layout;
    public static final int fragment_subsection_layouts = 2131558642;
    /**
     * Set to 2131558691 in the static block, two below material_chip_input_combo at 2131558693.
     */
    public static final int low_memory_dialog_layout;
    public static final int material_chip_input_combo = 2131558693;
    public static final int material_clock_display = 2131558694;
    public static final int material_clock_display_divider = 2131558695;
    public static final int material_clock_period_toggle = 2131558696;
    public static final int material_clock_period_toggle_land = 2131558697;
    public static final int material_clockface_textview = 2131558698;
    public static final int material_clockface_view = 2131558699;
    public static final int material_radial_view_group = 2131558700;
    public static final int material_textinput_timepicker = 2131558701;
    public static final int material_time_chip = 2131558702;
    public static final int material_time_input = 2131558703;
    public static final int material_timepicker = 2131558704;
    public static final int material_timepicker_dialog = 2131558705;
    public static final int material_timepicker_textinput_display = 2131558706;
    /**
     * mtrl_alert_dialog through mtrl_picker_text_input_date_range form one unbroken run,
     * 2131558722 to 2131558749.
     */
    public static final int mtrl_alert_dialog = 2131558722;
    public static final int mtrl_alert_dialog_actions = 2131558723;
    public static final int mtrl_alert_dialog_title = 2131558724;
    public static final int mtrl_alert_select_dialog_item = 2131558725;
    public static final int mtrl_alert_select_dialog_multichoice = 2131558726;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131558727;
    public static final int mtrl_calendar_day = 2131558728;
    public static final int mtrl_calendar_day_of_week = 2131558729;
    public static final int mtrl_calendar_days_of_week = 2131558730;
    public static final int mtrl_calendar_horizontal = 2131558731;
    public static final int mtrl_calendar_month = 2131558732;
    public static final int mtrl_calendar_month_labeled = 2131558733;
    public static final int mtrl_calendar_month_navigation = 2131558734;
    public static final int mtrl_calendar_months = 2131558735;
    public static final int mtrl_calendar_vertical = 2131558736;
    public static final int mtrl_calendar_year = 2131558737;
    public static final int mtrl_layout_snackbar = 2131558738;
    public static final int mtrl_layout_snackbar_include = 2131558739;
    public static final int mtrl_picker_actions = 2131558740;
    public static final int mtrl_picker_dialog = 2131558741;
    public static final int mtrl_picker_fullscreen = 2131558742;
    public static final int mtrl_picker_header_dialog = 2131558743;
    public static final int mtrl_picker_header_fullscreen = 2131558744;
    public static final int mtrl_picker_header_selection_text = 2131558745;
    public static final int mtrl_picker_header_title_text = 2131558746;
    public static final int mtrl_picker_header_toggle = 2131558747;
    public static final int mtrl_picker_text_input_date = 2131558748;
    public static final int mtrl_picker_text_input_date_range = 2131558749;
    public static final int notification_action = 2131558752;
    public static final int notification_action_tombstone = 2131558753;
    public static final int notification_media_action = 2131558754;
    public static final int notification_media_cancel_action = 2131558755;
    public static final int notification_template_big_media = 2131558756;
    public static final int notification_template_big_media_custom = 2131558757;
    public static final int notification_template_big_media_narrow = 2131558758;
    public static final int notification_template_big_media_narrow_custom = 2131558759;
    public static final int notification_template_custom_big = 2131558760;
    public static final int notification_template_icon_group = 2131558761;
    public static final int notification_template_lines_media = 2131558762;
    public static final int notification_template_media = 2131558763;
    public static final int notification_template_media_custom = 2131558764;
    public static final int notification_template_part_chronometer = 2131558765;
    public static final int notification_template_part_time = 2131558766;
    /**
     * Set to 2131558807 in the static block, one below select_dialog_item_material at 2131558808.
     */
    public static final int save_dialog_layout;
    public static final int select_dialog_item_material = 2131558808;
    public static final int select_dialog_multichoice_material = 2131558809;
    public static final int select_dialog_singlechoice_material = 2131558810;
    public static final int support_simple_spinner_dropdown_item = 2131558820;
    /**
     * The test_ and text_view_ entries run consecutively from 2131558827 to the largest value in
     * the class, 2131558840.
     */
    public static final int test_action_chip = 2131558827;
    public static final int test_chip_zero_corner_radius = 2131558828;
    public static final int test_design_checkbox = 2131558829;
    public static final int test_design_radiobutton = 2131558830;
    public static final int test_reflow_chipgroup = 2131558831;
    public static final int test_toolbar = 2131558832;
    public static final int test_toolbar_custom_background = 2131558833;
    public static final int test_toolbar_elevation = 2131558834;
    public static final int test_toolbar_surface = 2131558835;
    public static final int text_view_with_line_height_from_appearance = 2131558836;
    public static final int text_view_with_line_height_from_layout = 2131558837;
    public static final int text_view_with_line_height_from_style = 2131558838;
    public static final int text_view_with_theme_line_height = 2131558839;
    public static final int text_view_without_line_height = 2131558840;

    static {
        // Runs once during class initialization and must assign each of the nine blank finals
        // exactly once, or the class does not compile. The assignments read nothing, so their
        // order is free. What matters is that each number keeps its field's place in the ascending
        // sequence; for example, 2131558432 and 2131558433 come right after abc_tooltip's
        // 2131558428.
        activity_compress_select = 2131558432;
        activity_cut_edit = 2131558433;
        cut_loading_view = 2131558488;
        dialog_progress_compress = 2131558515;
        fragment_cut_main = 2131558596;
        fragment_gif_layout = 2131558612;
        fragment_subsection_layout = 2131558641;
        low_memory_dialog_layout = 2131558691;
        save_dialog_layout = 2131558807;
    }
}
