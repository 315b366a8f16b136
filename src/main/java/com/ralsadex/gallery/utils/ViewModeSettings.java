/*
 * Holds the view mode in static state shared across the app.
 */
package com.ralsadex.gallery.utils;

public class ViewModeSettings {
	private static int mode;
	private static boolean modeHidden;

	public static int getEffectiveMode() {
		// While modeHidden is set, the effective mode is 0 whatever was stored.
		return modeHidden ? 0 : mode;
	}

	public static boolean isDefaultMode() {
		return getEffectiveMode() == 0;
	}

	/**
	 * The grid and list checks read the raw mode and ignore modeHidden.
	 */
	public static boolean isGridMode() {
		return 10 == mode;
	}

	public static boolean isListMode() {
		return 1 == mode;
	}

	public static void setMode(int mode) {
		modeHidden = false;
		ViewModeSettings.mode = mode;
	}
}
