/*
 * A LinearLayout that, when its Context is DetailsFastPreviewActivity, closes that activity
 * through onBackPressed on a fast downward fling. Every event it intercepts goes through the
 * gesture detector first. A fling it recognises takes the touch stream away from the child views.
 */
package com.ralsadex.gallery.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DetailsFastPreviewLayout extends LinearLayout {
    GestureDetector gestureDetector;

    public DetailsFastPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In any other Context no detector is made, and interception falls through to
        // LinearLayout.
        if (context instanceof DetailsFastPreviewActivity) {
            setupGestureDetector((DetailsFastPreviewActivity) context);
        }
    }

    private void setupGestureDetector(final DetailsFastPreviewActivity activity) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Needs more than 100px of downward travel. After that, either under 90px of
                    // sideways drift at over 2000 px/s, or under 200px of drift at over 3500 px/s.
                    // For example, 150px down with 120px of drift at 3000 px/s fails both tests
                    // and returns false.
                    if (e1.getY() - e2.getY() < -100) {
                        if ((Math.abs(e1.getX() - e2.getX()) < 90 && velocityY > 2000)
                                || (Math.abs(e1.getX() - e2.getX()) < 200 && velocityY > 3500)) {
                            activity.onBackPressed();
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
