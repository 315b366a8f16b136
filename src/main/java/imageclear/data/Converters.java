package imageclear.data;

import androidx.room.TypeConverter;

import java.util.List;

public final class Converters {

    public static final FloatArrayConverter INSTANCE = new FloatArrayConverter();

    public static final class FloatArrayConverter {

        @TypeConverter
        public final String toCsvString(float[] targetArr) {
            // Null and empty arrays both store as null, so reading that value back through
            // fromCsvInto returns false.
            if (targetArr == null || targetArr.length == 0) {
                return null;
            }
            final StringBuilder sb = new StringBuilder(256);
            for (float f : targetArr) {
                sb.append(f).append(",");
            }
            // Drops the comma left after the last element. The array is non-empty here, so there
            // is always one to drop. Example: {1.0f, 2.5f} gives "1.0,2.5".
            sb.delete(sb.length() - 1, sb.length());
            return sb.toString();
        }

        /**
         * split float -array string into array element
         *
         * @param output targetArr
         * @param input  f1,f2,f3,f4...
         * @return true if input is valid, false if input is null or ""
         */
        public final boolean fromCsvInto(String input, float[] output) {
            //noinspection ConstantConditions
            if (!(input == null || input.equals(""))) {
                final List<String> strList = kotlin.text.StringsKt.split(input, new String[]{","}, false,
                        0);
                if (strList.isEmpty()) {
                    return false;
                }
                final int range = strList.size();
                // output must have at least as many elements as strList, or this throws
                // ArrayIndexOutOfBoundsException. Any elements past strList.size() keep their old
                // values.
                for (int i = 0; i < range; ++i) {
                    final String value = strList.get(i);
                    // An empty piece is stored as 0f. Any other non-numeric piece makes
                    // Float.parseFloat throw NumberFormatException instead of returning false.
                    output[i] = value.length() == 0 ? 0f : Float.parseFloat(value);
                }
                return true;
            } else {
                // Reached for null and "". output is left untouched.
                return false;
            }
        }

        private FloatArrayConverter() {
        }
    }
}
