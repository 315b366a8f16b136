/*
 * Lists drawable resource ids as plain ints under their resource names, with no methods and no
 * other behaviour. All but one field take their number straight from a literal; the remaining one
 * is set in the static initializer at the end, so it is the only field whose first read runs code.
 * Nothing here loads an image. Which picture an id gives depends on the resource table it is
 * resolved against, and this class does not consult one.
 */
package app.resources.drawable;

/**
 * Drawable ids held as int constants. Every field except ic_bg_masic is a compile-time constant,
 * so javac copies the literal into each class that reads it. A changed value here reaches a caller
 * only after that caller is recompiled as well. Entries are listed by name in character-code
 * order, and the values rise along that same order with no value used twice.
 */
public final class DrawableIds {
    /**
     * From here through abc_vector_test the values run without a break. 2131230770 up to
     * 2131230848 is 78 steps for 79 names, one per line, so within this run a name's value is its
     * predecessor's plus one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230770;
    /**
     * To find a value in this run, count from the first name, taking it as zero: name n holds
     * 2131230770 + n. abc_ic_ab_back_material is name 21 and so holds 2131230791, and
     * abc_vector_test is name 78 and holds 2131230848. The formula holds only while no name is
     * added or removed inside the run.
     */
    public static final int abc_action_bar_item_background_material = 2131230771;
    public static final int abc_btn_borderless_material = 2131230772;
    public static final int abc_btn_check_material = 2131230773;
    public static final int abc_btn_check_material_anim = 2131230774;
    /**
     * The frame suffixes _000 and _015 are zero-padded to one width, so their text order matches
     * their numeric order: _000 is 2131230775 and _015 is 2131230776. The value step is one
     * although the suffix step is fifteen; the suffix is part of the name, not an offset.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230775;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230776;
    public static final int abc_btn_colored_material = 2131230777;
    public static final int abc_btn_default_mtrl_shape = 2131230778;
    public static final int abc_btn_radio_material = 2131230779;
    public static final int abc_btn_radio_material_anim = 2131230780;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230781;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230782;
    /**
     * The switch frames use five-digit suffixes, _00001 and _00012, and take 2131230783 and
     * 2131230784. The width of a suffix has no bearing on the value; a name's number follows only
     * from its place in sorted order.
     */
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
    /**
     * This is the same pattern as the check and radio frames: _000 at 2131230824 and _005 at
     * 2131230825, one apart although the suffixes differ by five.
     */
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
    /**
     * The three text select handles take 2131230840, 2131230841 and 2131230842 in the order left,
     * middle, right, which is also their text order.
     */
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
     * The unit steps carry on past abc_vector_test for three more names, to actionbar_bg at
     * 2131230851. The unbroken run therefore holds 82 names across 81 steps.
     */
    public static final int action_bar_with_divider = 2131230849;
    public static final int action_view_with_top_divider = 2131230850;
    public static final int actionbar_bg = 2131230851;
    /**
     * The values jump here, from actionbar_bg at 2131230851 to 2131230855. Neighbouring names are
     * not always one apart, so a value cannot be found from the one above it.
     */
    public static final int animdrawable_face_classify_finish_progress = 2131230855;
    public static final int avd_hide_password = 2131230856;
    public static final int avd_show_password = 2131230857;
    /**
     * Between avd_show_password at 2131230857 and this entry at 2131230860 the step is three, so
     * 2131230858 and 2131230859 belong to no field in this class. Code that computed an id by
     * adding one to a neighbour would land on one of those unlisted numbers.
     */
    public static final int bg_adjust_seekbar = 2131230860;
    /**
     * Another jump: 2131230860 to 2131230890.
     */
    public static final int bg_tag_normal = 2131230890;
    /**
     * Another gap, from bg_tag_normal at 2131230890 to 2131230901, eleven apart. From here a run
     * of unit steps lasts to camera_crop at 2131230918: eighteen names over seventeen steps.
     */
    public static final int bottom_control_background = 2131230901;
    public static final int bottom_pic_mask = 2131230902;
    public static final int brush_flat = 2131230903;
    public static final int brush_gauss = 2131230904;
    public static final int brush_marker = 2131230905;
    public static final int brush_round = 2131230906;
    public static final int brush_spatter = 2131230907;
    /**
     * Each control has still states and transition animations as separate ids. For the checkbox,
     * checked is 2131230908, checked_to_unchecked 2131230909, unchecked 2131230910 and
     * unchecked_to_checked 2131230911. The radio entries repeat this shape at 2131230912 through
     * 2131230915. Text order puts each transition right after the state it starts from, because a
     * name sorts before its own extensions.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230908;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230909;
    public static final int btn_checkbox_unchecked_mtrl = 2131230910;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230911;
    public static final int btn_radio_off_mtrl = 2131230912;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230913;
    public static final int btn_radio_on_mtrl = 2131230914;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230915;
    public static final int burst_brightest_big_star = 2131230916;
    public static final int burst_brightest_star = 2131230917;
    public static final int camera_crop = 2131230918;
    public static final int circle_alpha_bg_shape = 2131230919;
    /**
     * A step of two, from circle_alpha_bg_shape at 2131230919 to 2131230921, with no field for the
     * number between.
     */
    public static final int comment_image_inner_fragment = 2131230921;
    /**
     * The values jump from 2131230921 to 2131230941 between these neighbours.
     */
    public static final int coolmap = 2131230941;
    /**
     * From coolmap at 2131230941, the values rise by one through editor_crop_ok_unable at
     * 2131230966: twenty-six names over twenty-five steps.
     */
    public static final int create_new_collage = 2131230942;
    public static final int create_new_video_story = 2131230943;
    public static final int custom_progress_seekbar_bg = 2131230944;
    public static final int custom_seekbar_bg = 2131230945;
    public static final int custom_seekbar_progress_bg = 2131230946;
    public static final int dark_menu_text_color = 2131230947;
    public static final int design_bottom_navigation_item_background = 2131230948;
    public static final int design_fab_background = 2131230949;
    public static final int design_ic_visibility = 2131230950;
    public static final int design_ic_visibility_off = 2131230951;
    public static final int design_password_eye = 2131230952;
    public static final int design_snackbar_background = 2131230953;
    public static final int dialog_seekbar_thumb = 2131230954;
    /**
     * The green and red lock entries, 2131230955 and 2131230956, come before the two thumbnail
     * states, locked at 2131230957 and unlock at 2131230958. Within that pair, 'locked' sorts
     * ahead of 'unlock'.
     */
    public static final int drm_green_lock = 2131230955;
    public static final int drm_red_lock = 2131230956;
    public static final int drm_thumbnail_locked = 2131230957;
    public static final int drm_thumbnail_unlock = 2131230958;
    public static final int editor_arrow_left = 2131230959;
    public static final int editor_arrow_left_disable = 2131230960;
    public static final int editor_arrow_right = 2131230961;
    public static final int editor_crop_cancel = 2131230962;
    public static final int editor_crop_cancel_disable = 2131230963;
    /**
     * editor_crop_ok has two variants, _disable at 2131230965 and _unable at 2131230966, while
     * editor_crop_cancel has only _disable, at 2131230963. Each is a separate id, and neither
     * suffix is derived from the other.
     */
    public static final int editor_crop_ok = 2131230964;
    public static final int editor_crop_ok_disable = 2131230965;
    public static final int editor_crop_ok_unable = 2131230966;
    /**
     * The values jump from 2131230966 to 2131231047 between these neighbours.
     */
    public static final int explore_video_background = 2131231047;
    /**
     * The step just above, from 2131230966 to 2131231047, is 81. That is larger than any other
     * step between neighbouring fields in this listing, including the 40 and the 76 around
     * photoeditor_effect_redeye. From explore_video_background the values run without a break to
     * filtershow_vertical_bar at 2131231089: forty-three names over forty-two steps.
     */
    public static final int filmmap = 2131231048;
    /**
     * filter_tab_previous_selector_2 sorts before the numbered selectors because 'p' comes before
     * 's'. The numbered ones follow as filter_tab_selector_n = 2131231050 + (n - 1), so selector_5
     * is 2131231054. Only the previous variant for 2 exists here.
     */
    public static final int filter_tab_previous_selector_2 = 2131231049;
    public static final int filter_tab_selector_1 = 2131231050;
    public static final int filter_tab_selector_2 = 2131231051;
    public static final int filter_tab_selector_3 = 2131231052;
    public static final int filter_tab_selector_4 = 2131231053;
    public static final int filter_tab_selector_5 = 2131231054;
    public static final int filter_tile_fg = 2131231055;
    public static final int filtershow_add = 2131231056;
    public static final int filtershow_addpoint = 2131231057;
    /**
     * border_4x5 sorts ahead of border_brush because the digit '4' has a lower code than any
     * lowercase letter. The five border names take 2131231058 through 2131231062 in that order.
     */
    public static final int filtershow_border_4x5 = 2131231058;
    public static final int filtershow_border_brush = 2131231059;
    public static final int filtershow_border_grunge = 2131231060;
    public static final int filtershow_border_sumi_e = 2131231061;
    public static final int filtershow_border_tape = 2131231062;
    public static final int filtershow_button_background = 2131231063;
    public static final int filtershow_button_fx = 2131231064;
    public static final int filtershow_button_selected_background = 2131231065;
    public static final int filtershow_color_picker_circle = 2131231066;
    /**
     * The nine fx entries take consecutive values. The four-digit padding keeps name order equal
     * to numeric order, so fx_000n is 2131231067 + n; for example, fx_0008 is 2131231075. With
     * unpadded numbers, a tenth entry "fx_10" would sort before "fx_2".
     */
    public static final int filtershow_fx_0000_vintage = 2131231067;
    public static final int filtershow_fx_0001_instant = 2131231068;
    public static final int filtershow_fx_0002_bleach = 2131231069;
    public static final int filtershow_fx_0003_blue_crush = 2131231070;
    public static final int filtershow_fx_0004_bw_contrast = 2131231071;
    public static final int filtershow_fx_0005_punch = 2131231072;
    public static final int filtershow_fx_0006_x_process = 2131231073;
    public static final int filtershow_fx_0007_washout = 2131231074;
    public static final int filtershow_fx_0008_washout_color = 2131231075;
    /**
     * filtershow_icon_vignette takes 2131231076, one past fx_0008, so there is no spare number
     * between the last fx entry and the next name.
     */
    public static final int filtershow_icon_vignette = 2131231076;
    public static final int filtershow_menu_marker_rtl = 2131231077;
    public static final int filtershow_scrubber = 2131231078;
    public static final int filtershow_scrubber_control_disabled = 2131231079;
    public static final int filtershow_scrubber_control_focused = 2131231080;
    public static final int filtershow_scrubber_control_normal = 2131231081;
    public static final int filtershow_scrubber_control_pressed = 2131231082;
    public static final int filtershow_scrubber_primary = 2131231083;
    public static final int filtershow_scrubber_secondary = 2131231084;
    public static final int filtershow_scrubber_track = 2131231085;
    public static final int filtershow_slider = 2131231086;
    public static final int filtershow_tiled_background = 2131231087;
    public static final int filtershow_versions_compare = 2131231088;
    public static final int filtershow_vertical_bar = 2131231089;
    /**
     * The gaps resume here. From filtershow_vertical_bar at 2131231089 to geometry_shadow at
     * 2131231092 is three, and from geometry_shadow to ic_actionbar_more at 2131231099 is seven.
     */
    public static final int geometry_shadow = 2131231092;
    public static final int ic_actionbar_more = 2131231099;
    /**
     * These come as triples of base, _selector and _unable, each triple consecutive: add_others at
     * 2131231100 to 2131231102, added at 2131231103 to 2131231105. 'ic_add_others' sorts before
     * 'ic_added' because '_' has a lower code than 'e'. The same triple shape recurs for done, the
     * explore actions, select_all and the smart_shot delete and share actions.
     */
    public static final int ic_add_others = 2131231100;
    public static final int ic_add_others_selector = 2131231101;
    public static final int ic_add_others_unable = 2131231102;
    public static final int ic_added = 2131231103;
    public static final int ic_added_selector = 2131231104;
    public static final int ic_added_unable = 2131231105;
    /**
     * Most adjust icons come in pairs: the plain name, then "_deselected" one higher, such as
     * autocolor 2131231116 and 2131231117. Graduated breaks the pattern. Its _add and _remove
     * names sort around _deselected, giving graduated 2131231128, _add 2131231129, _deselected
     * 2131231130 and _remove 2131231131. Videolight and videospot have no _deselected entry.
     */
    public static final int ic_adjust_autocolor = 2131231116;
    public static final int ic_adjust_autocolor_deselected = 2131231117;
    public static final int ic_adjust_bwfilter = 2131231118;
    public static final int ic_adjust_bwfilter_deselected = 2131231119;
    public static final int ic_adjust_contrast = 2131231120;
    public static final int ic_adjust_contrast_deselected = 2131231121;
    public static final int ic_adjust_curves = 2131231122;
    public static final int ic_adjust_curves_deselected = 2131231123;
    public static final int ic_adjust_edges = 2131231124;
    public static final int ic_adjust_edges_deselected = 2131231125;
    /**
     * From autocolor through exposure, the k-th tool, counting from zero, has its base at
     * 2131231116 + 2k and its _deselected entry one above. Exposure is k = 5, which gives
     * 2131231126 and 2131231127. Graduated's four entries then shift every later pair.
     */
    public static final int ic_adjust_exposure = 2131231126;
    public static final int ic_adjust_exposure_deselected = 2131231127;
    public static final int ic_adjust_graduated = 2131231128;
    public static final int ic_adjust_graduated_add = 2131231129;
    public static final int ic_adjust_graduated_deselected = 2131231130;
    public static final int ic_adjust_graduated_remove = 2131231131;
    public static final int ic_adjust_highlights = 2131231132;
    public static final int ic_adjust_highlights_deselected = 2131231133;
    public static final int ic_adjust_hue = 2131231134;
    public static final int ic_adjust_hue_deselected = 2131231135;
    public static final int ic_adjust_negative = 2131231136;
    public static final int ic_adjust_negative_deselected = 2131231137;
    public static final int ic_adjust_posterize = 2131231138;
    public static final int ic_adjust_posterize_deselected = 2131231139;
    public static final int ic_adjust_saturation = 2131231140;
    public static final int ic_adjust_saturation_deselected = 2131231141;
    public static final int ic_adjust_shadow = 2131231142;
    public static final int ic_adjust_shadow_deselected = 2131231143;
    public static final int ic_adjust_sharpness = 2131231144;
    public static final int ic_adjust_sharpness_deselected = 2131231145;
    public static final int ic_adjust_vibrance = 2131231146;
    public static final int ic_adjust_vibrance_deselected = 2131231147;
    /**
     * Lacking _deselected entries, videolight and videospot take the consecutive values 2131231148
     * and 2131231149. The pair pattern resumes after them with vignette at 2131231150 and
     * 2131231151.
     */
    public static final int ic_adjust_videolight = 2131231148;
    public static final int ic_adjust_videospot = 2131231149;
    public static final int ic_adjust_vignette = 2131231150;
    public static final int ic_adjust_vignette_deselected = 2131231151;
    /**
     * Here 'selector' falls between 'selected' and 'unselected' because 'e' comes before 'o'. That
     * gives selected 2131231152, selector 2131231153 and unselected 2131231154.
     */
    public static final int ic_advance_display_selected = 2131231152;
    public static final int ic_advance_display_selector = 2131231153;
    public static final int ic_advance_display_unselected = 2131231154;
    /**
     * The ai_magic_setting and album_menu_add icons come as _active and _negative pairs, at
     * 2131231155 and 2131231156 and at 2131231157 and 2131231158. The two states of one icon are
     * adjacent ids, with active first.
     */
    public static final int ic_ai_magic_setting_active = 2131231155;
    public static final int ic_ai_magic_setting_negative = 2131231156;
    public static final int ic_album_menu_add_active = 2131231157;
    public static final int ic_album_menu_add_negative = 2131231158;
    public static final int ic_album_others_tip_dialog_hand = 2131231159;
    public static final int ic_album_others_tip_dialog_highlight = 2131231160;
    /**
     * albums, albums_off and albums_selector take 2131231161 to 2131231163. The moments icons
     * follow the same base, _off, _selector shape at 2131231432 to 2131231434. The create icons
     * break the shape, because create_album_select_done at 2131231290 sits between the base at
     * 2131231289 and _off at 2131231291.
     */
    public static final int ic_albums = 2131231161;
    public static final int ic_albums_off = 2131231162;
    public static final int ic_albums_selector = 2131231163;
    public static final int ic_arrow_back = 2131231164;
    public static final int ic_arrow_back_custom_white = 2131231165;
    public static final int ic_arrow_back_grey = 2131231166;
    /**
     * There is a step of two here, 2131231166 to 2131231168, though the names are adjacent.
     */
    public static final int ic_arrow_back_white = 2131231168;
    /**
     * Small gaps cluster here. From arrow_back_white at 2131231168 to ic_auto at 2131231170 is
     * two, and from ic_auto_on at 2131231171 to backup_restore_icon at 2131231174 is three.
     */
    public static final int ic_auto = 2131231170;
    public static final int ic_auto_on = 2131231171;
    public static final int ic_backup_restore_icon = 2131231174;
    /**
     * This field is final but has no initializer; the static block at the end sets it once. That
     * makes it not a constant variable. Readers load it at run time, and the first such read
     * triggers initialization of this class. Unlike the other fields, it cannot serve as a switch
     * case label or an annotation value. Removing the assignment below, or assigning it a second
     * time, is a compile error. Its value 2131231176 still fits the ascending order, between
     * ic_backup_restore_icon (2131231174) and ic_border_inner_24px (2131231178).
     */
    public static final int ic_bg_masic;
    /**
     * The border pair is consecutive, with inner at 2131231178 and outer at 2131231179. After
     * ic_brush at 2131231181, the values step two to ic_burst_indicator at 2131231183.
     */
    public static final int ic_border_inner_24px = 2131231178;
    public static final int ic_border_outer_24px = 2131231179;
    public static final int ic_brightness = 2131231180;
    public static final int ic_brush = 2131231181;
    public static final int ic_burst_indicator = 2131231183;
    public static final int ic_burst_preview = 2131231184;
    public static final int ic_burst_round = 2131231185;
    public static final int ic_burst_triangle = 2131231186;
    /**
     * The cast states are consecutive: cast 2131231187, connected 2131231188, off 2131231189 and
     * off_with_available_device_tip 2131231190, then casting_indicator at 2131231191. 'ic_cast_'
     * sorts before 'ic_casting' because '_' has a lower code than 'i'.
     */
    public static final int ic_cast = 2131231187;
    public static final int ic_cast_connected = 2131231188;
    public static final int ic_cast_off = 2131231189;
    public static final int ic_cast_off_with_available_device_tip = 2131231190;
    public static final int ic_casting_indicator = 2131231191;
    public static final int ic_chassis_share = 2131231192;
    public static final int ic_checkbox_select = 2131231193;
    public static final int ic_checkbox_unselect_gray = 2131231194;
    public static final int ic_checkbox_unselect_white = 2131231195;
    public static final int ic_choose_finish_selector = 2131231196;
    public static final int ic_circle_mark = 2131231197;
    /**
     * Steps of three and two lead into the collage grid: circle_mark at 2131231197, clock at
     * 2131231200, close_black at 2131231202, and then ic_collage_1_1 at 2131231204.
     */
    public static final int ic_clock_black_24dp = 2131231200;
    public static final int ic_close_black = 2131231202;
    /**
     * Collage entries form a grid named ic_collage_r_c, with r from 1 to 9 and c from 1 to 8. Row
     * 1 is 2131231204 + (c - 1). ic_collage_24px sorts between 1_8 and 2_1 and takes 2131231212,
     * so rows 2 to 9 follow ic_collage_r_c = 2131231213 + 8 * (r - 2) + (c - 1). For example, 9_8
     * is 2131231213 + 56 + 7 = 2131231276.
     */
    public static final int ic_collage_1_1 = 2131231204;
    public static final int ic_collage_1_2 = 2131231205;
    public static final int ic_collage_1_3 = 2131231206;
    public static final int ic_collage_1_4 = 2131231207;
    public static final int ic_collage_1_5 = 2131231208;
    public static final int ic_collage_1_6 = 2131231209;
    public static final int ic_collage_1_7 = 2131231210;
    public static final int ic_collage_1_8 = 2131231211;
    /**
     * This name sorts inside the grid rather than after it because, in character-code order, '4'
     * comes before '_'.
     */
    public static final int ic_collage_24px = 2131231212;
    /**
     * Row 2 starts at 2131231213, one past ic_collage_24px rather than right after 1_8's
     * 2131231211.
     */
    public static final int ic_collage_2_1 = 2131231213;
    public static final int ic_collage_2_2 = 2131231214;
    public static final int ic_collage_2_3 = 2131231215;
    public static final int ic_collage_2_4 = 2131231216;
    public static final int ic_collage_2_5 = 2131231217;
    public static final int ic_collage_2_6 = 2131231218;
    public static final int ic_collage_2_7 = 2131231219;
    public static final int ic_collage_2_8 = 2131231220;
    public static final int ic_collage_3_1 = 2131231221;
    public static final int ic_collage_3_2 = 2131231222;
    public static final int ic_collage_3_3 = 2131231223;
    public static final int ic_collage_3_4 = 2131231224;
    public static final int ic_collage_3_5 = 2131231225;
    public static final int ic_collage_3_6 = 2131231226;
    public static final int ic_collage_3_7 = 2131231227;
    public static final int ic_collage_3_8 = 2131231228;
    /**
     * As a check of the grid formula, 4_1 has r = 4 and c = 1, which gives 2131231213 + 8 * 2 + 0
     * = 2131231229. Going the other way, a value v in rows 2 to 9 has r = 2 + (v - 2131231213) / 8
     * and c = 1 + (v - 2131231213) % 8 in integer arithmetic.
     */
    public static final int ic_collage_4_1 = 2131231229;
    public static final int ic_collage_4_2 = 2131231230;
    public static final int ic_collage_4_3 = 2131231231;
    public static final int ic_collage_4_4 = 2131231232;
    public static final int ic_collage_4_5 = 2131231233;
    public static final int ic_collage_4_6 = 2131231234;
    public static final int ic_collage_4_7 = 2131231235;
    public static final int ic_collage_4_8 = 2131231236;
    public static final int ic_collage_5_1 = 2131231237;
    public static final int ic_collage_5_2 = 2131231238;
    public static final int ic_collage_5_3 = 2131231239;
    public static final int ic_collage_5_4 = 2131231240;
    public static final int ic_collage_5_5 = 2131231241;
    public static final int ic_collage_5_6 = 2131231242;
    public static final int ic_collage_5_7 = 2131231243;
    public static final int ic_collage_5_8 = 2131231244;
    public static final int ic_collage_6_1 = 2131231245;
    public static final int ic_collage_6_2 = 2131231246;
    public static final int ic_collage_6_3 = 2131231247;
    public static final int ic_collage_6_4 = 2131231248;
    public static final int ic_collage_6_5 = 2131231249;
    /**
     * For a reverse lookup, 2131231250 is 37 past 2131231213, so r = 2 + 37 / 8 = 6 and c = 1 + 37
     * % 8 = 6, which is this 6_6 entry.
     */
    public static final int ic_collage_6_6 = 2131231250;
    public static final int ic_collage_6_7 = 2131231251;
    public static final int ic_collage_6_8 = 2131231252;
    public static final int ic_collage_7_1 = 2131231253;
    public static final int ic_collage_7_2 = 2131231254;
    public static final int ic_collage_7_3 = 2131231255;
    public static final int ic_collage_7_4 = 2131231256;
    public static final int ic_collage_7_5 = 2131231257;
    public static final int ic_collage_7_6 = 2131231258;
    public static final int ic_collage_7_7 = 2131231259;
    public static final int ic_collage_7_8 = 2131231260;
    public static final int ic_collage_8_1 = 2131231261;
    public static final int ic_collage_8_2 = 2131231262;
    public static final int ic_collage_8_3 = 2131231263;
    public static final int ic_collage_8_4 = 2131231264;
    public static final int ic_collage_8_5 = 2131231265;
    public static final int ic_collage_8_6 = 2131231266;
    public static final int ic_collage_8_7 = 2131231267;
    public static final int ic_collage_8_8 = 2131231268;
    public static final int ic_collage_9_1 = 2131231269;
    public static final int ic_collage_9_2 = 2131231270;
    public static final int ic_collage_9_3 = 2131231271;
    public static final int ic_collage_9_4 = 2131231272;
    public static final int ic_collage_9_5 = 2131231273;
    public static final int ic_collage_9_6 = 2131231274;
    public static final int ic_collage_9_7 = 2131231275;
    public static final int ic_collage_9_8 = 2131231276;
    /**
     * Each "_foucs" name follows its base name at the next value: borders 2131231277 then
     * 2131231278, and templates 2131231280 then 2131231281. The base and its _foucs partner are
     * separate ids and are not interchangeable.
     */
    public static final int ic_collage_borders_24px = 2131231277;
    public static final int ic_collage_borders_24px_foucs = 2131231278;
    /**
     * ic_collage_save sits between the two icon pairs because 'save' sorts after 'borders' and
     * before 'templates'. It takes 2131231279 and splits what would otherwise be two adjacent
     * pairs.
     */
    public static final int ic_collage_save = 2131231279;
    public static final int ic_collage_templates_24px = 2131231280;
    public static final int ic_collage_templates_24px_foucs = 2131231281;
    /**
     * The values jump from ic_collage_templates_24px_foucs (2131231281) to 2131231287 here.
     */
    public static final int ic_confirm_selector = 2131231287;
    public static final int ic_cover_image_frame = 2131231288;
    public static final int ic_create = 2131231289;
    public static final int ic_create_album_select_done = 2131231290;
    public static final int ic_create_off = 2131231291;
    public static final int ic_create_selector = 2131231292;
    public static final int ic_crop_to_fit = 2131231294;
    /**
     * The values jump from 2131231294 to 2131231304 between these neighbours.
     */
    public static final int ic_delete = 2131231304;
    /**
     * The delete family runs base 2131231304, location 2131231305, selector 2131231306 and unable
     * 2131231307. ic_delete_location sorts inside the triple, so the base, selector and unable
     * values are not consecutive here. divider follows three later, at 2131231310.
     */
    public static final int ic_delete_location = 2131231305;
    public static final int ic_delete_selector = 2131231306;
    public static final int ic_delete_unable = 2131231307;
    public static final int ic_divider = 2131231310;
    public static final int ic_documents = 2131231311;
    public static final int ic_done = 2131231312;
    public static final int ic_done_selector = 2131231313;
    public static final int ic_done_unable = 2131231314;
    public static final int ic_dots_first_page = 2131231315;
    public static final int ic_dots_second_page = 2131231316;
    public static final int ic_edit = 2131231318;
    /**
     * Most edit tool icons pair _selected with _unselected, selected first: adjust at 2131231320
     * and 2131231321, dehandle at 2131231334 and 2131231335, filter at 2131231338 and 2131231339,
     * frame at 2131231340 and 2131231341, and retouch at 2131231346 and 2131231347. crop_rotate
     * also has a base entry at 2131231331, ahead of its pair at 2131231332 and 2131231333.
     */
    public static final int ic_edit_adjust_selected = 2131231320;
    public static final int ic_edit_adjust_unselected = 2131231321;
    public static final int ic_edit_approve = 2131231323;
    public static final int ic_edit_approve_grey = 2131231324;
    /**
     * Within the edit icons the steps vary. From approve_grey at 2131231324 to cancel at
     * 2131231328 is four, and from rotate at 2131231348 to straighten at 2131231351 is three, so
     * an edit icon's value cannot be found by adding one to its neighbour's.
     */
    public static final int ic_edit_cancel = 2131231328;
    public static final int ic_edit_colour_more = 2131231329;
    public static final int ic_edit_crop = 2131231330;
    public static final int ic_edit_crop_rotate = 2131231331;
    public static final int ic_edit_crop_rotate_selected = 2131231332;
    public static final int ic_edit_crop_rotate_unselected = 2131231333;
    public static final int ic_edit_dehandle_selected = 2131231334;
    public static final int ic_edit_dehandle_unselected = 2131231335;
    public static final int ic_edit_draw = 2131231337;
    public static final int ic_edit_filter_selected = 2131231338;
    public static final int ic_edit_filter_unselected = 2131231339;
    public static final int ic_edit_frame_selected = 2131231340;
    public static final int ic_edit_frame_unselected = 2131231341;
    public static final int ic_edit_mirror = 2131231343;
    public static final int ic_edit_nofilter = 2131231344;
    public static final int ic_edit_retouch_selected = 2131231346;
    public static final int ic_edit_retouch_unselected = 2131231347;
    public static final int ic_edit_rotate = 2131231348;
    public static final int ic_edit_straighten = 2131231351;
    public static final int ic_empty_contents = 2131231352;
    public static final int ic_empty_page = 2131231353;
    public static final int ic_enter_homepage = 2131231354;
    public static final int ic_explore_added = 2131231357;
    /**
     * The three explore actions form a three-by-three block. With action index i (delete 0, remove
     * 1, share 2) and variant j (base 0, _selector 1, _unable 2), the value is 2131231358 + 3 * i
     * + j. For example, share_unable is 2131231358 + 6 + 2 = 2131231366. explore_added just before
     * and explore_shortcut just after fall outside the block.
     */
    public static final int ic_explore_delete = 2131231358;
    public static final int ic_explore_delete_selector = 2131231359;
    public static final int ic_explore_delete_unable = 2131231360;
    public static final int ic_explore_remove = 2131231361;
    public static final int ic_explore_remove_selector = 2131231362;
    public static final int ic_explore_remove_unable = 2131231363;
    public static final int ic_explore_share = 2131231364;
    public static final int ic_explore_share_selector = 2131231365;
    public static final int ic_explore_share_unable = 2131231366;
    public static final int ic_explore_shortcut = 2131231367;
    public static final int ic_face_album_cover_background = 2131231368;
    public static final int ic_face_classify_charging = 2131231369;
    public static final int ic_face_classify_guide_selected_dot = 2131231370;
    public static final int ic_face_classify_guide_unselected_dot = 2131231371;
    public static final int ic_face_classify_level_layer = 2131231372;
    public static final int ic_face_classify_progress_bar = 2131231373;
    /**
     * The three pull-down arrow frames take 2131231374, 2131231375 and 2131231376. Their words
     * first, second and third happen to sort in that same order, so the values rise in that order
     * too.
     */
    public static final int ic_face_classify_pull_down_arrow_first = 2131231374;
    public static final int ic_face_classify_pull_down_arrow_second = 2131231375;
    public static final int ic_face_classify_pull_down_arrow_third = 2131231376;
    public static final int ic_face_item_remove = 2131231377;
    public static final int ic_face_item_remove_unable = 2131231378;
    public static final int ic_fast_back = 2131231379;
    public static final int ic_fast_forward = 2131231380;
    public static final int ic_favorite = 2131231381;
    public static final int ic_favorites_shortcut = 2131231382;
    public static final int ic_finish = 2131231383;
    public static final int ic_finished_white = 2131231384;
    /**
     * fit_to_screen at 2131231385 and fit_to_screen_disable at 2131231386 are adjacent, with the
     * _disable entry one above the base.
     */
    public static final int ic_fit_to_screen = 2131231385;
    public static final int ic_fit_to_screen_disable = 2131231386;
    public static final int ic_food = 2131231387;
    public static final int ic_fragment_select_album_new_album = 2131231388;
    public static final int ic_gallery_monochrome = 2131231390;
    public static final int ic_google_lens = 2131231392;
    /**
     * hide_off at 2131231393 precedes hide_on at 2131231394 because 'f' sorts before 'n'. The same
     * holds for merge_off at 2131231429 and merge_on at 2131231430.
     */
    public static final int ic_hide_off = 2131231393;
    public static final int ic_hide_on = 2131231394;
    public static final int ic_icon_no_result_found = 2131231397;
    public static final int ic_keyboard_black_24dp = 2131231398;
    public static final int ic_landscape = 2131231399;
    public static final int ic_last_shot_shortcut = 2131231400;
    public static final int ic_location = 2131231401;
    public static final int ic_location_on = 2131231403;
    public static final int ic_mask_background = 2131231406;
    public static final int ic_mask_star = 2131231407;
    public static final int ic_media_item_audio_only = 2131231408;
    public static final int ic_media_item_damage = 2131231409;
    public static final int ic_media_item_loading = 2131231410;
    public static final int ic_media_item_recover = 2131231411;
    public static final int ic_media_item_type_refocus = 2131231412;
    public static final int ic_media_item_type_video = 2131231413;
    public static final int ic_media_item_view_action_background = 2131231414;
    public static final int ic_media_item_view_action_bar_background = 2131231415;
    /**
     * In this action family, only delete has a _disable variant, at 2131231416, alongside its gray
     * and white pair.
     */
    public static final int ic_media_item_view_action_delete_disable = 2131231416;
    /**
     * The gray and white action icons are distinct ids even where the names differ only in that
     * suffix. For example, delete_gray is 2131231417 and delete_white is 2131231418.
     */
    public static final int ic_media_item_view_action_delete_gray = 2131231417;
    public static final int ic_media_item_view_action_delete_white = 2131231418;
    public static final int ic_media_item_view_action_edit_gray = 2131231419;
    public static final int ic_media_item_view_action_edit_white = 2131231420;
    public static final int ic_media_item_view_action_refocus_gray = 2131231421;
    public static final int ic_media_item_view_action_refocus_white = 2131231422;
    public static final int ic_media_item_view_action_share_gray = 2131231423;
    public static final int ic_media_item_view_action_share_white = 2131231424;
    /**
     * unfavorite has only a white variant, at 2131231425, with no gray partner. Code that picks a
     * colour by choosing the gray name has no gray entry to choose for this action.
     */
    public static final int ic_media_item_view_action_unfavorite_white = 2131231425;
    public static final int ic_media_item_view_video_play = 2131231426;
    public static final int ic_memory_share_more = 2131231427;
    public static final int ic_menu_bar = 2131231428;
    public static final int ic_merge_off = 2131231429;
    public static final int ic_merge_on = 2131231430;
    public static final int ic_moment_image_frame = 2131231431;
    public static final int ic_moments = 2131231432;
    public static final int ic_moments_off = 2131231433;
    public static final int ic_moments_selector = 2131231434;
    public static final int ic_more = 2131231435;
    public static final int ic_more_grey = 2131231436;
    public static final int ic_more_open = 2131231437;
    public static final int ic_more_retract = 2131231438;
    public static final int ic_more_right_arrow = 2131231439;
    public static final int ic_mtrl_checked_circle = 2131231441;
    public static final int ic_mtrl_chip_checked_black = 2131231442;
    public static final int ic_mtrl_chip_checked_circle = 2131231443;
    public static final int ic_mtrl_chip_close_circle = 2131231444;
    public static final int ic_multi_pick_cancel = 2131231445;
    public static final int ic_multi_pick_confirm = 2131231446;
    public static final int ic_night = 2131231448;
    public static final int ic_notification_icon = 2131231450;
    /**
     * nxtvision close at 2131231451 comes before open at 2131231452 by text order.
     * others_menu_remove follows two later, at 2131231454.
     */
    public static final int ic_nxtvision_close = 2131231451;
    public static final int ic_nxtvision_open = 2131231452;
    public static final int ic_others_menu_remove = 2131231454;
    public static final int ic_others_menu_remove_unable = 2131231455;
    /**
     * The pad and plain _empty entries are separate ids. The pad categories, memory and people
     * entries take 2131231456 to 2131231461 as empty then _land pairs. The plain ones sit at
     * 2131231475 and 2131231476, 2131231478 and 2131231479, and 2131231480 and 2131231481.
     */
    public static final int ic_pad_pic_categories_empty = 2131231456;
    public static final int ic_pad_pic_categories_empty_land = 2131231457;
    public static final int ic_pad_pic_memory_empty = 2131231458;
    public static final int ic_pad_pic_memory_empty_land = 2131231459;
    public static final int ic_pad_pic_people_empty = 2131231460;
    public static final int ic_pad_pic_people_empty_land = 2131231461;
    public static final int ic_pause_arrow = 2131231462;
    public static final int ic_permission_back = 2131231466;
    public static final int ic_permission_grant_access = 2131231467;
    public static final int ic_permission_storage_arrow_right = 2131231468;
    public static final int ic_pets = 2131231469;
    public static final int ic_photo_camera = 2131231470;
    public static final int ic_photo_choose_remove_selector = 2131231471;
    public static final int ic_photo_library_24px = 2131231472;
    public static final int ic_pic_categories_empty = 2131231475;
    public static final int ic_pic_categories_empty_land = 2131231476;
    public static final int ic_pic_memory_empty = 2131231478;
    public static final int ic_pic_memory_empty_land = 2131231479;
    public static final int ic_pic_people_empty = 2131231480;
    public static final int ic_pic_people_empty_land = 2131231481;
    public static final int ic_plants = 2131231482;
    public static final int ic_play_arrow = 2131231483;
    public static final int ic_private_icon = 2131231485;
    public static final int ic_progress_hover_face = 2131231486;
    public static final int ic_redo = 2131231488;
    /**
     * The step into ic_remove is six, from redo at 2131231488 to 2131231494. That is the largest
     * step among the ic_r names.
     */
    public static final int ic_remove = 2131231494;
    public static final int ic_remove_others_selector = 2131231495;
    public static final int ic_reset = 2131231496;
    public static final int ic_right_arrow = 2131231499;
    /**
     * The rotate icons are consecutive from 2131231500 to 2131231504 in the order drawable,
     * landscape, normal, portrait, press, which is plain text order.
     */
    public static final int ic_rotate_drawable = 2131231500;
    public static final int ic_rotate_landscape = 2131231501;
    public static final int ic_rotate_normal = 2131231502;
    public static final int ic_rotate_portrait = 2131231503;
    public static final int ic_rotate_press = 2131231504;
    public static final int ic_round_corner_rect_background = 2131231506;
    public static final int ic_save = 2131231507;
    public static final int ic_save_unable = 2131231508;
    public static final int ic_screen_right_rotated = 2131231510;
    public static final int ic_screen_right_rotated_press = 2131231511;
    public static final int ic_search_bar = 2131231512;
    public static final int ic_search_clean = 2131231513;
    public static final int ic_search_icon = 2131231514;
    public static final int ic_section_select_selected = 2131231515;
    public static final int ic_section_select_unselect = 2131231516;
    /**
     * select_all uses the base, _selector, _unable triple at 2131231517 to 2131231519. The
     * neighbouring select_selected and select_unselect, at 2131231521 and 2131231522, form a
     * separate pair.
     */
    public static final int ic_select_all = 2131231517;
    public static final int ic_select_all_selector = 2131231518;
    public static final int ic_select_all_unable = 2131231519;
    public static final int ic_select_delete_red = 2131231520;
    public static final int ic_select_selected = 2131231521;
    public static final int ic_select_unselect = 2131231522;
    public static final int ic_select_white_selector = 2131231523;
    public static final int ic_selected = 2131231524;
    /**
     * ic_share has these variants: black 2131231528, more 2131231529, more_new 2131231530,
     * selector 2131231531, unable 2131231533 and white 2131231534. The step of two before _unable
     * leaves 2131231532 unused by any field here.
     */
    public static final int ic_share = 2131231527;
    public static final int ic_share_black = 2131231528;
    public static final int ic_share_more = 2131231529;
    public static final int ic_share_more_new = 2131231530;
    public static final int ic_share_selector = 2131231531;
    public static final int ic_share_unable = 2131231533;
    public static final int ic_share_white = 2131231534;
    public static final int ic_slide_bar = 2131231536;
    public static final int ic_smart_album_remove = 2131231537;
    public static final int ic_smart_album_remove_selector = 2131231538;
    public static final int ic_smart_album_remove_unable = 2131231539;
    public static final int ic_smart_album_selector = 2131231540;
    public static final int ic_smart_albums = 2131231541;
    public static final int ic_smart_albums_off = 2131231542;
    /**
     * The smart_shot delete and share actions use _selector and _unable, but save uses _disable:
     * save 2131231548, save_disable 2131231549, save_selector 2131231550. Because 'disable' sorts
     * before 'selector', the _disable entry for save comes between the base and the selector. For
     * delete and share, _unable comes last.
     */
    public static final int ic_smart_shot = 2131231543;
    public static final int ic_smart_shot_close = 2131231544;
    public static final int ic_smart_shot_delete = 2131231545;
    public static final int ic_smart_shot_delete_selector = 2131231546;
    public static final int ic_smart_shot_delete_unable = 2131231547;
    public static final int ic_smart_shot_save = 2131231548;
    public static final int ic_smart_shot_save_disable = 2131231549;
    public static final int ic_smart_shot_save_selector = 2131231550;
    public static final int ic_smart_shot_share = 2131231551;
    public static final int ic_smart_shot_share_selector = 2131231552;
    public static final int ic_smart_shot_share_unable = 2131231553;
    /**
     * small and with_bg, at 2131231554 and 2131231555, close the unbroken run of smart_shot
     * entries that began at 2131231543 with the plain ic_smart_shot.
     */
    public static final int ic_smart_shot_small = 2131231554;
    public static final int ic_smart_shot_with_bg = 2131231555;
    public static final int ic_start_page_logo = 2131231556;
    public static final int ic_stretch = 2131231557;
    /**
     * A step of six leads from stretch at 2131231557 to theme_dynamic at 2131231563.
     * theme_selected sorts between retro and sentimental and takes 2131231567, so the other theme
     * entries are 2131231563 to 2131231566 and then 2131231568, not one run.
     */
    public static final int ic_theme_dynamic = 2131231563;
    public static final int ic_theme_joyful = 2131231564;
    public static final int ic_theme_peaceful = 2131231565;
    public static final int ic_theme_retro = 2131231566;
    public static final int ic_theme_selected = 2131231567;
    public static final int ic_theme_sentimental = 2131231568;
    public static final int ic_thumbnail_burst = 2131231569;
    public static final int ic_trash_album_thumbnail = 2131231570;
    /**
     * The trash actions pair _enable with _grey, enable first: delete at 2131231571 and
     * 2131231572, and recover at 2131231573 and 2131231574.
     */
    public static final int ic_trash_delete_enable = 2131231571;
    public static final int ic_trash_delete_grey = 2131231572;
    public static final int ic_trash_recover_enable = 2131231573;
    public static final int ic_trash_recover_grey = 2131231574;
    public static final int ic_trash_video = 2131231575;
    public static final int ic_trim_video_save_selector = 2131231576;
    /**
     * The eight ic_type entries run without a break from 2131231577 (camera) to 2131231584
     * (video), in the text order of their last word.
     */
    public static final int ic_type_camera = 2131231577;
    public static final int ic_type_download = 2131231578;
    public static final int ic_type_favorite = 2131231579;
    public static final int ic_type_my_creation = 2131231580;
    public static final int ic_type_private = 2131231581;
    public static final int ic_type_screenshots = 2131231582;
    public static final int ic_type_selfies = 2131231583;
    public static final int ic_type_video = 2131231584;
    public static final int ic_undo = 2131231585;
    public static final int ic_undo_grey = 2131231587;
    public static final int ic_unhide = 2131231589;
    public static final int ic_unselect_all = 2131231590;
    public static final int ic_unselected = 2131231591;
    public static final int ic_up = 2131231592;
    public static final int ic_video_pause = 2131231593;
    public static final int ic_video_play = 2131231594;
    public static final int ic_video_play_big = 2131231595;
    public static final int ic_video_replay = 2131231596;
    public static final int ic_video_story = 2131231597;
    public static final int ic_video_trim_start = 2131231598;
    public static final int ic_video_trim_stop = 2131231599;
    public static final int ic_voice_recognize = 2131231600;
    /**
     * The volume entries take 2131231601 to 2131231605 as base, off, off_white, on and on_white.
     * Each _white name comes right after its plain one, because a name sorts before any longer
     * name that starts with it.
     */
    public static final int ic_volume = 2131231601;
    public static final int ic_volume_off = 2131231602;
    public static final int ic_volume_off_white = 2131231603;
    public static final int ic_volume_on = 2131231604;
    public static final int ic_volume_on_white = 2131231605;
    public static final int ic_wallpaper = 2131231606;
    public static final int ic_white_selected = 2131231607;
    public static final int ic_yellow_star = 2131231608;
    public static final int ic_yellow_star_empty = 2131231609;
    /**
     * Gaps of four and five surround these: from yellow_star_empty at 2131231609 to
     * imageview_on_off at 2131231613, then to item_default_album_mask_drawable at 2131231618.
     */
    public static final int imageview_on_off = 2131231613;
    public static final int item_default_album_mask_drawable = 2131231618;
    public static final int item_mask_drawable = 2131231619;
    /**
     * From material_cursor_drawable at 2131231622, the values rise by one through
     * notify_panel_notification_icon_bg at 2131231658. That is thirty-seven names over thirty-six
     * steps, spanning the material, memory_preview, menu, mtrl, navigation and notification
     * entries.
     */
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
    public static final int memory_preview_bottom_gradient = 2131231632;
    public static final int memory_preview_top_gradient = 2131231633;
    public static final int menu_add_selector = 2131231634;
    public static final int menu_setting_selector = 2131231635;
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
    public static final int no_connection = 2131231646;
    public static final int notification_action_background = 2131231647;
    /**
     * The notification backgrounds show the prefix rule. bg is at 2131231648, then bg_low at
     * 2131231649, bg_low_normal at 2131231650 and bg_low_pressed at 2131231651, then bg_normal at
     * 2131231652 and bg_normal_pressed at 2131231653. A name comes before its own extensions, and
     * 'low' comes before 'normal'.
     */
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
     * The widest jump in this listing: notify_panel_notification_icon_bg is 2131231658, and this
     * entry is 2131231698. The next one jumps again, to 2131231774.
     */
    public static final int photoeditor_effect_redeye = 2131231698;
    /**
     * The step into photopage_actionbar_background is 76, from 2131231698. After it the values
     * rise by one to ripple_middle at 2131231778, then step three to scrubber_knob at 2131231781.
     */
    public static final int photopage_actionbar_background = 2131231774;
    public static final int plusdarker = 2131231775;
    public static final int progress_bar_style = 2131231776;
    public static final int ripple = 2131231777;
    public static final int ripple_middle = 2131231778;
    public static final int scrubber_knob = 2131231781;
    public static final int search_web_btn_bg = 2131231782;
    public static final int section_imageview_on_off = 2131231783;
    public static final int seekbar_thumb = 2131231784;
    public static final int seekbar_up_text = 2131231785;
    public static final int settings_preference_divider = 2131231788;
    /**
     * The shape entries are spread out: settings_preference_divider at 2131231788,
     * shape_backgroud_video_story_sample at 2131231791, shape_blue_select_rect at 2131231794, then
     * a step of 24 to shape_item_preview_fenretec at 2131231818.
     */
    public static final int shape_backgroud_video_story_sample = 2131231791;
    public static final int shape_blue_select_rect = 2131231794;
    public static final int shape_item_preview_fenretec = 2131231818;
    public static final int smart_shot_top_round_bg = 2131231821;
    public static final int snackbar_background = 2131231822;
    public static final int spot_mask = 2131231823;
    /**
     * The style names sort as text, not as numbers. The order runs 0, 13, 15, 18, 20, 27 and then
     * 6, so style_6 holds the highest value, 2131231830, just after style_27 at 2131231829. Code
     * that picks one of these by its number must map the number to the field by name, not by
     * position in this list.
     */
    public static final int style_0 = 2131231824;
    public static final int style_13 = 2131231825;
    public static final int style_15 = 2131231826;
    public static final int style_18 = 2131231827;
    public static final int style_20 = 2131231828;
    public static final int style_27 = 2131231829;
    public static final int style_6 = 2131231830;
    /**
     * From spot_mask at 2131231823, through the style group, to test_level_drawable at 2131231870,
     * the values rise by one. That is forty-eight names over forty-seven steps, covering tablayout
     * and every tct entry.
     */
    public static final int tablayout_bg = 2131231831;
    public static final int tablayout_color_selector = 2131231832;
    public static final int tct_alert_dialog_bg = 2131231833;
    public static final int tct_alert_dialog_btn_bg_ripple = 2131231834;
    public static final int tct_alert_dialog_btn_bg_shape = 2131231835;
    public static final int tct_alert_dialog_btn_divider = 2131231836;
    public static final int tct_alert_dialog_window_bg = 2131231837;
    public static final int tct_btn_check_material_anim = 2131231838;
    /**
     * Each tct checkbox and radio state has a _disable partner one above it: checkbox checked at
     * 2131231839 and 2131231840, unchecked at 2131231841 and 2131231842, radio off at 2131231844
     * and 2131231845, and radio on at 2131231846 and 2131231847. The radio material_anim entry, at
     * 2131231843, sits between the checkbox and radio states.
     */
    public static final int tct_btn_checkbox_checked_mtrl = 2131231839;
    public static final int tct_btn_checkbox_checked_mtrl_disable = 2131231840;
    public static final int tct_btn_checkbox_unchecked_mtrl = 2131231841;
    public static final int tct_btn_checkbox_unchecked_mtrl_disable = 2131231842;
    public static final int tct_btn_radio_material_anim = 2131231843;
    public static final int tct_btn_radio_off_mtrl = 2131231844;
    public static final int tct_btn_radio_off_mtrl_disable = 2131231845;
    public static final int tct_btn_radio_on_mtrl = 2131231846;
    public static final int tct_btn_radio_on_mtrl_disable = 2131231847;
    /**
     * Only the left guide arrow has variants: left 2131231848, left_disable 2131231849 and
     * left_normal 2131231850. The right arrow has a single entry, at 2131231851.
     */
    public static final int tct_guide_arrow_left = 2131231848;
    public static final int tct_guide_arrow_left_disable = 2131231849;
    public static final int tct_guide_arrow_left_normal = 2131231850;
    public static final int tct_guide_arrow_right = 2131231851;
    public static final int tct_guide_next_btn_bg = 2131231852;
    public static final int tct_guide_pre_btn_bg = 2131231853;
    /**
     * The twelve tct public widget icons take 2131231854 through 2131231865. For example, the
     * _ic_settings entry, last of them by text order, is 2131231854 + 11 = 2131231865.
     */
    public static final int tct_public_widget_icon_ic_add = 2131231854;
    public static final int tct_public_widget_icon_ic_arrow = 2131231855;
    public static final int tct_public_widget_icon_ic_back = 2131231856;
    public static final int tct_public_widget_icon_ic_check = 2131231857;
    public static final int tct_public_widget_icon_ic_close = 2131231858;
    public static final int tct_public_widget_icon_ic_delete = 2131231859;
    public static final int tct_public_widget_icon_ic_drag = 2131231860;
    public static final int tct_public_widget_icon_ic_more = 2131231861;
    public static final int tct_public_widget_icon_ic_search = 2131231862;
    public static final int tct_public_widget_icon_ic_select_all_selected = 2131231863;
    public static final int tct_public_widget_icon_ic_select_all_unselected = 2131231864;
    public static final int tct_public_widget_icon_ic_settings = 2131231865;
    public static final int tct_text_btn_bg_empty = 2131231866;
    public static final int tct_text_btn_bg_ripple = 2131231867;
    public static final int tct_text_btn_bg_shape = 2131231868;
    public static final int test_custom_background = 2131231869;
    public static final int test_level_drawable = 2131231870;
    /**
     * The values jump from test_level_drawable (2131231870) to 2131231882 here.
     */
    public static final int tile_picker_focused = 2131231882;
    public static final int tile_picker_pressed = 2131231883;
    public static final int tile_picker_selected = 2131231884;
    /**
     * The tooltip frames, dark and light, are 2131231885 and 2131231886. valenciagradientmap
     * follows a step of two, at 2131231888.
     */
    public static final int tooltip_frame_dark = 2131231885;
    public static final int tooltip_frame_light = 2131231886;
    public static final int valenciagradientmap = 2131231888;
    public static final int valenciamap = 2131231889;
    public static final int video_edit_overlay_black = 2131231890;
    public static final int video_edit_overlay_trans = 2131231891;
    public static final int video_edit_progress_pos = 2131231892;
    /**
     * video_edit_scrubber holds 2131231893, the highest value in the class, because values rise
     * with the names and ic_bg_masic's 2131231176 falls inside the range. The span from the first
     * entry, 2131230770, is 1123, which exceeds the number of fields. Finding an id by arithmetic
     * therefore works only inside the unbroken runs noted above.
     */
    public static final int video_edit_scrubber = 2131231893;

    static {
        // This runs when the class is initialized and is the only assignment to ic_bg_masic. Java
        // requires a blank static final to be definitely assigned exactly once, in a static
        // initializer like this one.
        ic_bg_masic = 2131231176;
    }
}
