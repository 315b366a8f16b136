/*
 * Highlights the first occurrence of a keyword with an optional color span and an optional size
 * span.
 */
package ext;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import kotlin.text.StringsKt;

public final class SpanUtilsKt {
    public static final CharSequence highlightKeyword(String text, String keyStr, ForegroundColorSpan colorSpan, RelativeSizeSpan relativeSizeSpan) {
        if (colorSpan == null && relativeSizeSpan == null) {
            // With neither span given, the plain String is returned, not a SpannableString.
            return text;
        } else {
            SpannableString spannableString = new SpannableString(text);
            // Searching from 0 with ignoreCase false finds only the first exact-case match.
            // Example: text "hello world" with key "world" gives index 6, so the spans cover 6 to
            // 11.
            int index = StringsKt.indexOf(spannableString, keyStr, 0, false);
            // keyword not present: nothing to highlight
            if (index < 0) {
                return spannableString;
            }
            if (colorSpan != null) {
                spannableString.setSpan(colorSpan, index, keyStr.length() + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (relativeSizeSpan != null) {
                spannableString.setSpan(relativeSizeSpan, index, keyStr.length() + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return spannableString;
        }
    }
}
