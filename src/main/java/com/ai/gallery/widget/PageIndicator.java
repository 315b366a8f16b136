/*
 * Draws a horizontal row of plain views, one per page, where the view at the active index gets the
 * active background and size and the rest get the inactive ones. populate rebuilds the row from
 * scratch and reads spacing, resources and sizes then, while setActiveMarker only restyles
 * existing children's backgrounds and sizes, so spacing must be set before populate.
 */
package com.ai.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PageIndicator extends LinearLayout {

	private int spacing;

	private int activeResource;

	private int inactiveResource;

	/**
	 * Each size array is width then height in pixels; the 0-by-0 defaults leave markers with no
	 * area until a size is set.
	 */
	private int[] activeSize = new int[]{0, 0};

	private int[] inactiveSize = new int[]{0, 0};

	public PageIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public final void populate(int length, int activeIndex) {
		this.removeAllViews();
		// An activeIndex outside 0 to length-1 marks no marker as active, and a length of zero or
		// less leaves the row empty.
		int i = 0;
		for (int count = length; i < count; ++i) {
			View view = new View(this.getContext());
			view.setBackgroundResource(i == activeIndex ? this.getActiveResource() : this.getInactiveResource());
			ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(i == activeIndex ? this.getActiveSize()[0] : this.getInactiveSize()[0], i == activeIndex ? this.getActiveSize()[1] : this.getInactiveSize()[1]);
			// Only the gaps between markers get spacing: for length 3 and spacing 8 the start
			// margins are 0, 8, 8.
			params.setMarginStart(i == 0 ? 0 : this.getSpacing());
			view.setLayoutParams(params);
			this.addView(view);
		}
	}

	public final int getSpacing() {
		return this.spacing;
	}

	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public final int getActiveResource() {
		return this.activeResource;
	}

	public final void setActiveResource(int activeResource) {
		this.activeResource = activeResource;
	}

	@NonNull
	public final int[] getActiveSize() {
		return this.activeSize;
	}

	/**
	 * The array is stored by reference, so changing it afterwards changes what the next populate
	 * or setActiveMarker reads.
	 */
	public final void setActiveSize(@NonNull int[] activeSize) {
		this.activeSize = activeSize;
	}

	public final int getInactiveResource() {
		return this.inactiveResource;
	}

	public final void setInactiveResource(int inactiveResource) {
		this.inactiveResource = inactiveResource;
	}

	@NonNull
	public final int[] getInactiveSize() {
		return this.inactiveSize;
	}

	public final void setInactiveSize(@NonNull int[] inactiveSize) {
		this.inactiveSize = inactiveSize;
	}

	public final void setActiveMarker(int activeIndex) {
		int i = 0;
		for (int childCount = this.getChildCount(); i < childCount; ++i) {
			View child = this.getChildAt(i);
			if (child != null) {
				child.setBackgroundResource(i == activeIndex ? this.getActiveResource() : this.getInactiveResource());
				ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				layoutParams.width = i == activeIndex ? this.getActiveSize()[0] : this.getInactiveSize()[0];
				layoutParams.height = i == activeIndex ? this.getActiveSize()[1] : this.getInactiveSize()[1];
				// Margins from populate are kept because the existing params are edited in place;
				// updateViewLayout makes the new width and height take effect.
				this.updateViewLayout(child, layoutParams);
			}
		}
	}
}
