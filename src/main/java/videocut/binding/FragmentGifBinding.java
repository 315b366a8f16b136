/*
 * Holds typed references to the views of the GIF-cutting layout, plus two bindable variables: a
 * CompressViewModel and a click listener. It also inflates that layout through the data binding
 * library. A subclass resolves the views and hands them to the protected constructor, which stores
 * each one in a final field. The subclass also decides how setViewModel and setClickListener mark
 * work for the next rebind. Callers normally use the three-argument inflate, which forwards to the
 * four-argument form with the default binding component.
 */
package videocut.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutIds;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.ralsalia.videocut.view.CutBitmapView;
import com.ralsalia.videocut.view.GifCutBitmapLayout;
import com.ralsalia.videocut.view.ImageViewWithKeepScreenOn;
import com.ralsalia.videocut.view.ShadowView;

import viewmodel.CompressViewModel;

public abstract class FragmentGifBinding extends ViewDataBinding {
    /**
     * Every view field is final and marked non-null. The constructor sets each one once from the
     * views the subclass resolved, so a binding keeps the same view objects for its whole life.
     */
    @NonNull
    public final ImageView firstImageView;
    @NonNull
    public final ImageView blurredView;
    @NonNull
    public final LinearLayout clipPlayProgress;
    @NonNull
    public final CutBitmapView compressEditItemView;
    @NonNull
    public final ImageView compressEditLeftMove;
    @NonNull
    public final ImageView compressEditRightMove;
    @NonNull
    public final ImageViewWithKeepScreenOn keepScreenOnImageView;
    @NonNull
    public final GifCutBitmapLayout cutBitmapClipLayout;
    /**
     * The layout id behind cutGitLayout is cut_git_layout, as the subclasses' id tables show, so
     * the name is kept as it stands.
     */
    @NonNull
    public final RelativeLayout cutGitLayout;
    @NonNull
    public final TextView cutSelectDuration;
    @NonNull
    public final TextView cutTitle;
    @NonNull
    public final ImageView secondImageView;
    @NonNull
    public final TextView gifTip;
    @NonNull
    public final RelativeLayout playLayout;
    @NonNull
    public final AspectRatioFrameLayout playerViewLayout;
    @NonNull
    public final SurfaceView surfaceView;
    @NonNull
    public final View progressLine;
    @NonNull
    public final ImageView thirdImageView;
    @NonNull
    public final ShadowView shadowView;
    @NonNull
    public final RelativeLayout titleLayout;

    /**
     * Both bindable variables are protected so that each subclass's setters and executeBindings
     * can read them directly. The abstract setters below are the only public way to change them.
     */
    @Bindable
    protected CompressViewModel mViewModel;
    @Bindable
    protected View.OnClickListener mClickListener;

    /**
     * Arguments are assigned to the fields of the same name, so callers must pass them in exactly
     * this order. The local field count goes straight to ViewDataBinding and sizes its table of
     * observable registrations, such as LiveData slots.
     */
    protected FragmentGifBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView firstImageView,
            ImageView blurredView, LinearLayout clipPlayProgress, CutBitmapView compressEditItemView, ImageView compressEditLeftMove, ImageView compressEditRightMove,
            ImageViewWithKeepScreenOn keepScreenOnImageView, GifCutBitmapLayout cutBitmapClipLayout, RelativeLayout cutGitLayout, TextView cutSelectDuration,
            TextView cutTitle, ImageView secondImageView, TextView gifTip, RelativeLayout playLayout, AspectRatioFrameLayout playerViewLayout, SurfaceView surfaceView,
            View progressLine, ImageView thirdImageView, ShadowView shadowView, RelativeLayout titleLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstImageView = firstImageView;
        this.blurredView = blurredView;
        this.clipPlayProgress = clipPlayProgress;
        this.compressEditItemView = compressEditItemView;
        this.compressEditLeftMove = compressEditLeftMove;
        this.compressEditRightMove = compressEditRightMove;
        this.keepScreenOnImageView = keepScreenOnImageView;
        this.cutBitmapClipLayout = cutBitmapClipLayout;
        this.cutGitLayout = cutGitLayout;
        this.cutSelectDuration = cutSelectDuration;
        this.cutTitle = cutTitle;
        this.secondImageView = secondImageView;
        this.gifTip = gifTip;
        this.playLayout = playLayout;
        this.playerViewLayout = playerViewLayout;
        this.surfaceView = surfaceView;
        this.progressLine = progressLine;
        this.thirdImageView = thirdImageView;
        this.shadowView = shadowView;
        this.titleLayout = titleLayout;
    }

    /**
     * Each implementation decides whether storing the view model sets a dirty bit and requests a
     * rebind. A null argument is stored as is.
     */
    public abstract void setViewModel(@Nullable CompressViewModel viewModel);

    /**
     * Implementations attach this listener to their clickable views on the next bind. Passing null
     * removes the listener from those views.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    /**
     * Uses the process-wide default component, which is null unless one has been set.
     */
    @NonNull
    public static FragmentGifBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes the GIF layout id to inflateInternal. That call inflates the layout into parent,
     * attaching it only when attachToParent is true, and returns the binding mapped to the layout,
     * cast to this type.
     */
    @Deprecated
    @NonNull
    public static FragmentGifBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return ViewDataBinding.<FragmentGifBinding>inflateInternal(inflater, LayoutIds.fragment_gif_layout, parent, attachToParent, component);
    }
}
