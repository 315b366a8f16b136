/*
 * Maps an integer photo data type to a clean-up key, a string resource id, or a validity check.
 * The methods treat type 5 differently. toCleanUpKey returns null for 5, as it does for any
 * unknown value. validateDataType accepts 5, and toStringRes returns 0 for it. Only
 * validateDataType and toStringRes throw IllegalArgumentException, and only for values outside 1
 * to 5.
 */
package imageclear.data;

import androidx.annotation.StringRes;

import app.res.StringIds;

/**
 * Data types: 1 blurred, 2 screenshots, 3 brightness, 4 similar; 5 is valid but has no label.
 */
public final class DataTypeMapping {

    public static final DataTypeMapper INSTANCE = new DataTypeMapper();

    public static final class DataTypeMapper {

        /**
         * This never throws: 5 and anything outside 1 to 4 fall to default and give null, so
         * callers must null-check the key before using it.
         */
        public final String toCleanUpKey(int dataType) {
            switch (dataType) {
                case 1:
                    return "clean_up_del_blur_photos";
                case 2:
                    return "clean_up_del_screenshot_photos";
                case 3:
                    return "clean_up_del_brightness_photos";
                case 4:
                    return "clean_up_del_similar_photos";
                default:
                    return null;
            }
        }

        /**
         * check the data type is be valid
         */
        public final void validateDataType(int dataType) {
            switch (dataType) {
                case 2:
                case 4:
                case 3:
                case 1:
                case 5:
                    return;
                default:
                    throw new IllegalArgumentException("invalid data type -> " + dataType);
            }
        }

        @StringRes
        public final int toStringRes(int dataType) {
            @StringRes int res;
            switch (dataType) {
                case 2:
                    res = StringIds.screen_photos;
                    break;
                case 4:
                    res = StringIds.similar_photos;
                    break;
                case 3:
                    res = StringIds.brightness_photos;
                    break;
                case 1:
                    res = StringIds.blurred_photos;
                    break;
                case 5:
                    // 0 is Android's null resource id, so callers must check for it before looking
                    // up a string for type 5.
                    res = 0;
                    break;
                default:
                    throw new IllegalArgumentException("invalid data type -> " + dataType);
            }
            return res;
        }

        private DataTypeMapper() {
        }
    }
}
