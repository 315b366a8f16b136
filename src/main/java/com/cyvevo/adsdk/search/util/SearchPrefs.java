/*
 * Names the keys for, and wraps reads and writes of, the app's default SharedPreferences file, so
 * every caller of these helpers shares one key space. Each helper first returns a fallback (0, 0L,
 * the empty string or the given default), or skips the write, when the context is null. Each also
 * catches any Exception from the preference store, prints it and falls back the same way. Writes
 * go through apply(), so the in-memory value changes at once and the disk copy follows later.
 */
package com.cyvevo.adsdk.search.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SearchPrefs {

	/**
	 * Equals 60 * 1000 = 60000, one minute when counted in milliseconds; no helper in this class
	 * uses it.
	 */
	public static final int MIN = 60 * 1000;

	/**
	 * Each KEY_ constant is only the name under which a value sits in the shared file; the stored
	 * type is fixed by the save call a caller picks, so the key must be read back with the
	 * matching getter or the read falls back to its default.
	 */
	public static final String KEY_SVR_ADMOB_APP_ID = "key_svr_admob_appid";
	public static final String KEY_SVR_ADMOB_INTERSTITIAL_UNIT_ID = "key_svr_admob_interstitial_id";
	public static final String KEY_SVR_ADMOB_NATIVE_UNIT_ID = "key_svr_admob_native_id";
	public static final String KEY_SPLASH_API_AD = "key_splash_api_ad";
	public static final String KEY_SPLASH_CLICK_URL = "key_splash_click_url";
	public static final String KEY_LAST_SET_ALARM_TIME = "key_lst_set_alarm";
	public static final String KEY_LAST_TRIGGER_TIME = "key_lst_trigger";
	public static final String KEY_PASSIVE_FAIL_CT = "key_passive_fail_ct"; // (Request Passive failure count)

	public static final String KEY_REFRESH_ADS_TACTICS = "key_refresh_ads_tactics";
	public static final String KEY_REFRESH_ADS_XIANSUO = "key_refresh_ads_xiansuo";
	public static final String KEY_REFRESH_SEACH = "key_refresh_seach"; //search config
	public static final String KEY_REFRESH_SEA_CONFIG = "key_refresh_sea_config";
	public static final String KEY_FIRST_REFRESH = "key_first_refresh";
	public static final String KEY_REFRESH_LOG_CONF = "key_refresh_log_conf"; //log
	public static final String KEY_NATIVE_AD_SHOW = "key_native_ad_show";
	public static final String KEY_NATIVE_AD_SHOW_COUNT = "key_native_ad_show_count";
	public static final String KEY_NATIVE_AD_SHOW_TIME = "key_native_ad_show_time";
	public static final String KEY_OPEN_SCREED_AD_TYPE = "key_open_screed_ad_type";

	/**
	 * Keys are compared as exact, case-sensitive strings, so a value saved under one of these
	 * constants is visible only through that same text.
	 */
	public static final String KEY_SPLASH_DATA = "key_splash_data";
	public static final String KEY_SHOW_TIME = "key_show_time";
	public static final String KEY_FAST_ICON = "key_fast_icon";
	/**
	 * The stored text keeps the uppercase SEACH part, e.g. key_SEACH_data; a lowercase spelling
	 * typed by hand would address a different, empty entry.
	 */
	public static final String KEY_SEACH_DATA = "key_SEACH_data";
	public static final String KEY_SEACH_CODE = "key_SEACH_code";
	public static final String KEY_SEACH_INDEX = "key_SEACH_index";
	public static final String KEY_SEACH_INDEX_TWO = "key_SEACH_index_two";
	public static final String KEY_ADS_TACTICS_DATA = "key_ads_tactics_data";
	public static final String KEY_ADS_HOTWORD_DATA = "key_ads_hot_word_data";
	public static final String KEY_ADS_H5GAME_DATA = "key_ads_h5game_data";
	public static final String KEY_GAME_LIST = "key_game_list";
	public static final String KEY_GAME_APP_DATA = "key_game_app_data";
	public static final String KEY_SCROLL_INFO_LIST = "key_scroll_info_list";
	public static final String KEY_SCROLL_INFO_TIME = "key_scroll_info_time";
	public static final String KEY_APP_LIST = "key_app_list";
	public static final String KEY_ADS_XIANSUO_DATA = "key_ads_xiansuo_data";
	public static final String KEY_LAUNCHER_PUSH_CONF = "key_launcher_push_conf";
	public static final String KEY_LAUNCHER_INFOFLOW_REMO = "key_launcher_infoflow_remo";
	public static final String KEY_EXTER_INFO = "key_exter_info_list";
	/**
	 * Unlike most keys here, these two stored names carry capitals (KEY_MOBPOWER_list,
	 * KEY_INFO_CATEGORIES), which anything reading the file directly must match exactly.
	 */
	public static final String KEY_MOBPOWER_LIST = "KEY_MOBPOWER_list";
	public static final String KEY_INFO_CATEGORIES = "KEY_INFO_CATEGORIES";
	public static final String KEY_INFOFLOW_TYPE = "key_infoflow_type";
	public static final String KEY_USER_ACTIVE_LOG = "key_user_active_log";
	/**
	 * From here on many stored names drop the key_ prefix (native_banner_switch, tradplus_app_id
	 * and so on); they still live in the same file, so a new key must not reuse any existing text
	 * or it will overwrite that entry.
	 */
	public static final String KEY_NATIVE_BANNER_SWITCH = "native_banner_switch";
	public static final String KEY_NATIVE_ANALYSIS_PAGE_SWITCH = "native_analysis_page_switch";
	public static final String KEY_NATIVE_INFOFLOW_SWITCH = "native_infoflow_switch";
	public static final String KEY_APP_WAKE_AD_RATE = "app_wake_ad_rate";
	public static final String KEY_RESULT_PAGE_INTERSTITIAL_RATE = "result_page_interstitial_rate";
	public static final String KEY_home_page_infoflow_switch = "home_page_infoflow_switch";
	public static final String KEY_INFO_SPIDER_CATE_REFRESH = "key_info_spider_cate_refresh";
	public static final String KEY_ADS_REFRESH = "key_ads_refresh";
	public static final String KEY_SPLASH_SHOW_CHANCE = "admob_splash_show_chance";
	public static final String KEY_ADMOB_SPLASH_CACHE = "admob_splash_cache";
	public static final String KEY_ADMOB_SPLASH_ID = "admob_splash_id";
	public static final String KEY_MTG_APP_ID = "mtg_app_id";
	public static final String KEY_MTG_APP_KEY = "mtg_app_key";
	public static final String KEY_MTG_PLACEMENT_ID = "mtg_placement_id";
	public static final String KEY_MTG_SPLASH_ID = "mtg_splash_id";
	public static final String KEY_TRADPLUS_APP_ID = "tradplus_app_id";
	public static final String KEY_TRADPLUS_GAP_ID = "tradplus_gap_id";
	public static final String KEY_TRADPLUS_NATIVE_ID = "tradplus_native_id";
	public static final String KEY_TRADPLUS_NATIVE_ID_ANALYSIS = "tradplus_native_id_analysis";
	public static final String KEY_TRADPLUS_NATIVE_ID_INFO = "tradplus_native_id_info";
	public static final String KEY_TRADPLUS_NATIVE_ID_INFO_DETAIL = "tradplus_native_id_info_detail";
	public static final String KEY_TRADPLUS_NATIVE_ID_NEW_INFOFLOW = "tradplus_native_id_new_infoflow";
	public static final String KEY_TRADPLUS_NATIVE_ID_APPWALL = "tradplus_native_id_appwall";
	public static final String KEY_TRADPLUS_NATIVE_ID_RECENT = "tradplus_native_id_recent";
	public static final String KEY_TRADPLUS_GAP_ID_HOME = "tradplus_gap_id_home";
	public static final String KEY_TRADPLUS_SPLASH_ID = "tradplus_splash_id";

	/**
	 * google_id, like the other unprefixed names, shares the one preferences namespace with every
	 * key above and below.
	 */
	public static final String SP_GOOGLE_ID = "google_id";

	public static final String KEY_H5_SPLASH_SHOW_CHANCE = "h5_splash_show_chance";
	public static final String KEY_V3_SPLASH_ADMOB_SHOW_CHANCE = "key_v3_splash_admob_show_chance";
	public static final String KEY_V3_SPLASH_API_SHOW_CHANCE = "key_v3_splash_api_show_chance";
	public static final String KEY_V3_SPLASH_H5_SHOW_CHANCE = "key_v3_splash_h5_show_chance";
	public static final String KEY_V3_SPLASH_WEBVIEW_SHOW_CHANCE = "key_v3_splash_webview_show_chance";
	public static final String KEY_MODULE_TOTAL_SWITCH = "module_total_switch";
	public static final String KEY_MODULE_SPLASH_SWITCH = "module_splash_switch";
	public static final String KEY_MODULE_APP_WALL_SWITCH = "module_app_wall_switch";
	public static final String KEY_MODULE_INFOFLOW_RECOM_SWITCH = "module_infoflow_recom_switch";
	public static final String KEY_MODULE_RAND_RECOM_SWITCH = "module_rand_recom_switch";
	public static final String KEY_MODULE_RECOM_SWITCH = "module_recom_switch";
	public static final String KEY_IS_SHOW_REMOD_APP = "key_is_show_remod_app";
	public static final String KEY_REMOD_APP_SHOW_TIME = "key_remod_app_show_time";
	public static final String KEY_OPEPOSCONF_DATA = "key_opeposconf_data";
	public static final String KEY_MODULE_OPEPOS_SWITCH = "module_opepos_switch";
	public static final String KEY_MODULE_RESULTPAGE_RECOM_SWITCH = "module_resultpage_recom_switch";

	/**
	 * These four stored names differ only in the trailing digit 1 to 4, which is all that keeps
	 * the entries apart.
	 */
	public static final String KEY_LAUNCHER_REMO_POSONE = "key_launcher_remo_pos1";
	public static final String KEY_LAUNCHER_REMO_POSTWO = "key_launcher_remo_pos2";
	public static final String KEY_LAUNCHER_REMO_POSTHREE = "key_launcher_remo_pos3";
	public static final String KEY_LAUNCHER_REMO_POSFREE = "key_launcher_remo_pos4";

	public static final String KEY_HOME_BANNER_VIEW_SHOW = "key_home_banner_view_show";
	public static final String KEY_REPORT_IS_SYSTEM_APP = "is_system_app";
	public static final String KEY_PUSH_SHOW_COUNT = "key_push_show_count";
	public static final String KEY_PUSH_LAST_SHOW_TIME = "key_push_last_show_time";
	public static final String KEY_PUSH_CONF_REFRESH = "key_push_conf_refresh";
	public static final String KEY_GAID_REFRESH = "key_gaid_refresh";
	public static final String KEY_CONFIG_REFRESH = "key_config_refresh";
	public static final String KEY_PUSH_APP_AD = "key_push_app_ad";
	public static final String KEY_PUSH_POLLING_TIME = "key_push_polling_time";
	public static final String KEY_PUSH_DAILY_MAX_TIMES = "key_push_daily_max_times";
	public static final String KEY_PUSH_GET_FREQUENCY = "key_push_get_frequency";
	public static final String CREATE_ICON_SUCCESS = "create_icon_success";

	public static final String KEY_LAST_TIME_TIMER_SERVICE = "key_last_time_timer_service";
	public static final String KEY_LAST_TIME_UNLOCK = "key_last_time_unlock";
	public static final String KEY_LAST_TIME_START_APP = "key_last_time_start_app";
	public static final String KEY_LAST_TIME_START_BROWSER = "key_last_time_start_browser";
	public static final String KEY_LAST_TIME_TANCHUANG = "key_last_time_tanchuang";
	public static final String KEY_LAST_TIME_CHAPING = "key_last_time_chaping";
	public static final String KEY_LAST_TIME_CHAPING_CACHE = "key_last_time_cache_chaping";
	public static final String KEY_pk_re = "key_pk_re";
	/**
	 * These stored names end with an underscore; the helpers below use a key exactly as passed, so
	 * any suffix a caller wants has to be appended before the call, and each distinct suffix makes
	 * a separate entry.
	 */
	public static final String KEY_TIMER_COUNT = "key_timer_count_";
	public static final String KEY_UNLOCK_COUNT = "key_lockscreen_count_";
	public static final String KEY_START_APP_COUNT = "key_start_app_count_";
	public static final String KEY_START_BROWSER_COUNT = "key_start_browser_count_";
	public static final String KEY_BROWSER_COUNT = "key_broser_count_";
	public static final String KEY_CHAPING_COUNT = "key_chaping_count_";

	public static final String KEY_DESKTOP_ICON_INFO = "desktop_icon_info";
	public static final String KEY_SEACH_XTYPE = "key_SEACH_xType";
	public static final String KEY_SEACH_XWEIGHT = "key_SEACH_xWeight";
	public static final String KEY_SEACH_XSWITCH = "key_SEACH_xSwitch";
	public static final String KEY_SEACH_XCOUNT = "key_SEACH_xCount";

	public static final String KEY_xiansuo_switch = "xiansuo_switch";
	public static final String KEY_xiansuo_first_switch = "xiansuo_first_switch";
	public static final String KEY_xiansuo_second_switch = "xiansuo_second_switch";
	public static final String KEY_browser_switch = "browser_switch";
	public static final String KEY_hsby_search_switch = "hsby_search_switch";
	public static final String KEY_force_browser_switch = "force_browser_switch";
	public static final String KEY_force_browser_count = "force_browser_count";
	public static final String KEY_force_browser_interval = "force_browser_interval";
	public static final String KEY_log_switch = "log_switch";
	public static final String KEY_ads_switch = "ads_switch";
	public static final String KEY_splash_timeout = "splash_timeout";

	/**
	 * The stored text is key_interstitial_showed_last_time, without the home part of the constant
	 * name; any direct lookup must use that text.
	 */
	public static final String KEY_home_interstitial_showed_last_time = "key_interstitial_showed_last_time";
	/**
	 * Also ends with an underscore, so the same suffix rule as the count keys above applies.
	 */
	public static final String KEY_home_interstitial_show_count_used = "key_interstitial_show_count_";
	public static final String KEY_icon_interstitial_show_rate = "icon_interstitial_show_rate";
	public static final String KEY_ICON_INTERSTITIAL_SHOW_INTERVAL = "icon_interstitial_show_interval";
	public static final String KEY_ICON_INTERSTITIAL_SHOW_COUNT_DAY = "icon_interstitial_show_count_day";
	public static final String KEY_ICON_INTERSTITIAL_SWITCH = "icon_interstitial_switch";
	public static final String KEY_TAB_INTERSTITIAL_SHOW_INTERVAL = "tab_interstitial_show_interval";
	public static final String KEY_TAB_INTERSTITIAL_SHOW_COUNT_DAY = "tab_interstitial_show_count_day";
	public static final String KEY_TAB_INTERSTITIAL_SWITCH = "tab_interstitial_switch";
	public static final String KEY_native_app_wall = "native_app_wall";
	public static final String KEY_native_recent_page = "native_recent_page";
	public static final String KEY_DESKTOP_FAST_ICON_TIME = "key_desktop_fast_icon_time";
	public static final String KEY_DESKTOP_ICON_REBUILD_TIME = "desktop_icon_rebuild_time";
	public static final String KEY_DESKTOP_ICON_SWITCH = "desktop_icon_switch";
	/**
	 * The methods below take any key string, not only these constants.
	 */
	public static final String PERMISSION_ALL = "permission_all";

	/**
	 * Falls back to 0 for a null context or a missing key, so a stored 0 and an absent entry read
	 * the same.
	 */
	public static int getInt(Context c, String key) {
		if (c == null) {
			return 0;
		}
		try {
			// getInt throws ClassCastException when the key holds another type; it is caught
			// below, so after saveString(c, k, "5"), getInt(c, k) returns 0 rather than 5.
			return PreferenceManager.getDefaultSharedPreferences(c).getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Returns the empty string for a null context, a missing key or a read failure, so callers
	 * cannot tell a missing entry from a saved empty string.
	 */
	public static String getString(Context c, String key) {
		if (c == null) {
			return "";
		}
		try {
			return PreferenceManager.getDefaultSharedPreferences(c).getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Same as the two-argument getInt but with a caller-chosen fallback: getInt(c, k, 3) gives 3
	 * when c is null, when k is unset, or when k holds a non-int value.
	 */
	public static int getInt(Context c, String key, int defValue) {
		if (c == null) {
			return defValue;
		}
		try {
			return PreferenceManager.getDefaultSharedPreferences(c).getInt(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
	}

	/**
	 * If defValue is null and the key is missing, null is returned, so callers passing null must
	 * handle it.
	 */
	public static String getString(Context c, String key, String defValue) {
		if (c == null) {
			return defValue;
		}
		try {
			return PreferenceManager.getDefaultSharedPreferences(c).getString(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
	}

	/**
	 * Returns a boxed Long that is 0L on a null context, a missing key or a read failure; the
	 * literal 0 passed to getLong widens to 0L.
	 */
	public static Long getLong(Context c, String key) {
		Long defValue = 0L;
		if (c == null) {
			return defValue;
		}
		try {
			// A key saved through saveInt is stored as an Integer, so reading it here throws
			// ClassCastException and yields 0L instead of the int value.
			return PreferenceManager.getDefaultSharedPreferences(c).getLong(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
	}

	/**
	 * apply() updates the in-memory copy at once and writes to disk later without reporting
	 * errors; a null context silently skips the write.
	 */
	public static void saveInt(Context c, String key, int v) {
		if (c == null) {
			return;
		}
		try {
			PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(key, v).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * v is a boxed Long; passing null unboxes inside the try, throws NullPointerException, which
	 * is caught and printed, and nothing is saved.
	 */
	public static void saveLong(Context c, String key, Long v) {
		if (c == null) {
			return;
		}
		try {
			PreferenceManager.getDefaultSharedPreferences(c).edit().putLong(key, v).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null v is accepted: SharedPreferences treats putString with null as removing the key, so a
	 * later getString returns its fallback.
	 */
	public static void saveString(Context c, String key, String v) {
		if (c == null) {
			return;
		}
		try {
			PreferenceManager.getDefaultSharedPreferences(c).edit().putString(key, v).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
