/*
 * Shows one image while the button is in its normal state and another while it is selected or in
 * the second state that createStateList is given. At construction the inner helper reads both
 * drawables from XML, builds a StateListDrawable and sets it as the button image.
 * setStateResources and setStateDrawables replace both sources and rebuild the list the same way.
 * The type value is a plain integer held for callers and is not used when drawing.
 */
package com.ralsadex.gallery.photoeditor.ui.view.selectorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import app.resources2.Attrs;
import drawable.SelectorDrawable;

public class SelectorImageButton extends AppCompatImageButton {
    /**
     * Created as a field initializer, so it exists before the constructor body calls
     * applyAttributes; as an inner class it reaches the button through its outer reference.
     */
    private final ImageStateHelper stateHelper = new ImageStateHelper();
    private int type;

    public SelectorImageButton(Context context, AttributeSet attrs) {
        // Passes the platform image-button style as the default, so the theme's button look and
        // the selector attributes resolve through the same style.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public SelectorImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateHelper.applyAttributes(this, context, attrs, defStyleAttr);
    }

    public void setStateResources(int normalSrc, int selectedSrc) {
        // Both ids are resolved against the current context, and an id that does not exist makes
        // getDrawable throw before either source is changed.
        setStateDrawables(getContext().getDrawable(normalSrc), getContext().getDrawable(selectedSrc));
    }

    /**
     * Both sources are replaced together and the state list is rebuilt at once, so a caller
     * changing only one must pass the other again.
     */
    public void setStateDrawables(@Nullable Drawable normalDrawable, Drawable selectedDrawable) {
        stateHelper.normalSource = normalDrawable;
        stateHelper.selectedSource = selectedDrawable;
        stateHelper.applyStateDrawable();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 状态机管理
     */
    class ImageStateHelper extends SelectorDrawable {
        private Drawable normalSource;
        private Drawable selectedSource;

        /**
         * Builds a new state list on every call and swaps it in as the button image, replacing the
         * previous list.
         */
        private void applyStateDrawable() {
            // selectedSource is passed twice, so both of those states show the same image.
            StateListDrawable stateDrawable = createStateList(normalSource,
                    selectedSource, selectedSource);
            SelectorImageButton.this.setImageDrawable(stateDrawable);
        }

        @Override
        public void applyAttributes(View view, Context context, AttributeSet attrs, int defStyleAttr) {
            super.applyAttributes(view, context, attrs, defStyleAttr);
            TypedArray a = context.obtainStyledAttributes(attrs, Attrs.Selector_Attr, defStyleAttr, 0);
            // Only attributes actually set in XML or the style are visited, so a missing one
            // leaves that source null.
            int n = a.getIndexCount();
            for (int i = 0; i < n; ++i) {
                int attr = a.getIndex(i);
                if (attr == Attrs.Selector_Attr_normal_src) {
                    normalSource = a.getDrawable(attr);
                } else if (attr == Attrs.Selector_Attr_select_src) {
                    selectedSource = a.getDrawable(attr);
                }
            }
            a.recycle();
            // Runs even when neither attribute was given, so any image set through the super
            // constructor is replaced by the list built here.
            applyStateDrawable();
        }
    }

}
