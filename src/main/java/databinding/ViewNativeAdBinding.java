/*
 * Inflates the native ad layout and keeps its FrameLayout root and its headline text view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.res2.LayoutRes2;
import com.tclhz.gallery.R;

/**
 * Binds view_native_ad_layout, the native ad shown above the AI magic tab's list.
 */
public final class ViewNativeAdBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView mTxtHeadline;

    private ViewNativeAdBinding(FrameLayout rootView, TextView mTxtHeadline) {
        this.rootView = rootView;
        this.mTxtHeadline = mTxtHeadline;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
        // It is inflated with no parent, so the root's layout_ attributes from the XML take effect
        // only once a caller adds it to a container.
        View root = inflater.inflate(LayoutRes2.view_native_ad_layout, null, false);
        // findViewById returns null when the layout has no headline id.
        return new ViewNativeAdBinding((FrameLayout) root, root.findViewById(R.id.mTxtHeadline));
    }
}
