/*
 * Names 64 mipmap images by packed resource ID, each a compile-time int constant that javac
 * inlines into the classes reading it. The low 16 bits run from 0x0000 to 0x0043 and rise down the
 * list. Because the top byte is 0x7f, below 0x80, every value is a positive int, so signed
 * comparison and sorting match their unsigned order.
 */
package app.res2;

/**
 * Mipmap IDs in the packed form, all with prefix 0x7f0f. The type byte comes from the build's
 * resource table. Code should compare IDs against these constants, not test the type byte itself.
 */
public final class MipmapIds {
    public static final int bg_genarator_card_free_receiver = 0x7f0f0000;
    public static final int bg_genarator_card_vip_receivce = 0x7f0f0001;
    public static final int bg_generator_card = 0x7f0f0002;
    public static final int bg_guide_2 = 0x7f0f0003;
    public static final int bg_guide_3 = 0x7f0f0004;
    public static final int bg_guide_4 = 0x7f0f0005;
    /**
     * The low 16 bits are the entry index, so for bg_guide_one 0x7f0f0006 & 0xFFFF gives 6.
     */
    public static final int bg_guide_one = 0x7f0f0006;
    public static final int bg_left_card = 0x7f0f0007;
    public static final int bg_member_price_select = 0x7f0f0008;
    public static final int bg_watch_video_free_nums = 0x7f0f0009;
    public static final int ic_add = 0x7f0f000a;
    public static final int ic_arrow = 0x7f0f000b;
    public static final int ic_card = 0x7f0f000c;
    public static final int ic_card_received_tips = 0x7f0f000d;
    public static final int ic_close = 0x7f0f000e;
    public static final int ic_correct = 0x7f0f000f;
    public static final int ic_correct_face = 0x7f0f0010;
    public static final int ic_delete = 0x7f0f0011;
    public static final int ic_error = 0x7f0f0012;
    public static final int ic_error_face1 = 0x7f0f0013;
    public static final int ic_error_face2 = 0x7f0f0014;
    public static final int ic_error_face3 = 0x7f0f0015;
    /**
     * The run breaks here: ic_error_face3 is 0x0015 and this is 0x0018, so indices 0x0016 and
     * 0x0017 belong to no constant in this class.
     */
    public static final int ic_genarator_card_gift = 0x7f0f0018;
    public static final int ic_genarator_card_vip = 0x7f0f0019;
    public static final int ic_generate = 0x7f0f001a;
    public static final int ic_generating = 0x7f0f001b;
    public static final int ic_generating_night = 0x7f0f001c;
    public static final int ic_hint_empty = 0x7f0f001d;
    public static final int ic_hint_error = 0x7f0f001e;
    public static final int ic_image_close = 0x7f0f001f;
    public static final int ic_image_download = 0x7f0f0020;
    /**
     * Another skip: ic_image_download is 0x0020 and this is 0x0022.
     */
    public static final int ic_me = 0x7f0f0022;
    public static final int ic_me_member_arrow = 0x7f0f0023;
    public static final int ic_me_my_card = 0x7f0f0024;
    public static final int ic_me_my_creation = 0x7f0f0025;
    public static final int ic_me_privacy_policy = 0x7f0f0026;
    public static final int ic_me_recharge_record = 0x7f0f0027;
    public static final int ic_me_saved_faces = 0x7f0f0028;
    public static final int ic_me_vip_banner = 0x7f0f0029;
    public static final int ic_member_close = 0x7f0f002a;
    public static final int ic_member_extra_rewards = 0x7f0f002b;
    public static final int ic_member_permium_templates = 0x7f0f002c;
    public static final int ic_member_remove_ads = 0x7f0f002d;
    public static final int ic_member_speed_up = 0x7f0f002e;
    public static final int ic_my_card = 0x7f0f002f;
    public static final int ic_my_creation_delete = 0x7f0f0030;
    public static final int ic_my_creation_delete_disable = 0x7f0f0031;
    public static final int ic_my_creation_edit = 0x7f0f0032;
    public static final int ic_my_creation_edit_checked = 0x7f0f0033;
    public static final int ic_my_creation_edit_unchecked = 0x7f0f0034;
    /**
     * ic_my_creation_edit_unchecked ends at 0x0034 and numbering resumes at 0x0036. With the
     * earlier skips, the 68 indices from 0x0000 to 0x0043 yield 64 constants.
     */
    public static final int ic_reduce = 0x7f0f0036;
    public static final int ic_share_facebook = 0x7f0f0037;
    public static final int ic_share_instagram = 0x7f0f0038;
    public static final int ic_share_more = 0x7f0f0039;
    public static final int ic_share_twitter = 0x7f0f003a;
    public static final int ic_share_whatsapp = 0x7f0f003b;
    public static final int ic_vip = 0x7f0f003c;
    public static final int ic_vip_add_card = 0x7f0f003d;
    public static final int ic_vip_add_card_arrow = 0x7f0f003e;
    public static final int ic_vip_indicator = 0x7f0f003f;
    public static final int ic_watch_video_free = 0x7f0f0040;
    public static final int ic_watch_video_free_btn = 0x7f0f0041;
    public static final int ic_watch_video_member = 0x7f0f0042;
    /**
     * image_error sorts last by name and also carries the highest value, 0x7f0f0043, which is
     * entry 67.
     */
    public static final int image_error = 0x7f0f0043;
}
