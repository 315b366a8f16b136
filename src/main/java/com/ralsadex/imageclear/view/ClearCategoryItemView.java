package com.ralsadex.imageclear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.res.StyleableRes;

import imageclear.binding.CategoryItemBinding;

/**
 * A category row with icon, text and a select button. The selection state is tracked in its own
 * field, separate from View.isSelected.
 */
public final class ClearCategoryItemView extends RelativeLayout {
    private CategoryItemBinding binding;
    private boolean selected;

    public ClearCategoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12, null);
    }

    /**
     * Default-argument constructor. Mask bit 2 nulls attrs, bit 4 zeroes defStyleAttr, and bit 8
     * zeroes defStyle. The two-argument constructor passes 12 (4|8), so attrs is kept and both
     * styles become 0.
     */
    public /* synthetic */ ClearCategoryItemView(Context context, AttributeSet attributeSet, int i, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i3 & 2) != 0 ? null : attributeSet, (i3 & 4) != 0 ? 0 : i, (i3 & 8) != 0 ? 0 : i2);
    }

    public ClearCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ClearCategoryItemView, defStyleAttr, defStyle);
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr\u2026  defStyleAttr, defStyle)");
        // Both values are read before recycle because the TypedArray must not be touched
        // afterwards. A missing icon gives resource 0, and a missing text gives null.
        int resourceId = typedArray.getResourceId(StyleableRes.ClearCategoryItemView_categoryIcon, 0);
        CharSequence string = typedArray.getString(StyleableRes.ClearCategoryItemView_categoryText);
        typedArray.recycle();
        // The binding must exist before setIcon and setCategoryText, since both dereference it.
        CategoryItemBinding inflate = CategoryItemBinding.inflate(LayoutInflater.from(context), this);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(context), this)");
        this.binding = inflate;
        setIcon(resourceId);
        setCategoryText(string);
    }

    public final boolean isItemSelected() {
        return this.selected;
    }

    public final void setCategoryText(CharSequence text) {
        this.binding.txtCategory.setText(text);
    }

    public final void setIcon(@DrawableRes int i) {
        this.binding.imgCategory.setImageResource(i);
    }

    public final void setProcessing(boolean z) {
        View btnSelectOrNot = this.binding.btnSelectOrNot;
        Intrinsics.checkNotNullExpressionValue(btnSelectOrNot, "binding.btnSelectOrNot");
        // Exactly one of the select button and the processing image is visible. 0 is VISIBLE and 8
        // is GONE.
        btnSelectOrNot.setVisibility(z ^ true ? 0 : 8);
        View imgProcessing = this.binding.imgProcessing;
        Intrinsics.checkNotNullExpressionValue(imgProcessing, "binding.imgProcessing");
        imgProcessing.setVisibility(z ? 0 : 8);
    }

    public final void setSelectOrNot(boolean z) {
        this.binding.btnSelectOrNot.setImageResource(z ? app.res.Drawables.img_clear_ic_select : app.res.Drawables.img_clear_ic_unselect_gray);
        this.selected = z;
        if (z) {
            // The localized checked or unchecked prefix is joined to the category text with no
            // separator.
            setContentDescription(getResources().getString(app.res.StringIds.checked) + this.binding.txtCategory.getText());
            return;
        }
        setContentDescription(getResources().getString(app.res.StringIds.unchecked) + this.binding.txtCategory.getText());
    }
}
