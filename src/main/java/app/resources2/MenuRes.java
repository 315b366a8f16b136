package app.resources2;

/**
 * 菜单资源文件
 */
public final class MenuRes {
  // aapt resource value: 0x7f0e0036
  public static final int photoedit_fenbetix_menu;

  // aapt resource value: 0x7f0e0037
  public static final int photoedit_menu;

  // aapt resource value: 0x7f0e0038
  public static final int photoedit_menu_new_doodle;

  // aapt resource value: 0x7f0e0039
  public static final int photoeditor_doodle_menu;

  // aapt resource value: 0x7f0e003a
  public static final int photoeditor_menu_draw = 2131623994;

  // aapt resource value: 0x7f0e003d
  public static final int select_all_imgs = 2131623997;

  static {
    // These are blank finals, so callers read them at run time. 0x7f0e0036 is 0x7f0e0000 + 54 =
    // 2131623990.
    photoedit_fenbetix_menu = 2131623990;
    photoedit_menu = 2131623991;
    photoedit_menu_new_doodle = 2131623992;
    photoeditor_doodle_menu = 2131623993;
  }
}
