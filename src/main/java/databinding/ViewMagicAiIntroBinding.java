/*
 * Wraps an inflated intro guide layout. bind takes its LinearLayout root, looks up the pager, the
 * page indicator, the privacy text and the try-now frame by id, and keeps each in a final field
 * for the screen to use.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ai.gallery.widget.PageIndicator;
import com.tclhz.gallery.R;

/**
 * Binds view_stub_magic_ai_guide, the AI magic tab's intro guide.
 */
public final class ViewMagicAiIntroBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewPager2 mViewPager;
    @NonNull
    public final PageIndicator mIndicator;
    @NonNull
    public final TextView mTvPrivacy;
    @NonNull
    public final FrameLayout mFrameTryNow;

    /**
     * The constructor is private, so bind is the only way to get an instance.
     */
    private ViewMagicAiIntroBinding(LinearLayout rootView, ViewPager2 mViewPager, PageIndicator mIndicator,
            TextView mTvPrivacy, FrameLayout mFrameTryNow) {
        this.rootView = rootView;
        this.mViewPager = mViewPager;
        this.mIndicator = mIndicator;
        this.mTvPrivacy = mTvPrivacy;
        this.mFrameTryNow = mFrameTryNow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMagicAiIntroBinding bind(@NonNull View rootView) {
        // findChildViewById returns null when no child has the id, and the constructor stores
        // whatever it gets without checking. The root is cast to LinearLayout, which throws
        // ClassCastException for any other root.
        return new ViewMagicAiIntroBinding((LinearLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.mViewPager),
                ViewBindings.findChildViewById(rootView, R.id.mIndicator),
                ViewBindings.findChildViewById(rootView, R.id.mTvPrivacy),
                ViewBindings.findChildViewById(rootView, R.id.mFrameTryNow));
    }
}
