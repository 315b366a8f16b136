package androidx.databinding.adapters;

import android.widget.TextView;

/**
 * Stand-in for the data binding adapters' text setter (databinding-adapters is not served here): sets the
 * text only when it differs, so that a rebind keeps the cursor and spans of an unchanged text.
 */
public class TextViewBindingAdapter {
    private TextViewBindingAdapter() {
    }

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        if (text != null && text.toString().contentEquals(old)) {
            return;
        }
        view.setText(text);
    }
}
