package app.resources2;

/**
 * raw 资源文件
 */
public final class RawIds {
  // aapt resource value: 0x7f120000
  public static final int favorite_icon = 2131886080;

  // aapt resource value: 0x7f120001
  public static final int ic_empty_page = 2131886081;

  // aapt resource value: 0x7f120002
  public static final int ic_icon_no_result_found = 2131886082;

  // aapt resource value: 0x7f120004
  public static final int lottie_play_pause = 2131886084;

  // aapt resource value: 0x7f120005
  public static final int nxtvision = 2131886085;

  // aapt resource value: 0x7f120006
  public static final int photoeditor_erase;

  static {
    // This is a blank final, so callers read it at run time. 0x7f120006 is 2131886080 + 6 =
    // 2131886086.
    photoeditor_erase = 2131886086;
  }
}
