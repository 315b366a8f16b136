/*
 * Holds typed references to the views of the subsection-cutting layout, together with a bindable
 * CompressViewModel and click listener, and inflates that layout with data binding. A subclass
 * resolves the views and passes them to the protected constructor, which stores each one in a
 * final field. The subclass also defines what the two abstract setters do before the next rebind.
 * The three-argument inflate uses the default binding component, and the deprecated four-argument
 * form performs the inflation.
 */
package videocut.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutIds;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.ralsalia.videocut.view.CutBitmapView;
import com.ralsalia.videocut.view.ImageViewWithKeepScreenOn;
import com.ralsalia.videocut.view.ShadowView;
import com.ralsalia.videocut.view.SubsectionCutBitmapLayout;

import viewmodel.CompressViewModel;

public abstract class FragmentSubsectionBinding extends ViewDataBinding {

    /**
     * View fields are final and are set only in the constructor, so a binding keeps the same view
     * objects for its whole life.
     */
    @NonNull
    public final LinearLayout clipPlayProgress;

    @NonNull
    public final ImageView cutImageView;

    @NonNull
    public final CutBitmapView compressEditItemView;

    @NonNull
    public final ImageView compressEditLeftMove;

    @NonNull
    public final ImageView compressEditRightMove;

    /**
     * Tagged in the layout and given the click listener by the concrete binding, as are
     * cutImageView, textView5, textView6, surfaceView and shareImageView.
     */
    @NonNull
    public final ImageViewWithKeepScreenOn keepScreenOnView;

    @NonNull
    public final AspectRatioFrameLayout compressPlayViewLayout;

    @NonNull
    public final RelativeLayout compressTitleLayout;

    @NonNull
    public final TextView currentSeekBarValue;

    @NonNull
    public final SubsectionCutBitmapLayout cutBitmapClipLayout;

    @NonNull
    public final RelativeLayout cutBitmapClipParentLayout;

    @NonNull
    public final TextView cutSelectDuration;

    @NonNull
    public final TextView cutTitle;

    @NonNull
    public final RelativeLayout divideInfoLayout;

    @NonNull
    public final TextView divideLeast;

    /**
     * The only nullable view field. FragmentSubsectionBindingImpl passes null for it, so any code
     * that uses it must check for null first.
     */
    @Nullable
    public final ConstraintLayout optionalConstraintLayout;

    @NonNull
    public final TextView divideMost;

    /**
     * textView5 and textView6 keep their generic names; the concrete binding attaches the click
     * listener to both, so they act as tap targets.
     */
    @NonNull
    public final TextView textView5;

    @NonNull
    public final SeekBar divideSeekBar;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView divideTipEnd;

    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View divideTipLayout;

    @NonNull
    public final TextView divideTipStart;

    @NonNull
    public final ConstraintLayout divideTypeLayout;

    @NonNull
    public final RelativeLayout playLayout;

    @NonNull
    public final SurfaceView surfaceView;

    @NonNull
    public final View progressLine;

    @NonNull
    public final ImageView shareImageView;

    @NonNull
    public final ShadowView shadowView;

    /**
     * Bindable variables read directly by subclasses; the abstract setters below are the public
     * way to change them.
     */
    @Bindable
    protected CompressViewModel mViewModel;
    @Bindable
    protected View.OnClickListener mClickListener;

    /**
     * Arguments are assigned by position to the fields of the same name, so the order must match
     * exactly. optionalConstraintLayout is the one argument allowed to be null. The local field
     * count goes to ViewDataBinding and sizes its table of observable registrations.
     */
    protected FragmentSubsectionBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout clipPlayProgress, ImageView cutImageView,
            CutBitmapView compressEditItemView, ImageView compressEditLeftMove, ImageView compressEditRightMove, ImageViewWithKeepScreenOn keepScreenOnView,
            AspectRatioFrameLayout compressPlayViewLayout, RelativeLayout compressTitleLayout, TextView currentSeekBarValue, SubsectionCutBitmapLayout cutBitmapClipLayout, RelativeLayout cutBitmapClipParentLayout, TextView cutSelectDuration,
            TextView cutTitle, RelativeLayout divideInfoLayout, TextView divideLeast,
            ConstraintLayout optionalConstraintLayout, TextView divideMost,
            TextView textView5, SeekBar divideSeekBar, TextView textView6, TextView divideTipEnd, View divideTipLayout, TextView divideTipStart,
            ConstraintLayout divideTypeLayout, RelativeLayout playLayout, SurfaceView surfaceView, View progressLine,
            ImageView shareImageView, ShadowView shadowView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clipPlayProgress = clipPlayProgress;
        this.cutImageView = cutImageView;
        this.compressEditItemView = compressEditItemView;
        this.compressEditLeftMove = compressEditLeftMove;
        this.compressEditRightMove = compressEditRightMove;
        this.keepScreenOnView = keepScreenOnView;
        this.compressPlayViewLayout = compressPlayViewLayout;
        this.compressTitleLayout = compressTitleLayout;
        this.currentSeekBarValue = currentSeekBarValue;
        this.cutBitmapClipLayout = cutBitmapClipLayout;
        this.cutBitmapClipParentLayout = cutBitmapClipParentLayout;
        this.cutSelectDuration = cutSelectDuration;
        this.cutTitle = cutTitle;
        this.divideInfoLayout = divideInfoLayout;
        this.divideLeast = divideLeast;
        this.optionalConstraintLayout = optionalConstraintLayout;
        this.divideMost = divideMost;
        this.textView5 = textView5;
        this.divideSeekBar = divideSeekBar;
        this.textView6 = textView6;
        this.divideTipEnd = divideTipEnd;
        this.divideTipLayout = divideTipLayout;
        this.divideTipStart = divideTipStart;
        this.divideTypeLayout = divideTypeLayout;
        this.playLayout = playLayout;
        this.surfaceView = surfaceView;
        this.progressLine = progressLine;
        this.shareImageView = shareImageView;
        this.shadowView = shadowView;
    }

    /**
     * Whether storing the view model marks the binding dirty or requests a rebind is left to the
     * subclass.
     */
    public abstract void setViewModel(@Nullable CompressViewModel viewModel);

    /**
     * The subclass attaches this listener to its clickable views on the next bind. Passing null
     * clears it on them.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @NonNull
    public static FragmentSubsectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Takes the default binding component, which is null unless one has been set process-wide.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSubsectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // inflateInternal inflates the subsection layout into parent, attaching it only when
        // attachToParent is true, and returns the binding registered for that layout, cast to this
        // type.
        return ViewDataBinding.<FragmentSubsectionBinding>inflateInternal(inflater, LayoutIds.fragment_subsection_layout, parent, attachToParent, component);
    }
}
