/*
 * Declares named int identifiers, one per drawable name, as static final fields of a final class
 * that callers read through the class name. Most fields get their value from a constant
 * initializer, which makes them compile-time constants. Five are blank finals filled in by the
 * static block at the end, so they are ordinary run-time reads. Across both styles, each value is
 * larger than the one listed before it, so no two names in this class share a value.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed. It holds no instance state, and every member is static, so an
 * instance would carry nothing. The largest value, 2131231886, sits 16251761 below
 * Integer.MAX_VALUE (2147483647).
 */
public final class DrawableIds {
    /**
     * Entries from here through abc_vector_test form one unbroken run of 79 fields, taking every
     * value from 2131230770 to 2131230848 in steps of one (2131230848 - 2131230770 = 78, plus the
     * first). Each has a constant initializer, so javac copies the number into any class that
     * reads it. If a value here changes, those readers must be recompiled or they keep the old
     * number.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230770;
    public static final int abc_action_bar_item_background_material = 2131230771;
    public static final int abc_btn_borderless_material = 2131230772;
    public static final int abc_btn_check_material = 2131230773;
    public static final int abc_btn_check_material_anim = 2131230774;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230775;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230776;
    public static final int abc_btn_colored_material = 2131230777;
    public static final int abc_btn_default_mtrl_shape = 2131230778;
    public static final int abc_btn_radio_material = 2131230779;
    public static final int abc_btn_radio_material_anim = 2131230780;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230781;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230782;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230783;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230784;
    public static final int abc_cab_background_internal_bg = 2131230785;
    public static final int abc_cab_background_top_material = 2131230786;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230787;
    public static final int abc_control_background_material = 2131230788;
    public static final int abc_dialog_material_background = 2131230789;
    public static final int abc_edit_text_material = 2131230790;
    public static final int abc_ic_ab_back_material = 2131230791;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230792;
    public static final int abc_ic_clear_material = 2131230793;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230794;
    public static final int abc_ic_go_search_api_material = 2131230795;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230796;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230797;
    public static final int abc_ic_menu_overflow_material = 2131230798;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230799;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230800;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230801;
    public static final int abc_ic_search_api_material = 2131230802;
    public static final int abc_ic_voice_search_api_material = 2131230803;
    public static final int abc_item_background_holo_dark = 2131230804;
    public static final int abc_item_background_holo_light = 2131230805;
    public static final int abc_list_divider_material = 2131230806;
    public static final int abc_list_divider_mtrl_alpha = 2131230807;
    public static final int abc_list_focused_holo = 2131230808;
    public static final int abc_list_longpressed_holo = 2131230809;
    public static final int abc_list_pressed_holo_dark = 2131230810;
    public static final int abc_list_pressed_holo_light = 2131230811;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230812;
    public static final int abc_list_selector_background_transition_holo_light = 2131230813;
    public static final int abc_list_selector_disabled_holo_dark = 2131230814;
    public static final int abc_list_selector_disabled_holo_light = 2131230815;
    public static final int abc_list_selector_holo_dark = 2131230816;
    public static final int abc_list_selector_holo_light = 2131230817;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230818;
    public static final int abc_popup_background_mtrl_mult = 2131230819;
    public static final int abc_ratingbar_indicator_material = 2131230820;
    public static final int abc_ratingbar_material = 2131230821;
    public static final int abc_ratingbar_small_material = 2131230822;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230823;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230824;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230825;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230826;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230827;
    public static final int abc_seekbar_thumb_material = 2131230828;
    public static final int abc_seekbar_tick_mark_material = 2131230829;
    public static final int abc_seekbar_track_material = 2131230830;
    public static final int abc_spinner_mtrl_am_alpha = 2131230831;
    public static final int abc_spinner_textfield_background_material = 2131230832;
    public static final int abc_star_black_48dp = 2131230833;
    public static final int abc_star_half_black_48dp = 2131230834;
    public static final int abc_switch_thumb_material = 2131230835;
    public static final int abc_switch_track_mtrl_alpha = 2131230836;
    public static final int abc_tab_indicator_material = 2131230837;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230838;
    public static final int abc_text_cursor_material = 2131230839;
    public static final int abc_text_select_handle_left_mtrl = 2131230840;
    public static final int abc_text_select_handle_middle_mtrl = 2131230841;
    public static final int abc_text_select_handle_right_mtrl = 2131230842;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230843;
    public static final int abc_textfield_default_mtrl_alpha = 2131230844;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230845;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230846;
    public static final int abc_textfield_search_material = 2131230847;
    public static final int abc_vector_test = 2131230848;
    /**
     * The numbering jumps from 2131230848 to 2131230856 here. Nothing in this class depends on
     * values being consecutive, only on their rising and staying distinct.
     */
    public static final int avd_hide_password = 2131230856;
    public static final int avd_show_password = 2131230857;
    /**
     * Stands alone at 2131230900, with its nearest neighbours at 2131230857 above and 2131230908
     * below.
     */
    public static final int bottom_button_background = 2131230900;
    /**
     * The eight btn_ entries take 2131230908 through 2131230915 without a gap, in the same order
     * as their names.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230908;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230909;
    public static final int btn_checkbox_unchecked_mtrl = 2131230910;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230911;
    public static final int btn_radio_off_mtrl = 2131230912;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230913;
    public static final int btn_radio_on_mtrl = 2131230914;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230915;
    /**
     * The six design_ entries are consecutive, 2131230948 to 2131230953.
     */
    public static final int design_bottom_navigation_item_background = 2131230948;
    public static final int design_fab_background = 2131230949;
    public static final int design_ic_visibility = 2131230950;
    public static final int design_ic_visibility_off = 2131230951;
    public static final int design_password_eye = 2131230952;
    public static final int design_snackbar_background = 2131230953;
    /**
     * Start of the second long consecutive run: exo_controls_fastforward at 2131230968 through
     * exo_styled_controls_vr at 2131231046, 79 fields in all, each one above the last.
     */
    public static final int exo_controls_fastforward = 2131230968;
    public static final int exo_controls_fullscreen_enter = 2131230969;
    public static final int exo_controls_fullscreen_exit = 2131230970;
    public static final int exo_controls_next = 2131230971;
    public static final int exo_controls_pause = 2131230972;
    public static final int exo_controls_play = 2131230973;
    public static final int exo_controls_previous = 2131230974;
    public static final int exo_controls_repeat_all = 2131230975;
    public static final int exo_controls_repeat_off = 2131230976;
    public static final int exo_controls_repeat_one = 2131230977;
    public static final int exo_controls_rewind = 2131230978;
    public static final int exo_controls_shuffle_off = 2131230979;
    public static final int exo_controls_shuffle_on = 2131230980;
    public static final int exo_controls_vr = 2131230981;
    public static final int exo_edit_mode_logo = 2131230982;
    public static final int exo_ic_audiotrack = 2131230983;
    public static final int exo_ic_check = 2131230984;
    public static final int exo_ic_chevron_left = 2131230985;
    public static final int exo_ic_chevron_right = 2131230986;
    public static final int exo_ic_default_album_image = 2131230987;
    public static final int exo_ic_forward = 2131230988;
    public static final int exo_ic_fullscreen_enter = 2131230989;
    public static final int exo_ic_fullscreen_exit = 2131230990;
    public static final int exo_ic_pause_circle_filled = 2131230991;
    public static final int exo_ic_play_circle_filled = 2131230992;
    public static final int exo_ic_rewind = 2131230993;
    public static final int exo_ic_settings = 2131230994;
    public static final int exo_ic_skip_next = 2131230995;
    public static final int exo_ic_skip_previous = 2131230996;
    public static final int exo_ic_speed = 2131230997;
    public static final int exo_ic_subtitle_off = 2131230998;
    public static final int exo_ic_subtitle_on = 2131230999;
    public static final int exo_icon_circular_play = 2131231000;
    public static final int exo_icon_fastforward = 2131231001;
    public static final int exo_icon_fullscreen_enter = 2131231002;
    public static final int exo_icon_fullscreen_exit = 2131231003;
    public static final int exo_icon_next = 2131231004;
    public static final int exo_icon_pause = 2131231005;
    public static final int exo_icon_play = 2131231006;
    public static final int exo_icon_previous = 2131231007;
    public static final int exo_icon_repeat_all = 2131231008;
    public static final int exo_icon_repeat_off = 2131231009;
    public static final int exo_icon_repeat_one = 2131231010;
    public static final int exo_icon_rewind = 2131231011;
    public static final int exo_icon_shuffle_off = 2131231012;
    public static final int exo_icon_shuffle_on = 2131231013;
    public static final int exo_icon_stop = 2131231014;
    public static final int exo_icon_vr = 2131231015;
    public static final int exo_notification_fastforward = 2131231016;
    public static final int exo_notification_next = 2131231017;
    public static final int exo_notification_pause = 2131231018;
    public static final int exo_notification_play = 2131231019;
    public static final int exo_notification_previous = 2131231020;
    public static final int exo_notification_rewind = 2131231021;
    public static final int exo_notification_small_icon = 2131231022;
    public static final int exo_notification_stop = 2131231023;
    public static final int exo_rounded_rectangle = 2131231024;
    public static final int exo_styled_controls_audiotrack = 2131231025;
    public static final int exo_styled_controls_check = 2131231026;
    public static final int exo_styled_controls_fastforward = 2131231027;
    public static final int exo_styled_controls_fullscreen_enter = 2131231028;
    public static final int exo_styled_controls_fullscreen_exit = 2131231029;
    public static final int exo_styled_controls_next = 2131231030;
    public static final int exo_styled_controls_overflow_hide = 2131231031;
    public static final int exo_styled_controls_overflow_show = 2131231032;
    public static final int exo_styled_controls_pause = 2131231033;
    public static final int exo_styled_controls_play = 2131231034;
    public static final int exo_styled_controls_previous = 2131231035;
    public static final int exo_styled_controls_repeat_all = 2131231036;
    public static final int exo_styled_controls_repeat_off = 2131231037;
    public static final int exo_styled_controls_repeat_one = 2131231038;
    public static final int exo_styled_controls_rewind = 2131231039;
    public static final int exo_styled_controls_settings = 2131231040;
    public static final int exo_styled_controls_shuffle_off = 2131231041;
    public static final int exo_styled_controls_shuffle_on = 2131231042;
    public static final int exo_styled_controls_speed = 2131231043;
    public static final int exo_styled_controls_subtitle_off = 2131231044;
    public static final int exo_styled_controls_subtitle_on = 2131231045;
    public static final int exo_styled_controls_vr = 2131231046;
    /**
     * The ic_ block below is where the numbering is sparse. For example, ic_back is 2131231172 and
     * the next field, ic_clock_black_24dp, is 2131231200.
     */
    public static final int ic_back = 2131231172;
    public static final int ic_clock_black_24dp = 2131231200;
    public static final int ic_compress_last = 2131231283;
    public static final int ic_compress_left = 2131231284;
    public static final int ic_compress_next = 2131231285;
    public static final int ic_compress_right = 2131231286;
    public static final int ic_crop = 2131231293;
    /**
     * ic_current_seek_icon through ic_cut_volume_on cover 2131231295 to 2131231302 with no gap.
     * Only ic_current_seek_icon, ic_cut_move_left and ic_cut_move_right get their numbers inline.
     * The other five are set in the static block, which fills the slots at 2131231296 to
     * 2131231298 and 2131231301 to 2131231302.
     */
    public static final int ic_current_seek_icon = 2131231295;
    /**
     * Blank final with no initializer, so it is not a constant variable in the language's sense;
     * its value, 2131231296, is assigned in the static block. As a result it cannot be a switch
     * case label or an annotation element value. A read from another class is a real field access,
     * which also triggers initialization of this class first.
     */
    public static final int ic_current_seek_land_icon;
    /**
     * Same blank-final form, set to 2131231297 in the static block, one above the field before it.
     */
    public static final int ic_current_seek_land_rlt_icon;
    /**
     * Blank final set to 2131231298, which places it between ic_current_seek_land_rlt_icon
     * (2131231297) and ic_cut_move_left (2131231299), keeping the listed order ascending.
     */
    public static final int ic_cut_move;
    public static final int ic_cut_move_left = 2131231299;
    public static final int ic_cut_move_right = 2131231300;
    /**
     * Blank finals again, set to 2131231301 and 2131231302 in the static block, directly after
     * ic_cut_move_right at 2131231300.
     */
    public static final int ic_cut_volume_off;
    public static final int ic_cut_volume_on;
    /**
     * Numbering resumes after a jump from 2131231302 to 2131231308.
     */
    public static final int ic_divide_left = 2131231308;
    public static final int ic_divide_right = 2131231309;
    public static final int ic_edit_play = 2131231345;
    public static final int ic_gif = 2131231391;
    public static final int ic_keyboard_black_24dp = 2131231398;
    /**
     * Four consecutive values, 2131231441 to 2131231444.
     */
    public static final int ic_mtrl_checked_circle = 2131231441;
    public static final int ic_mtrl_chip_checked_black = 2131231442;
    public static final int ic_mtrl_chip_checked_circle = 2131231443;
    public static final int ic_mtrl_chip_close_circle = 2131231444;
    public static final int ic_point = 2131231484;
    public static final int ic_quick_split = 2131231487;
    public static final int ic_save = 2131231507;
    public static final int ic_video_play = 2131231594;
    public static final int icon_mute = 2131231611;
    /**
     * loading_bg_round_corner through material_ic_menu_arrow_up_black_24dp run unbroken from
     * 2131231621 to 2131231631.
     */
    public static final int loading_bg_round_corner = 2131231621;
    public static final int material_cursor_drawable = 2131231622;
    public static final int material_ic_calendar_black_24dp = 2131231623;
    public static final int material_ic_clear_black_24dp = 2131231624;
    public static final int material_ic_edit_black_24dp = 2131231625;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231626;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231627;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231628;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231629;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231630;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231631;
    /**
     * mtrl_dialog_background through navigation_empty_icon are consecutive from 2131231636 to
     * 2131231645.
     */
    public static final int mtrl_dialog_background = 2131231636;
    public static final int mtrl_dropdown_arrow = 2131231637;
    public static final int mtrl_ic_arrow_drop_down = 2131231638;
    public static final int mtrl_ic_arrow_drop_up = 2131231639;
    public static final int mtrl_ic_cancel = 2131231640;
    public static final int mtrl_ic_error = 2131231641;
    public static final int mtrl_popupmenu_background = 2131231642;
    public static final int mtrl_popupmenu_background_dark = 2131231643;
    public static final int mtrl_tabs_default_indicator = 2131231644;
    public static final int navigation_empty_icon = 2131231645;
    /**
     * The twelve notification entries run from 2131231647 to 2131231658, one apart.
     */
    public static final int notification_action_background = 2131231647;
    public static final int notification_bg = 2131231648;
    public static final int notification_bg_low = 2131231649;
    public static final int notification_bg_low_normal = 2131231650;
    public static final int notification_bg_low_pressed = 2131231651;
    public static final int notification_bg_normal = 2131231652;
    public static final int notification_bg_normal_pressed = 2131231653;
    public static final int notification_icon_background = 2131231654;
    public static final int notification_template_icon_bg = 2131231655;
    public static final int notification_template_icon_low_bg = 2131231656;
    public static final int notification_tile_bg = 2131231657;
    public static final int notify_panel_notification_icon_bg = 2131231658;
    /**
     * The last group is sparse again and ends at tooltip_frame_light, 2131231886, the largest
     * value in this class.
     */
    public static final int round_bg = 2131231779;
    public static final int shadow_bottom = 2131231789;
    public static final int shadow_top = 2131231790;
    public static final int test_custom_background = 2131231869;
    public static final int test_level_drawable = 2131231870;
    public static final int tooltip_frame_dark = 2131231885;
    public static final int tooltip_frame_light = 2131231886;

    static {
        // Runs once, when the class is initialized, and must assign each of the five blank finals
        // exactly once. Leaving one out or assigning one twice is a compile error. Code in this
        // class that read one of them before this block ran would see 0, the int default, though
        // no initializer above reads them.
        ic_current_seek_land_icon = 2131231296;
        ic_current_seek_land_rlt_icon = 2131231297;
        // Statement order here is free, since no assignment reads another field. Each number only
        // has to fit its field's slot in the ascending sequence; for example, 2131231298 sits
        // between 2131231297 and 2131231299.
        ic_cut_move = 2131231298;
        ic_cut_volume_off = 2131231301;
        ic_cut_volume_on = 2131231302;
    }
}
