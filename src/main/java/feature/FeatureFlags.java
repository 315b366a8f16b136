package feature;

/**
 * The switches of the app's optional features. This build holds every one of them, so each is on.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** The image clean-up module (scan, clean-up entry points, export info). */
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isFeatureEnabled() {
        return isEnabled();
    }

    public static boolean isImageClearEnabled() {
        return isEnabled();
    }

    public static boolean isCleanUpEnabled() {
        return isEnabled();
    }

    public static boolean isScanCacheEnabled() {
        return isEnabled();
    }

    public static boolean isShareEnabled() {
        return true;
    }

    public static boolean isShareSupported() {
        return isShareEnabled();
    }

    public static boolean isMemoryEnabled() {
        return true;
    }

    public static boolean isMomentsSourceEnabled() {
        return true;
    }

    public static boolean isCustomCoverEnabled() {
        return true;
    }

    public static boolean isFensaBexEnabled() {
        return true;
    }

    public static boolean isAdvancedFeatureEnabled() {
        return true;
    }

    public static boolean isFenbetixEnabled() {
        return isAdvancedFeatureEnabled();
    }

    public static boolean isSkyEnabled() {
        return isAdvancedFeatureEnabled();
    }

    public static boolean isStickerFilterSupported() {
        return true;
    }
}
