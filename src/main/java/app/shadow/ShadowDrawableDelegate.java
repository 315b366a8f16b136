/*
 * Contract for a view that takes a background drawable, reports shadow state and accepts shadow
 * padding.
 */
package app.shadow;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface ShadowDrawableDelegate {
    void setBackgroundDrawable(@Nullable Drawable drawable);

    boolean isShadowEnabled();

    void setShadowPadding(int left, int top, int right, int bottom);
}
