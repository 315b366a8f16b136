/*
 * Gives a text view one text colour while pressed or selected and another otherwise. The inner
 * helper reads both colours from XML, builds a ColorStateList and sets it on the view;
 * setStateColors and the overridden setTextColor(int) feed new colours through the same path. The
 * view makes itself clickable so that touches change its pressed state, which the colour list
 * follows.
 */
package com.ralsadex.gallery.photoeditor.ui.view.selectorview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.resources2.Attrs;
import drawable.SelectorDrawable;

public class SelectorTextView extends AppCompatTextView {
    TextColorStateHelper stateHelper;
    private int type;

    public SelectorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SelectorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clickable views enter the pressed state on touch, which is what the first entry of the
        // colour list reacts to.
        setClickable(true);
        // Must be assigned before applyAttributes and before any call to setStateColors, since
        // both go through this helper.
        stateHelper = new TextColorStateHelper();
        stateHelper.applyAttributes(this, context, attrs, defStyle);
    }

    /**
     * A selected colour equal to Color.BLACK counts as unset and is replaced by the normal colour
     * when the list is built.
     */
    public void setStateColors(int normalColor, int selectedColor) {
        stateHelper.normalColor2 = normalColor;
        stateHelper.selectedColor2 = selectedColor;
        stateHelper.applyStateColors();
    }

    public int getType() {
        return type;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Turns a plain colour into a state list with the same colour for every state; for example
        // red gives red when pressed, selected and at rest. The helper's own call goes to the
        // ColorStateList overload, so this override is not re-entered.
        setStateColors(color, color);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 状态机管理
     */
    class TextColorStateHelper extends SelectorDrawable {
        /**
         * Black is both the starting value and the marker for "no selected colour given".
         */
        private int normalColor2 = Color.BLACK;
        private int selectedColor2 = Color.BLACK;

        private void applyStateColors() {
            // Example: normal white with selected black becomes white for all states, so black
            // works as a distinct selected colour only when the normal colour is also black.
            if (selectedColor2 == Color.BLACK) {
                selectedColor2 = normalColor2;
            }
            // ColorStateList uses the first state set that matches, so the empty set must come
            // last; placed first it would match every state.
            final ColorStateList csl = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected},
                            new int[]{}
                    },

                    new int[]{selectedColor2, selectedColor2, normalColor2});
            SelectorTextView.this.setTextColor(csl);
        }

        @Override
        public void applyAttributes(View view, Context context, AttributeSet attrs, int defStyleAttr) {
            super.applyAttributes(view, context, attrs, defStyleAttr);
            TypedArray a = context.obtainStyledAttributes(attrs, Attrs.Selector_Attr, defStyleAttr, 0);
            int n = a.getIndexCount();
            for (int i = 0; i < n; ++i) {
                int attr = a.getIndex(i);
                if (attr == Attrs.Selector_Attr_normal_text_color) {
                    // getColor is only reached for attributes that are present, so the black
                    // default matters only if the value cannot be read as a colour.
                    normalColor2 = a.getColor(attr, Color.BLACK);
                } else if (attr == Attrs.Selector_Attr_select_text_color) {
                    selectedColor2 = a.getColor(attr, Color.BLACK);
                }
            }
            // The colours are already copied into ints, so building the list before recycling the
            // TypedArray reads nothing from it.
            applyStateColors();
            a.recycle();
        }
    }
}
