/*
 * Runs ViewPager's normal touch handling but absorbs exceptions thrown from it rather than letting
 * them escape event dispatch.
 */
package com.ai.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that swallows exceptions thrown by its own touch handling.
 */
public class CatchCustomViewPager extends ViewPager {

	public CatchCustomViewPager(@NonNull Context context) {
		super(context);
	}

	public CatchCustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// An IllegalArgumentException from interception is dropped and false is returned, leaving
		// the gesture to the children.
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any Exception is dropped here and true is returned, so the pager keeps consuming the
		// event.
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return true;
	}
}
