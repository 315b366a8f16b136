/*
 * A text view rendered in the Roboto Regular font, loaded from the app assets each time one is
 * constructed, replacing any typeface the XML attributes applied.
 */
package com.ai.gallery.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public final class RobotoRegularTextView extends AppCompatTextView {

    public RobotoRegularTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A defStyle of 0 means no default style attribute is applied.
        this(context, attrs, 0);
    }

    public RobotoRegularTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Roboto-Regular.ttf"));
    }
}
