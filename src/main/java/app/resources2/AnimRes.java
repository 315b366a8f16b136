package app.resources2;

/**
 * 动画资源文件
 */
public final class AnimRes {
  // aapt resource value: 0x7f010000
  public static final int abc_fade_in = 2130771968;

  // aapt resource value: 0x7f010001
  public static final int abc_fade_out = 2130771969;

  // aapt resource value: 0x7f010002
  public static final int abc_grow_fade_in_from_bottom = 2130771970;

  // aapt resource value: 0x7f010003
  public static final int abc_popup_enter = 2130771971;

  // aapt resource value: 0x7f010004
  public static final int abc_popup_exit = 2130771972;

  // aapt resource value: 0x7f010005
  public static final int abc_shrink_fade_out_from_bottom = 2130771973;

  // aapt resource value: 0x7f010006
  public static final int abc_slide_in_bottom = 2130771974;

  // aapt resource value: 0x7f010007
  public static final int abc_slide_in_top = 2130771975;

  // aapt resource value: 0x7f010008
  public static final int abc_slide_out_bottom = 2130771976;

  // aapt resource value: 0x7f010009
  public static final int abc_slide_out_top = 2130771977;

  // aapt resource value: 0x7f01000a
  public static final int abc_tooltip_enter = 2130771978;

  // aapt resource value: 0x7f01000b
  public static final int abc_tooltip_exit = 2130771979;

  // aapt resource value: 0x7f01000c
  public static final int activity_slide_in_left;

  // aapt resource value: 0x7f01000d
  public static final int activity_slide_in_right;

  // aapt resource value: 0x7f01000e
  public static final int activity_slide_out_left;

  // aapt resource value: 0x7f01000f
  public static final int activity_slide_out_right = 2130771983;

  // aapt resource value: 0x7f010010
  public static final int anim_bottom_in;

  // aapt resource value: 0x7f010011
  public static final int anim_bottom_out;

  // aapt resource value: 0x7f010012
  public static final int anim_null = 2130771986;

  // aapt resource value: 0x7f010013
  public static final int anim_slide_show = 2130771987;

  // aapt resource value: 0x7f010014
  public static final int anim_slide_show_for_cvaa = 2130771988;

  // aapt resource value: 0x7f010015
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771989;

  // aapt resource value: 0x7f010016
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771990;

  // aapt resource value: 0x7f010017
  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771991;

  // aapt resource value: 0x7f010018
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771992;

  // aapt resource value: 0x7f010019
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771993;

  // aapt resource value: 0x7f01001a
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771994;

  // aapt resource value: 0x7f01001b
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771995;

  // aapt resource value: 0x7f01001c
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771996;

  // aapt resource value: 0x7f01001d
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771997;

  // aapt resource value: 0x7f01001e
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771998;

  // aapt resource value: 0x7f01001f
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771999;

  // aapt resource value: 0x7f010020
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772000;

  // aapt resource value: 0x7f010021
  public static final int design_bottom_sheet_slide_in = 2130772001;

  // aapt resource value: 0x7f010022
  public static final int design_bottom_sheet_slide_out = 2130772002;

  // aapt resource value: 0x7f010023
  public static final int design_snackbar_in = 2130772003;

  // aapt resource value: 0x7f010024
  public static final int design_snackbar_out = 2130772004;

  // aapt resource value: 0x7f010027
  public static final int fade_in = 2130772007;

  // aapt resource value: 0x7f010028
  public static final int fade_out = 2130772008;

  // aapt resource value: 0x7f010029
  public static final int fragment_fast_out_extra_slow_in = 2130772009;

  // aapt resource value: 0x7f01002a
  public static final int grid_layout_animation_from_bottom = 2130772010;

  // aapt resource value: 0x7f01002b
  public static final int icon_resume = 2130772011;

  // aapt resource value: 0x7f01002c
  public static final int item_animation_from_bottom = 2130772012;

  // aapt resource value: 0x7f01002d
  public static final int movie_fade_in = 2130772013;

  // aapt resource value: 0x7f01002e
  public static final int movie_fade_out = 2130772014;

  // aapt resource value: 0x7f01002f
  public static final int mtrl_bottom_sheet_slide_in = 2130772015;

  // aapt resource value: 0x7f010030
  public static final int mtrl_bottom_sheet_slide_out = 2130772016;

  // aapt resource value: 0x7f010031
  public static final int mtrl_card_lowers_interpolator = 2130772017;

  // aapt resource value: 0x7f010036
  public static final int no_change_default = 2130772022;

  // aapt resource value: 0x7f010037
  public static final int photoeditor_anim_top_in = 2130772023;

  // aapt resource value: 0x7f010038
  public static final int photoeditor_anim_top_out = 2130772024;

  // aapt resource value: 0x7f010039
  public static final int player_out = 2130772025;

  // aapt resource value: 0x7f01003a
  public static final int push_bottom_in = 2130772026;

  // aapt resource value: 0x7f01003b
  public static final int push_bottom_out = 2130772027;

  // aapt resource value: 0x7f01003c
  public static final int slide_in_bottom = 2130772028;

  // aapt resource value: 0x7f01003d
  public static final int slide_in_left = 2130772029;

  // aapt resource value: 0x7f01003e
  public static final int slide_in_left1 = 2130772030;

  // aapt resource value: 0x7f01003f
  public static final int slide_in_right = 2130772031;

  // aapt resource value: 0x7f010040
  public static final int slide_in_right1 = 2130772032;

  // aapt resource value: 0x7f010041
  public static final int slide_in_top = 2130772033;

  // aapt resource value: 0x7f010042
  public static final int slide_out_bottom = 2130772034;

  // aapt resource value: 0x7f010043
  public static final int slide_out_left = 2130772035;

  // aapt resource value: 0x7f010044
  public static final int slide_out_left1 = 2130772036;

  // aapt resource value: 0x7f010045
  public static final int slide_out_right = 2130772037;

  // aapt resource value: 0x7f010046
  public static final int slide_out_right1 = 2130772038;

  // aapt resource value: 0x7f010047
  public static final int slide_out_top = 2130772039;

  static {
    // aapt 1 can't pin anim ids (it gives type 0x01 to attr), so the anims that the code uses take
    // the ids that aapt gave them in R.
    activity_slide_in_left = com.tclhz.gallery.R.anim.activity_slide_in_left;
    activity_slide_in_right = com.tclhz.gallery.R.anim.activity_slide_in_right;
    activity_slide_out_left = com.tclhz.gallery.R.anim.activity_slide_out_left;
    anim_bottom_in = com.tclhz.gallery.R.anim.anim_bottom_in;
    anim_bottom_out = com.tclhz.gallery.R.anim.anim_bottom_out;
  }
}
