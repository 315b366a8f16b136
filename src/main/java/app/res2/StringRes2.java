/*
 * Gives string resources fixed int IDs under the 0x7f13 prefix; a constant is a handle for looking
 * up text, not the text itself. Values rise down the list but with large gaps, such as 0x005a for
 * app_name followed by 0x0080, so a field's position says nothing about its number. As
 * compile-time constants they are inlined wherever read. Being strictly ascending, they are
 * distinct, so any subset can appear together as case labels without a duplicate-label error.
 */
package app.res2;

public final class StringRes2 {
    /**
     * Lowest entry here: 0x7f13005a has entry index 0x5a, which is 90.
     */
    public static final int app_name = 0x7f13005a;
    public static final int buy_card_continue = 0x7f130080;
    public static final int buy_card_to_continue = 0x7f130081;
    public static final int free_receive_tips = 0x7f1301f2;
    /**
     * From here through generator_card_you_receive_3_times the values are consecutive, 0x01f7 to
     * 0x0214, which is 0x214 − 0x1f7 + 1 = 30 constants.
     */
    public static final int generate = 0x7f1301f7;
    public static final int generate_ai_avatar = 0x7f1301f8;
    public static final int generate_ai_ing = 0x7f1301f9;
    public static final int generate_cancel = 0x7f1301fa;
    public static final int generate_choose_photo = 0x7f1301fb;
    public static final int generate_delete = 0x7f1301fc;
    public static final int generate_delete_this_face = 0x7f1301fd;
    public static final int generate_done = 0x7f1301fe;
    public static final int generate_edit_save_faces = 0x7f1301ff;
    public static final int generate_plz_select_face = 0x7f130200;
    public static final int generate_plz_upload_face = 0x7f130201;
    public static final int generate_save_all = 0x7f130202;
    public static final int generate_save_in_album = 0x7f130203;
    public static final int generate_speed_up = 0x7f130204;
    public static final int generate_speeding_up = 0x7f130205;
    public static final int generate_take_photo = 0x7f130206;
    public static final int generate_wont_save_photo = 0x7f130207;
    public static final int generator_card = 0x7f130208;
    public static final int generator_card_bonus_cards = 0x7f130209;
    public static final int generator_card_claim = 0x7f13020a;
    public static final int generator_card_free_cards = 0x7f13020b;
    public static final int generator_card_more_ways = 0x7f13020c;
    public static final int generator_card_my_card = 0x7f13020d;
    public static final int generator_card_receive = 0x7f13020e;
    public static final int generator_card_receive_every_week = 0x7f13020f;
    public static final int generator_card_rule = 0x7f130210;
    public static final int generator_card_watch_earn = 0x7f130211;
    public static final int generator_card_watch_short_videos = 0x7f130212;
    public static final int generator_card_you_have_x_left = 0x7f130213;
    public static final int generator_card_you_receive_3_times = 0x7f130214;
    /**
     * After the run ending at 0x0214, numbering jumps to 0x0221 and then steps by one across the
     * three hint_ entries.
     */
    public static final int hint_network_error = 0x7f130221;
    public static final int hint_no_data_found = 0x7f130222;
    public static final int hint_try_again = 0x7f130223;
    public static final int magic_ai_guide_tips = 0x7f130254;
    public static final int magic_ai_try_now = 0x7f130255;
    public static final int main_tab_4 = 0x7f130256;
    /**
     * The me_ entries form another unbroken run, 0x0269 through 0x026f, seven constants.
     */
    public static final int me = 0x7f130269;
    public static final int me_my_card = 0x7f13026a;
    public static final int me_my_creation = 0x7f13026b;
    public static final int me_order_history = 0x7f13026c;
    public static final int me_premium_member = 0x7f13026d;
    public static final int me_privacy_policy = 0x7f13026e;
    public static final int me_saved_faces = 0x7f13026f;
    /**
     * member_12_month precedes member_1_month because '2' (0x32) sorts before '_' (0x5f), and the
     * values follow that order: 0x027b, then 0x027c. The member_ run ends at 0x028c, 18 constants
     * in a row.
     */
    public static final int member_12_month = 0x7f13027b;
    public static final int member_1_month = 0x7f13027c;
    public static final int member_already_subscribed = 0x7f13027d;
    public static final int member_bottle_of_drink = 0x7f13027e;
    public static final int member_continue = 0x7f13027f;
    public static final int member_continue_desc = 0x7f130280;
    public static final int member_extra_rewards = 0x7f130281;
    public static final int member_extra_rewards_desc = 0x7f130282;
    public static final int member_left_member = 0x7f130283;
    public static final int member_premium_templates = 0x7f130284;
    public static final int member_premium_templates_desc = 0x7f130285;
    public static final int member_remove_ads = 0x7f130286;
    public static final int member_remove_ads_desc = 0x7f130287;
    public static final int member_restore = 0x7f130288;
    public static final int member_speed_up = 0x7f130289;
    public static final int member_speed_up_desc = 0x7f13028a;
    public static final int member_terms_of_use = 0x7f13028b;
    public static final int member_title = 0x7f13028c;
    public static final int remove_selected_item = 0x7f130350;
    public static final int update_face_do_not_want_these = 0x7f130451;
    public static final int update_face_take_photo_like = 0x7f130452;
    public static final int upload_face_ok = 0x7f130453;
    /**
     * vip is 0x04a0 and the next entry, watch_video_free, is 0x04a2; from there the run continues
     * one by one to 0x04a4.
     */
    public static final int vip = 0x7f1304a0;
    public static final int watch_video_free = 0x7f1304a2;
    public static final int watch_video_free_tips = 0x7f1304a3;
    /**
     * Highest value in the class, 0x7f1304a4.
     */
    public static final int watch_video_member = 0x7f1304a4;
}
