/*
 * Keeps a toolbar's title in one of two places: a separate title view or the toolbar's own title.
 * Without a navigation icon, the view is shown with the app name and the requested title is only
 * remembered. Once an icon is set, the title moves into the toolbar and the view is hidden.
 * Setting or clearing the icon recovers the title from the toolbar or from the remembered copy.
 */
package app.toolbar;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.umeng.umzid.R;

public class ToolbarHeader implements ToolbarController {
    protected boolean hasNavigationIcon;
    protected CharSequence savedTitle;
    protected final Toolbar toolbar;
    private final TextView titleView;
    protected ActionMode.Callback actionCallback;

    @Override
    public void setTitle(@StringRes int titleResId) {
        setTitle(toolbar.getResources().getText(titleResId));
    }

    @Override
    public void setTitle(CharSequence sequence) {
        updateTitle(sequence, true);
    }

    public ToolbarHeader(Toolbar toolbar, @IdRes int titleViewId) {
        this.toolbar = toolbar;
        this.titleView = toolbar.findViewById(titleViewId);
    }

    @Override
    public void setActionCallback(@Nullable ActionMode.Callback callback) {
        actionCallback = callback;
    }

    @Override
    public void setNavigationClickListener(View.OnClickListener onClickListener) {
        toolbar.setNavigationOnClickListener(onClickListener);
    }

    protected CharSequence getToolbarTitle() {
        final CharSequence currentTitle = toolbar.getTitle();
        // Falls back to savedTitle when the toolbar's own title is empty, which is the state
        // updateTitle leaves while the title view is shown.
        return !TextUtils.isEmpty(currentTitle) ? currentTitle : savedTitle;
    }

    protected void updateTitle(CharSequence title, boolean shouldShow) {
        // For example, setTitle("Albums") with no icon stores Albums, shows the app name and
        // empties the toolbar title; a later icon moves Albums into the toolbar.
        if (shouldShow && !hasNavigationIcon) {
            savedTitle = title;
            titleView.setText(R.string.app_name);
            toolbar.setTitle("");
        } else {
            titleView.setText("");
            toolbar.setTitle(title);
        }

        titleView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNavigationContentDescription(@Nullable CharSequence contentDescription) {
        toolbar.setNavigationContentDescription(contentDescription);
    }

    @Override
    public void setNavigationIconRes(@DrawableRes int drawableRes) {
        setNavigationIcon(AppCompatResources.getDrawable(toolbar.getContext(), drawableRes));
    }

    @Override
    public void setNavigationContentDescriptionRes(@StringRes int contentDescriptionRes) {
        toolbar.setNavigationContentDescription(contentDescriptionRes);
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable drawable) {
        // The flag must change before updateTitle runs, because updateTitle reads it to choose
        // where the title goes.
        hasNavigationIcon = drawable != null;
        toolbar.setNavigationIcon(drawable);
        updateTitle(getToolbarTitle(), drawable == null);
    }
}
