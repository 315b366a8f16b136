/*
 * Abstracts a toolbar's navigation icon, navigation description, click handler and title, plus an
 * optional selection-mode callback, so callers can drive it with either resource ids or direct
 * values.
 */
package app.toolbar;

import android.graphics.drawable.Drawable;
import android.view.ActionMode;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public interface ToolbarController {
    void setNavigationClickListener(View.OnClickListener onClickListener);

    void setNavigationContentDescription(@Nullable CharSequence s);

    void setNavigationIconRes(@DrawableRes int resId);

    void setNavigationContentDescriptionRes(@StringRes int resId);

    void setNavigationIcon(@Nullable Drawable drawable);

    void setTitle(@StringRes int resId);

    void setTitle(CharSequence title);

    /** The callback of the selection mode shown in the toolbar; null when none is shown. */
    void setActionCallback(@Nullable ActionMode.Callback callback);
}
