/*
 * Holds named int identifiers as class constants, so other code can refer to a value by its name
 * and not by its raw number. Every value shares the same upper sixteen bits, and the values rise
 * in the same order as the names sort, with gaps between them. Every field but fragment_map_google
 * is a compile-time constant; that one field is set in a static initializer and is read at run
 * time.
 */
package geo.map;

public final class LayoutIds {
        /**
         * Each initializer here is a constant expression, so javac copies the number into every
         * class that reads the field; changing a value has no effect on those classes until they
         * are recompiled, and the names can be used as switch case labels.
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

        /**
         * The values are not contiguous: the field above is 0x7f0d0008 and this one is 0x7f0d000a,
         * so one id cannot be found by adding an offset to another.
         */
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
         * A larger gap starts here: the field above ends at 0x7f0d001c and this one is 0x7f0d0055,
         * though the values still follow name order.
         */
        public static final int custom_dialog = 0x7f0d0055;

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
         * No two fields share a value, so a number maps back to at most one name; this holds
         * across all the groups of names below.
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

        /**
         * Sorting continues across these groups by the full name, so notification_action comes
         * before notification_action_tombstone, whose number is one higher.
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

        public static final int select_dialog_item_material = 0x7f0d0198;

        public static final int select_dialog_multichoice_material = 0x7f0d0199;

        public static final int select_dialog_singlechoice_material = 0x7f0d019a;

        public static final int support_simple_spinner_dropdown_item = 0x7f0d01a4;

        /**
         * Like the earlier groups, these rise with name order: test_toolbar at 0x7f0d01b0 comes
         * before test_toolbar_custom_background at 0x7f0d01b1.
         */
        public static final int test_action_chip = 0x7f0d01ab;

        public static final int test_design_checkbox = 0x7f0d01ad;

        public static final int test_reflow_chipgroup = 0x7f0d01af;

        public static final int test_toolbar = 0x7f0d01b0;

        public static final int test_toolbar_custom_background = 0x7f0d01b1;

        public static final int test_toolbar_elevation = 0x7f0d01b2;

        public static final int test_toolbar_surface = 0x7f0d01b3;

        public static final int text_view_with_line_height_from_appearance = 0x7f0d01b4;

        public static final int text_view_with_line_height_from_layout = 0x7f0d01b5;

        public static final int text_view_with_line_height_from_style = 0x7f0d01b6;

        public static final int text_view_with_theme_line_height = 0x7f0d01b7;

        public static final int text_view_without_line_height = 0x7f0d01b8;

        /**
         * Declared blank and assigned in the static block below, so unlike the other fields it is
         * not a compile-time constant: readers fetch it from this class when they run and see a
         * changed value without being recompiled, but it cannot serve as a switch case label.
         */
        public final static int fragment_map_google;

        static {
            // Runs once during class initialization, before any other code can read the field; a
            // blank static final must be assigned exactly once here, so removing this line or
            // adding a second assignment stops the class from compiling.
            fragment_map_google = 0x7f0d00dc;
        }
}
