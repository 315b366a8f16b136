/*
 * Colors the image with a ColorStateList, taken from the tint attribute or set through
 * setColorFilter, and re-picks the color on every drawable state change when the list is stateful.
 */
package com.ralsadex.gallery.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsadex.gallery.R;

public class TintableImageView extends ImageView {
	private ColorStateList tint;

	/**
	 * Reads no attributes, so tint stays null and no tint applies until
	 * setColorFilter(ColorStateList) is called.
	 */
	public TintableImageView(Context context){
		super(context);
	}
	
	public TintableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0); 
	}

	public TintableImageView(Context context, AttributeSet attrs, int style){
		super(context, attrs, style); 
		readAttributes(context, attrs, style); 
	}
	
	private void applyTint() {
		// Falls back to color 0 when no state in the list matches.
		setColorFilter(tint.getColorForState(getDrawableState(), 0));
	}
	
	private void readAttributes(Context context, AttributeSet attrs, int style) {
		final TypedArray v = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, style, 0);
		tint = v.getColorStateList(R.styleable.TintableImageView_tint);
		v.recycle();
		if (tint != null) {
			applyTint();
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		
		if ((tint != null) && tint.isStateful()){
			applyTint();
		}
	}
	
	/**
	 * Storing cl lets later state changes keep recoloring; cl must not be null.
	 */
	public void setColorFilter(ColorStateList cl) {
		tint = cl;  
        super.setColorFilter(cl.getColorForState(getDrawableState(), 0));
	}
}
