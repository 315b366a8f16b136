/*
 * Maps layout names to fixed 32-bit resource IDs, all sharing the upper half 0x7f0d, with the
 * lower 16 bits rising down the list. These are compile-time constants, so javac copies their
 * values into each class that reads them and they can serve as switch case labels. A changed
 * number takes effect elsewhere only once those readers are recompiled.
 */
package app.res2;

public final class LayoutRes2 {
    public static final int activity_generator_card = 0x7f0d0028;
    public static final int activity_image = 0x7f0d0029;
    /**
     * Values are not contiguous: 0x7f0d0029 is followed by 0x7f0d002b, so an ID cannot be derived
     * by adding one to its neighbour.
     */
    public static final int activity_magci_ai_generate = 0x7f0d002b;
    public static final int activity_me = 0x7f0d002c;
    public static final int activity_my_creation = 0x7f0d0030;
    public static final int activity_permium_member = 0x7f0d0032;
    public static final int ad_unified = 0x7f0d003c;
    public static final int content_item = 0x7f0d004e;
    public static final int dialog_buy_card = 0x7f0d006e;
    public static final int dialog_comfig_delete = 0x7f0d006f;
    public static final int dialog_delete_face = 0x7f0d0070;
    public static final int dialog_free_crad = 0x7f0d0072;
    public static final int dialog_select_edit_face = 0x7f0d0074;
    public static final int dialog_select_photo_type = 0x7f0d0075;
    public static final int dialog_upload_face_tips = 0x7f0d0076;
    public static final int dialog_watch_video = 0x7f0d0077;
    public static final int fragment_image = 0x7f0d00d7;
    public static final int fragment_magic_ai = 0x7f0d00db;
    public static final int item_list_generate_card = 0x7f0d00ff;
    public static final int item_list_magic_ai = 0x7f0d0100;
    public static final int item_list_magic_ai_category = 0x7f0d0101;
    public static final int item_list_magic_ai_generate = 0x7f0d0102;
    public static final int item_list_my_creation = 0x7f0d0103;
    public static final int item_list_my_creation_show_time = 0x7f0d0104;
    public static final int item_list_select_edit_face = 0x7f0d0105;
    /**
     * Steps between entries vary widely: item_list_select_edit_face is 0x0105 and test is 0x01aa,
     * a jump of 165.
     */
    public static final int test = 0x7f0d01aa;
    public static final int view_hint_layout = 0x7f0d01c1;
    public static final int view_magic_ai_header = 0x7f0d01c2;
    public static final int view_native_ad_layout = 0x7f0d01c3;
    public static final int view_stub_magic_ai_guide = 0x7f0d01c5;
}
