/*
 * Holds the data binding for the fragment_cut_main layout. It keeps one public final reference per
 * view, a bindable click listener and a CompressViewModel, plus static inflate helpers. inflate
 * supplies the default DataBindingComponent and goes through inflateWithBinding to
 * inflateInternal, which inflates the layout and returns the binding created for it.
 * CutMainLayoutBindingImpl and CutMainLayoutBindingAltImpl fill the view fields in their
 * constructors and implement the two setters.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.ralsalia.videocut.view.CutBitmapView;
import com.ralsalia.videocut.view.ImageViewWithKeepScreenOn;
import com.ralsalia.videocut.view.MainCutBitmapLayout;
import com.ralsalia.videocut.view.ShadowView;

import app.resources.LayoutIds;
import viewmodel.CompressViewModel;

public abstract class CutMainLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout clipPlayProgress;
    /**
     * previewImage is one of seven views that both subclasses give the shared click listener, with
     * playView, confirmButton, backButton, playSurface, cropButton and rotateButton. The remaining
     * views get no listener from the binding.
     */
    @NonNull
    public final ImageView previewImage;
    @NonNull
    public final CutBitmapView editItemView;
    @NonNull
    public final ImageView editLeftMove;
    @NonNull
    public final ImageView editRightMove;
    @NonNull
    public final ImageViewWithKeepScreenOn playView;
    /**
     * This is the ExoPlayer UI frame layout that sizes its content to a set aspect ratio; only the
     * reference is kept here.
     */
    @NonNull
    public final AspectRatioFrameLayout compressPlayViewLayout;
    @NonNull
    public final RelativeLayout compressTitleLayout;
    @NonNull
    public final MainCutBitmapLayout cutBitmapClipLayout;
    @NonNull
    public final RelativeLayout cutMainLayout;
    @NonNull
    public final TextView cutSelectDuration;
    @NonNull
    public final TextView cutTitle;
    @NonNull
    public final ConstraintLayout gifDivideLayout;
    @NonNull
    public final ImageView confirmButton;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final RelativeLayout playLayout;
    @NonNull
    public final SurfaceView playSurface;
    @NonNull
    public final View progressLine;
    @NonNull
    public final ImageView cropButton;
    @NonNull
    public final ShadowView shadowView;
    @NonNull
    public final ImageView rotateButton;

    @Bindable
    protected View.OnClickListener clickListener;

    /**
     * Both subclasses only store this value and bind no view from it.
     */
    @Bindable
    protected CompressViewModel model;

    /**
     * The views arrive already cast from each subclass's mapBindings slot array, and both
     * subclasses pass localFieldCount 0 because nothing is observed.
     */
    protected CutMainLayoutBinding(
        Object bindingComponent,
        View root,
        int localFieldCount,
        LinearLayout clipPlayProgress,
        ImageView previewImage,
        CutBitmapView editItemView,
        ImageView editLeftMove,
        ImageView editRightMove,
        ImageViewWithKeepScreenOn playView,
        AspectRatioFrameLayout compressPlayViewLayout,
        RelativeLayout compressTitleLayout,
        MainCutBitmapLayout cutBitmapClipLayout,
        RelativeLayout cutMainLayout,
        TextView cutSelectDuration,
        TextView cutTitle,
        ConstraintLayout gifDivideLayout,
        ImageView confirmButton,
        ImageView backButton,
        RelativeLayout playLayout,
        SurfaceView playSurface,
        View progressLine,
        ImageView cropButton,
        ShadowView shadowView,
        ImageView rotateButton) {

        super(bindingComponent, root, localFieldCount);
        this.clipPlayProgress = clipPlayProgress;
        this.previewImage = previewImage;
        this.editItemView = editItemView;
        this.editLeftMove = editLeftMove;
        this.editRightMove = editRightMove;
        this.playView = playView;
        this.compressPlayViewLayout = compressPlayViewLayout;
        this.compressTitleLayout = compressTitleLayout;
        this.cutBitmapClipLayout = cutBitmapClipLayout;
        this.cutMainLayout = cutMainLayout;
        this.cutSelectDuration = cutSelectDuration;
        this.cutTitle = cutTitle;
        this.gifDivideLayout = gifDivideLayout;
        this.confirmButton = confirmButton;
        this.backButton = backButton;
        this.playLayout = playLayout;
        this.playSurface = playSurface;
        this.progressLine = progressLine;
        this.cropButton = cropButton;
        this.shadowView = shadowView;
        this.rotateButton = rotateButton;
    }

    /**
     * Subclasses store the listener, set dirty bit 0x2 and request a rebind. The seven views get
     * the new listener, or lose theirs when it is null, only when executeBindings runs.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setModel(@Nullable CompressViewModel model);

    @NonNull
    public static CutMainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root and attachToRoot are passed unchanged to the inflation, so they work as in
        // LayoutInflater.inflate.
        return inflateWithBinding(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CutMainLayoutBinding inflateWithBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast throws ClassCastException if the binding returned for fragment_cut_main is not
        // a CutMainLayoutBinding.
        return (CutMainLayoutBinding) inflateInternal(inflater, LayoutIds.fragment_cut_main, root, attachToRoot, bindingComponent);
    }
}
