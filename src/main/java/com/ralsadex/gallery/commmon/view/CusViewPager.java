/*
 * A ViewPager whose swiping can be switched off: while the flag is false, both touch hooks return
 * false without reaching ViewPager. Drags are then not intercepted from children, and they do not
 * move pages.
 */
package com.ralsadex.gallery.commmon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public final class CusViewPager extends ViewPager {

    /**
     * Defaults to true, so the pager swipes normally until setUserInputEnabled(false) is called.
     */
    private boolean isUserInputEnabled = true;

    public CusViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CusViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 控制滑动开关
     */
    public boolean isUserInputEnabled() {
        return isUserInputEnabled;
    }

    /**
     * 开启或关闭viewPager滑动
     */
    public void setUserInputEnabled(boolean userInputEnabled) {
        isUserInputEnabled = userInputEnabled;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: when disabled, ViewPager never sees the event, so child views keep
        // receiving touches.
        return isUserInputEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isUserInputEnabled && super.onTouchEvent(ev);
    }
}
