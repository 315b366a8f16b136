/*
 * Text view that always reports itself as selected, which lets marquee-ellipsized text keep
 * scrolling without focus.
 */
package com.ralsadex.gallery.tortarel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueTextView extends AppCompatTextView {

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isSelected() {
        return true;
    }
}
