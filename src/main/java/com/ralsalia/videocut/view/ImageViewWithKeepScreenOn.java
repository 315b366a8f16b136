/*
 * Switches the parent view's keep-screen-on flag on every visibility change: VISIBLE clears it,
 * and INVISIBLE or GONE sets it.
 */
package com.ralsalia.videocut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewWithKeepScreenOn extends AppCompatImageView {
    public ImageViewWithKeepScreenOn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Keeps the parent's screen on only while this image is hidden.
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A parent that is not a View, such as the root of a window, is left unchanged. Only the
        // image's own visibility changes then.
        if (this.getParent() instanceof View) {
            if (visibility == View.VISIBLE) {
                ((View) this.getParent()).setKeepScreenOn(false);
            } else {
                ((View) this.getParent()).setKeepScreenOn(true);
            }
        }

    }
}
