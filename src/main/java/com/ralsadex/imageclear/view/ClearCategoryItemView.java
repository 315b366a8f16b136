/*
 * A category row that shows an icon, a label, and either a selection toggle or a processing image.
 * The constructor reads icon and text from XML attributes, inflates the layout into this view and
 * applies them. setSelectOrNot keeps the toggle image, the selected flag and the accessibility
 * description in step, and setProcessing swaps the toggle for the processing image.
 */
package com.ralsadex.imageclear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import kotlin.jvm.internal.Intrinsics;

import app.res.StyleableRes;

import imageclear.binding.CategoryItemBinding;

public final class ClearCategoryItemView extends RelativeLayout {
    private CategoryItemBinding binding;
    /**
     * Changed only by setSelectOrNot and separate from View's own selected state; false until the
     * first call.
     */
    private boolean selected;

    public ClearCategoryItemView(Context context, AttributeSet attrs) {
        // Zero for both style arguments means no default style attribute and no default style
        // resource.
        this(context, attrs, 0, 0);
    }

    public ClearCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ClearCategoryItemView, defStyleAttr, defStyle);
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr\u2026  defStyleAttr, defStyle)");
        // A missing icon attribute yields 0 and a missing text yields null, and both are passed on
        // unchanged.
        int resourceId = typedArray.getResourceId(StyleableRes.ClearCategoryItemView_categoryIcon, 0);
        CharSequence text = typedArray.getString(StyleableRes.ClearCategoryItemView_categoryText);
        typedArray.recycle();
        // Passing this as parent attaches the inflated children directly to this RelativeLayout.
        CategoryItemBinding binding = CategoryItemBinding.inflate(LayoutInflater.from(context), this);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(context), this)");
        this.binding = binding;
        setIcon(resourceId);
        setCategoryText(text);
    }

    public final boolean isItemSelected() {
        return this.selected;
    }

    public final void setCategoryText(CharSequence text) {
        this.binding.txtCategory.setText(text);
    }

    public final void setIcon(@DrawableRes int resId) {
        this.binding.imgCategory.setImageResource(resId);
    }

    public final void setProcessing(boolean processing) {
        View btnSelectOrNot = this.binding.btnSelectOrNot;
        Intrinsics.checkNotNullExpressionValue(btnSelectOrNot, "binding.btnSelectOrNot");
        // Exactly one of the select button and the processing image is visible.
        btnSelectOrNot.setVisibility(!processing ? View.VISIBLE : View.GONE);
        View imgProcessing = this.binding.imgProcessing;
        Intrinsics.checkNotNullExpressionValue(imgProcessing, "binding.imgProcessing");
        imgProcessing.setVisibility(processing ? View.VISIBLE : View.GONE);
    }

    public final void setSelectOrNot(boolean selected) {
        this.binding.btnSelectOrNot.setImageResource(selected ? app.res.Drawables.img_clear_ic_select : app.res.Drawables.img_clear_ic_unselect_gray);
        this.selected = selected;
        if (selected) {
            // The description is the checked or unchecked string followed by the current label
            // with no separator; a later setCategoryText does not refresh it until setSelectOrNot
            // runs again.
            setContentDescription(getResources().getString(app.res.StringIds.checked) + this.binding.txtCategory.getText());
            return;
        }
        setContentDescription(getResources().getString(app.res.StringIds.unchecked) + this.binding.txtCategory.getText());
    }
}
