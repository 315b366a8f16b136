/*
 * Lists integer resource IDs as named int constants. Most are compile-time constants, while two
 * are blank finals that the static block fills in.
 */
package app.res;

// Integer resource IDs.
public final class Integers {

    /**
     * Names run alphabetically and values rise with them, but not always by one: 0x7f0b0004 is
     * followed by 0x7f0b0006, so never derive an ID from a neighbour.
     */
    public static final int abc_config_activityDefaultDur = 0x7f0b0000;
    public static final int abc_config_activityShortDur = 0x7f0b0001;
    public static final int app_bar_elevation_anim_duration = 0x7f0b0002;
    public static final int bottom_sheet_slide_duration = 0x7f0b0003;
    public static final int cancel_button_image_alpha = 0x7f0b0004;
    public static final int config_tooltipAnimTime = 0x7f0b0006;
    public static final int custom_seekbar_left_deviation = 0x7f0b0007;
    public static final int custom_seekbar_right_deviation = 0x7f0b0008;
    public static final int design_snackbar_text_max_lines = 0x7f0b0009;
    public static final int design_tab_indicator_anim_duration_ms = 0x7f0b000a;
    public static final int google_play_services_version = 0x7f0b000d;
    public static final int hide_password_duration = 0x7f0b000e;
    /**
     * Set in the static block, so unlike its neighbours it is not a constant expression: it cannot
     * be a switch case label, and each read goes through the field and initializes Integers.
     */
    public static final int maxItemCount;
    public static final int maxItemCountLand;
    public static final int mtrl_badge_max_character_count = 0x7f0b0011;
    public static final int mtrl_btn_anim_delay_ms = 0x7f0b0012;
    public static final int mtrl_btn_anim_duration_ms = 0x7f0b0013;
    public static final int mtrl_calendar_header_orientation = 0x7f0b0014;
    public static final int mtrl_calendar_selection_text_lines = 0x7f0b0015;
    public static final int mtrl_calendar_year_selector_span = 0x7f0b0016;
    public static final int mtrl_card_anim_delay_ms = 0x7f0b0017;
    public static final int mtrl_card_anim_duration_ms = 0x7f0b0018;
    public static final int mtrl_chip_anim_duration = 0x7f0b0019;
    public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0b001a;
    public static final int show_password_duration = 0x7f0b001b;
    public static final int status_bar_notification_info_maxnum = 0x7f0b001c;

    static {
        maxItemCount = 0x7f0b000f;
        maxItemCountLand = 0x7f0b0010;
    }
}
