/*
 * Extends the icon widget with a numeric label that can replace the image; it is inflated from a
 * different layout and also carries a filter object for callers. The label is looked up lazily
 * through TopValueLookup on first use. showIconImage and showTopValue switch which of the image
 * and the number is visible, and setTopValueHighlight switches the number between a highlight
 * colour and white.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import filter.BaseParamFilter;

import app.resources2.ColorRes2;

import app.resources2.LayoutRes2;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class IconWithNumberView extends IconView {

    /**
     * Lazy because this field is initialized only after IconView's constructor has finished; by
     * first access rootLayout is set.
     */
    private final Lazy topValueTextView = LazyKt.lazy(new TopValueLookup(this));

    private BaseParamFilter representation;


    private TextView getTopValueTextView() {
        return (TextView) topValueTextView.getValue();
    }

    public IconWithNumberView(@NonNull Context context) {
        super(context);
    }

    public IconWithNumberView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void showIconImage() {
        getTopValueTextView().setText("");
        // Also clears the number, so a later showTopValue shows nothing until setTopValue is
        // called.
        getImgView().setVisibility(View.VISIBLE);
        getTopValueTextView().setVisibility(View.GONE);
    }

    public final void showTopValue() {
        // INVISIBLE keeps the image's space, so the number appears where the icon was.
        getImgView().setVisibility(View.INVISIBLE);
        getTopValueTextView().setVisibility(View.VISIBLE);
    }

    public final void setTopValue(int value) {
        getTopValueTextView().setText(String.valueOf(value));
    }

    public final BaseParamFilter getMRepresentation() {
        return this.representation;
    }

    @Override
    protected int getRootLayoutId() {
        return LayoutRes2.photoeditor_adjust_icon_view;
    }

    public final void setTopValueHighlight(boolean highlight) {
        if (highlight) {
            getTopValueTextView().setTextColor(getContext().getResources().getColor(ColorRes2.default_highlight_text_color, null));
        } else {
            getTopValueTextView().setTextColor(getContext().getResources().getColor(ColorRes2.white, null));
        }

    }

    public final void setMRepresentation(BaseParamFilter baseParamFilter) {
        this.representation = baseParamFilter;
    }
}
