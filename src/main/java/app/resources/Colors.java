/*
 * Declares named int constants for colors, one per name, in lexicographic order of name, with
 * values that strictly rise down the list. Each field is static, final and set from a literal, so
 * each is a compile-time constant that javac copies into the code that reads it. A changed value
 * therefore reaches callers only once they are recompiled. Because the values strictly rise, no
 * two names share a value, so any of them can serve as a case label in one switch.
 */
package app.resources;

/**
 * Has no instance fields or methods; every entry is read statically, as in Colors.white.
 */
public final class Colors {
    /**
     * The 25 abc_ entries run without a break from 2131099649 to 2131099673, one per line, so the
     * n-th entry of this block equals 2131099648 plus n.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
    public static final int abc_background_cache_hint_selector_material_light = 2131099650;
    public static final int abc_btn_colored_borderless_text_material = 2131099651;
    public static final int abc_btn_colored_text_material = 2131099652;
    public static final int abc_color_highlight_material = 2131099653;
    public static final int abc_decor_view_status_guard = 2131099654;
    public static final int abc_decor_view_status_guard_light = 2131099655;
    /**
     * Where a name ends in _dark and its _light twin follows right after it, the dark value is
     * exactly one below the light one, because d sorts before l; here that gives 2131099656 and
     * 2131099657.
     */
    public static final int abc_hint_foreground_material_dark = 2131099656;
    public static final int abc_hint_foreground_material_light = 2131099657;
    public static final int abc_primary_text_disable_only_material_dark = 2131099658;
    public static final int abc_primary_text_disable_only_material_light = 2131099659;
    public static final int abc_primary_text_material_dark = 2131099660;
    public static final int abc_primary_text_material_light = 2131099661;
    /**
     * Of the four abc_search_url_text names, the bare name sorts first because a string that is a
     * prefix of another sorts before it, so 2131099662 is the lowest of the four.
     */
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
    /**
     * From here the values no longer step by one on every line: 2131099675 is followed by
     * 2131099686. A value cannot be worked out from its position in the list.
     */
    public static final int androidx_core_ripple_material_light = 2131099686;
    public static final int androidx_core_secondary_text_default_material_light = 2131099687;
    public static final int background_floating_material_dark = 2131099690;
    public static final int background_floating_material_light = 2131099691;
    public static final int background_material_dark = 2131099694;
    public static final int background_material_light = 2131099695;
    public static final int bg_translucent = 2131099700;
    public static final int bright_foreground_disabled_material_dark = 2131099708;
    public static final int bright_foreground_disabled_material_light = 2131099709;
    public static final int bright_foreground_inverse_material_dark = 2131099710;
    public static final int bright_foreground_inverse_material_light = 2131099711;
    public static final int bright_foreground_material_dark = 2131099712;
    public static final int bright_foreground_material_light = 2131099713;
    public static final int button_material_dark = 2131099721;
    public static final int button_material_light = 2131099722;
    /**
     * The cardview_ names carry dark and light in the middle of the name rather than at the end,
     * yet dark still sorts first and is one below light: 2131099729 and 2131099730.
     */
    public static final int cardview_dark_background = 2131099729;
    public static final int cardview_light_background = 2131099730;
    public static final int cardview_shadow_end_color = 2131099731;
    public static final int cardview_shadow_start_color = 2131099732;
    public static final int checkbox_themeable_attribute_color = 2131099734;
    /**
     * The six compress_ entries, compress_ok_button_color included, are consecutive from
     * 2131099795 to 2131099800.
     */
    public static final int compress_dialog_line_color = 2131099795;
    public static final int compress_dialog_main_color = 2131099796;
    public static final int compress_dialog_para_color = 2131099797;
    public static final int compress_dialog_point_color = 2131099798;
    public static final int compress_dialog_text_color = 2131099799;
    public static final int compress_ok_button_color = 2131099800;
    /**
     * The eight cut_ entries step by one from 2131099808 to 2131099815. The seekbar ones sort by
     * name as bg, bg_disable, progress and thumb_disable, not by any order of use.
     */
    public static final int cut_git_occlusion_color = 2131099808;
    public static final int cut_move_layout_background = 2131099809;
    public static final int cut_move_radius_background = 2131099810;
    public static final int cut_move_view_color = 2131099811;
    public static final int cut_tct_seekbar_bg_color = 2131099812;
    public static final int cut_tct_seekbar_bg_disable_color = 2131099813;
    public static final int cut_tct_seekbar_progress_color = 2131099814;
    public static final int cut_tct_seekbar_thumb_disable_color = 2131099815;
    /**
     * The design_ entries form one consecutive run of 38 values, 2131099820 through 2131099857.
     */
    public static final int design_bottom_navigation_shadow_color = 2131099820;
    public static final int design_box_stroke_color = 2131099821;
    /**
     * The 13 design_dark_default_color_ names list the same suffixes in the same order as the 13
     * design_default_color_ names below. Each default value is therefore exactly 13 above its dark
     * twin: background is 2131099822 against 2131099835, and surface is 2131099834 against
     * 2131099847.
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
    /**
     * The fab shadow names sort by letter as end, mid and start, so their values rise in that
     * order, 2131099849, 2131099850 and 2131099851, rather than from start to end.
     */
    public static final int design_fab_shadow_end_color = 2131099849;
    public static final int design_fab_shadow_mid_color = 2131099850;
    public static final int design_fab_shadow_start_color = 2131099851;
    public static final int design_fab_stroke_end_inner_color = 2131099852;
    public static final int design_fab_stroke_end_outer_color = 2131099853;
    public static final int design_fab_stroke_top_inner_color = 2131099854;
    public static final int design_fab_stroke_top_outer_color = 2131099855;
    public static final int design_icon_tint = 2131099856;
    public static final int design_snackbar_background_color = 2131099857;
    public static final int dim_foreground_disabled_material_dark = 2131099860;
    public static final int dim_foreground_disabled_material_light = 2131099861;
    public static final int dim_foreground_material_dark = 2131099862;
    public static final int dim_foreground_material_light = 2131099863;
    public static final int edit_clip_shadow_color = 2131099867;
    public static final int error_color_material_dark = 2131099868;
    public static final int error_color_material_light = 2131099869;
    /**
     * The eight exo_ entries are consecutive. By plain string order, opacity_60 comes before
     * opacity_70, and exo_white comes before exo_white_opacity_70.
     */
    public static final int exo_black_opacity_60 = 2131099870;
    public static final int exo_black_opacity_70 = 2131099871;
    public static final int exo_bottom_bar_background = 2131099872;
    public static final int exo_edit_mode_background_color = 2131099873;
    public static final int exo_error_message_background_color = 2131099874;
    public static final int exo_styled_error_message_background = 2131099875;
    public static final int exo_white = 2131099876;
    public static final int exo_white_opacity_70 = 2131099877;
    public static final int foreground_material_dark = 2131099904;
    public static final int foreground_material_light = 2131099905;
    public static final int highlighted_text_material_dark = 2131099934;
    public static final int highlighted_text_material_light = 2131099935;
    public static final int main_blue_color = 2131099987;
    /**
     * The material_ entries form one run of 34 values, 2131099989 through 2131100022, passing from
     * 2131099999 to 2131100000 between grey_800 and grey_850.
     */
    public static final int material_blue_grey_800 = 2131099989;
    public static final int material_blue_grey_900 = 2131099990;
    public static final int material_blue_grey_950 = 2131099991;
    public static final int material_cursor_color = 2131099992;
    public static final int material_deep_teal_200 = 2131099993;
    public static final int material_deep_teal_500 = 2131099994;
    /**
     * Grey shades sort as text, not as numbers: 100, 300, 50, 600. So material_grey_50
     * (2131099997) sits one above material_grey_300 (2131099996).
     */
    public static final int material_grey_100 = 2131099995;
    public static final int material_grey_300 = 2131099996;
    public static final int material_grey_50 = 2131099997;
    public static final int material_grey_600 = 2131099998;
    public static final int material_grey_800 = 2131099999;
    public static final int material_grey_850 = 2131100000;
    public static final int material_grey_900 = 2131100001;
    /**
     * The on_background, on_primary and on_surface groups each list disabled, emphasis_high_type
     * and emphasis_medium in that order, three values per group. on_surface adds a fourth, stroke.
     */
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
    /**
     * The six slider entries are consecutive. active_tick_marks precedes active_track because i
     * sorts before r, and halo falls between the active and inactive names.
     */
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
     * All 51 mtrl_ entries are consecutive, 2131100031 through 2131100081, so within this block a
     * value equals 2131100030 plus the entry's position counted from 1.
     */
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
     * The three notification_ entries take consecutive values, 2131100085 to 2131100087.
     */
    public static final int notification_action_color_filter = 2131100085;
    public static final int notification_icon_bg_color = 2131100086;
    public static final int notification_material_background_media_default_color = 2131100087;
    public static final int play_progress_line_color = 2131100104;
    /**
     * The first dark is part of the name and the final suffix marks the variant. The pair is still
     * matched on that final suffix, giving 2131100106 for dark and 2131100107 for light.
     */
    public static final int primary_dark_material_dark = 2131100106;
    public static final int primary_dark_material_light = 2131100107;
    public static final int primary_material_dark = 2131100108;
    public static final int primary_material_light = 2131100109;
    public static final int primary_text_default_material_dark = 2131100110;
    public static final int primary_text_default_material_light = 2131100111;
    public static final int primary_text_disabled_material_dark = 2131100112;
    public static final int primary_text_disabled_material_light = 2131100113;
    public static final int radiobutton_themeable_attribute_color = 2131100124;
    public static final int ripple_material_dark = 2131100132;
    public static final int ripple_material_light = 2131100133;
    public static final int secondary_text_default_material_dark = 2131100142;
    public static final int secondary_text_default_material_light = 2131100143;
    public static final int secondary_text_disabled_material_dark = 2131100144;
    public static final int secondary_text_disabled_material_light = 2131100145;
    public static final int seek_bar_background_color = 2131100146;
    /**
     * The six switch_thumb_ entries are consecutive, 2131100160 to 2131100165, forming three dark
     * and light pairs: disabled, material and normal.
     */
    public static final int switch_thumb_disabled_material_dark = 2131100160;
    public static final int switch_thumb_disabled_material_light = 2131100161;
    public static final int switch_thumb_material_dark = 2131100162;
    public static final int switch_thumb_material_light = 2131100163;
    public static final int switch_thumb_normal_material_dark = 2131100164;
    public static final int switch_thumb_normal_material_light = 2131100165;
    /**
     * test_mtrl_calendar_day_selected extends test_mtrl_calendar_day, so it sorts right after it
     * and is one above it.
     */
    public static final int test_mtrl_calendar_day = 2131100210;
    public static final int test_mtrl_calendar_day_selected = 2131100211;
    public static final int tooltip_background_dark = 2131100223;
    public static final int tooltip_background_light = 2131100224;
    /**
     * transparent, white and white_half take 2131100225, 2131100230 and 2131100234. white sorts
     * before white_half because white is a prefix of white_half.
     */
    public static final int transparent = 2131100225;
    public static final int video_cut_clip_shadow_color = 2131100228;
    public static final int white = 2131100230;
    public static final int white_half = 2131100234;
}
