/*
 * A ViewPager whose swiping can be turned off. While scrolling is disabled it neither intercepts
 * nor handles touches, so events pass to other views. An IllegalArgumentException thrown by the
 * base touch handling is logged and the event is reported as not handled.
 */
package com.ralsadex.gallery.app;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class GalleryViewPager extends ViewPager {

  private  final static  String TAG = "GalleryViewPager";

  //禁止滑动
  private boolean mEnableScroll = true;

  public GalleryViewPager(@NonNull Context context) {
    super(context);
  }

  public GalleryViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public void enableScroll(boolean enable) {
    if (this.mEnableScroll != enable) {
      this.mEnableScroll = enable;
    }
  }

  //拦截点击事件
  @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Falls through to return false both when scrolling is disabled and when the base class
    // throws. In either case the pager does not take the gesture.
    try {
      if (mEnableScroll) {
        return super.onInterceptTouchEvent(ev);
      }
    } catch (IllegalArgumentException e) {
      Log.e(TAG, "onInterceptTouchEvent: IllegalArgument ev", e);
    }
    return false;
  }

  @Override //不消费事件
  public boolean onTouchEvent(MotionEvent ev) {
    try {
      if (mEnableScroll) {
        return super.onTouchEvent(ev);
      }
    } catch (IllegalArgumentException e) {
      Log.e(TAG, "onInterceptTouchEvent: IllegalArgument ev", e);
    }
    return false;
  }
}
