/*
 * Builds text from a formatted string resource and colours the inserted numbers with the app's
 * main blue. It finds where each placeholder sits in the unformatted template and spans the
 * value's length from that offset.
 */
package app.util;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import app.resources.Colors;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SpannableUtil {
    public static final SpannableUtil INSTANCE = new SpannableUtil();

    private SpannableUtil() {
    }

    public static final SpannableStringBuilder buildHighlightedText(int value, int textStringId, Resources resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        String sourceStr = resources.getString(textStringId, String.valueOf(value));
        Intrinsics.checkNotNullExpressionValue(sourceStr, "resources.getString(textStringId,\"$value\")");
        // getString without arguments returns the template with the %1$s marker still in it, and
        // the text before that marker has the same length in both strings. Example: the template
        // "Saved %1$s MB" gives "Saved ", so start is 6.
        String templateStr = resources.getString(textStringId);
        Intrinsics.checkNotNullExpressionValue(templateStr, "resources.getString(textStringId)");
        // The highlight starts where the placeholder sits in the template.
        int start = StringsKt.split(templateStr, new String[]{"%1$s"}, false, 0).get(0).length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(sourceStr);
        // The span covers the value's characters, so 120 spans start to start + 3.
        spannable.setSpan(new ForegroundColorSpan(resources.getColor(Colors.main_blue_color, null)), start, start + String.valueOf(value).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Colours two values in one string. value1 is located in the raw template as in
     * buildHighlightedText; value2 is located after value1 has been substituted. Number values go
     * through String.valueOf, so 2.5 spans three characters.
     */
    public static final SpannableStringBuilder buildDoubleHighlightedText(Number value1, Number value2, int textStringId, Resources resources) {
        Intrinsics.checkNotNullParameter(value1, "value1");
        Intrinsics.checkNotNullParameter(value2, "value2");
        Intrinsics.checkNotNullParameter(resources, "resources");
        String sourceStr = resources.getString(textStringId, String.valueOf(value1), String.valueOf(value2));
        Intrinsics.checkNotNullExpressionValue(sourceStr, "resources.getString(text…ngId,\"$value1\",\"$value2\")");
        SpannableStringBuilder spannable = new SpannableStringBuilder(sourceStr);
        String templateStr = resources.getString(textStringId);
        Intrinsics.checkNotNullExpressionValue(templateStr, "resources.getString(textStringId)");
        int start = StringsKt.split(templateStr, new String[]{"%1$s"}, false, 0).get(0).length();
        spannable.setSpan(new ForegroundColorSpan(resources.getColor(Colors.main_blue_color, null)), start, start + String.valueOf(value1).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Fill in the first value so the second placeholder's offset matches the final text.
        String secondTemplateStr = resources.getString(textStringId, String.valueOf(value1), "%2$s");
        Intrinsics.checkNotNullExpressionValue(secondTemplateStr, "resources.getString(text…e1\", STRING_SPLIT_MARK_2)");
        // If value1 is "5" rather than "500", secondStart sits two characters earlier, which is why
        // value1 is filled in first.
        int secondStart = StringsKt.split(secondTemplateStr, new String[]{"%2$s"}, false, 0).get(0).length();
        spannable.setSpan(new ForegroundColorSpan(resources.getColor(Colors.main_blue_color, null)), secondStart, secondStart + String.valueOf(value2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
