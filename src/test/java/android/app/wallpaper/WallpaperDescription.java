package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16 in its
 * methods, and SDK 35's android-all lacks it, so WallpaperManager could not load in a test without it.
 */
public final class WallpaperDescription {
}
