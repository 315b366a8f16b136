/*
 * Holds the data binding for the compress screen. It keeps one public final reference for each
 * view of the layout, plus two bindable properties: a click listener and a CompressViewModel. The
 * constructor fills the view fields once, from views a subclass such as CompressLayoutBindingImpl
 * has already located and cast, and they never change afterwards. The setters are left to that
 * subclass, which decides when a new listener actually reaches the views.
 */
package videocut.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.ralsalia.videocut.view.CompressBitmapLayout;
import com.ralsalia.videocut.view.CompressBitmapView;
import com.ralsalia.videocut.view.ImageViewWithKeepScreenOn;

import viewmodel.CompressViewModel;

public abstract class CompressLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout clipPlayProgress;
    @NonNull
    public final TextView clipTime;
    /**
     * previewImage is one of six views that CompressLayoutBindingImpl gives the shared click
     * listener, together with playView, compressBackground, titleShadow, playSurface and
     * confirmButton. Every other view here gets no listener from the binding.
     */
    @NonNull
    public final ImageView previewImage;
    @NonNull
    public final CompressBitmapLayout bitmapClipLayout;
    @NonNull
    public final CompressBitmapView editItemView;
    @NonNull
    public final ImageView editLeftMove;
    @NonNull
    public final ImageView editRightMove;
    @NonNull
    public final ImageViewWithKeepScreenOn playView;
    /**
     * This is the ExoPlayer UI frame layout that sizes its content to a set aspect ratio; the
     * binding only holds the reference.
     */
    @NonNull
    public final AspectRatioFrameLayout compressPlayViewLayout;
    @NonNull
    public final View selectArea;
    @NonNull
    public final TextView compressTip;
    @NonNull
    public final TextView compressTitle;
    @NonNull
    public final LinearLayout compressTitleLayout;
    @NonNull
    public final TextView durationTime;
    @NonNull
    public final View editTopLine;
    @NonNull
    public final View compressBackground;
    @NonNull
    public final View titleShadow;
    @NonNull
    public final RelativeLayout playLayout;
    @NonNull
    public final SurfaceView playSurface;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final View progressLine;
    @NonNull
    public final TextView progressTime;
    @NonNull
    public final TextView confirmButton;

    @Bindable
    protected View.OnClickListener clickListener;

    /**
     * CompressLayoutBindingImpl only stores this value; its executeBindings reads nothing from it,
     * so no view changes when it is set.
     */
    @Bindable
    protected CompressViewModel model;

    /**
     * localFieldCount is the number of observable fields the binding watches, and
     * CompressLayoutBindingImpl passes 0. Each view argument arrives already cast from the slot
     * array built by mapBindings, so a wrong view type fails in the subclass before this runs.
     */
    protected CompressLayoutBinding(Object bindingComponent, View root, int localFieldCount,
                                    LinearLayout clipPlayProgress,
                                    TextView clipTime,
                                    ImageView previewImage,
                                    CompressBitmapLayout bitmapClipLayout,
                                    CompressBitmapView editItemView,
                                    ImageView editLeftMove,
                                    ImageView editRightMove,
                                    ImageViewWithKeepScreenOn playView,
                                    AspectRatioFrameLayout compressPlayViewLayout,
                                    View selectArea,
                                    TextView compressTip,
                                    TextView compressTitle,
                                    LinearLayout compressTitleLayout,
                                    TextView durationTime,
                                    View editTopLine,
                                    View compressBackground,
                                    View titleShadow,
                                    RelativeLayout playLayout,
                                    SurfaceView playSurface,
                                    LinearLayout progressLayout,
                                    View progressLine,
                                    TextView progressTime,
                                    TextView confirmButton) {
        // The base class records the root and binding component first, so that the rebind
        // machinery exists before any subclass setter can request a pass.
        super(bindingComponent, root, localFieldCount);
        this.clipPlayProgress = clipPlayProgress;
        this.clipTime = clipTime;
        this.previewImage = previewImage;
        this.bitmapClipLayout = bitmapClipLayout;
        this.editItemView = editItemView;
        this.editLeftMove = editLeftMove;
        this.editRightMove = editRightMove;
        this.playView = playView;
        this.compressPlayViewLayout = compressPlayViewLayout;
        this.selectArea = selectArea;
        this.compressTip = compressTip;
        this.compressTitle = compressTitle;
        this.compressTitleLayout = compressTitleLayout;
        this.durationTime = durationTime;
        this.editTopLine = editTopLine;
        this.compressBackground = compressBackground;
        this.titleShadow = titleShadow;
        this.playLayout = playLayout;
        this.playSurface = playSurface;
        this.progressLayout = progressLayout;
        this.progressLine = progressLine;
        this.progressTime = progressTime;
        this.confirmButton = confirmButton;
    }

    /**
     * CompressLayoutBindingImpl stores the listener, sets dirty bit 0x2 and requests a rebind. The
     * six views receive the new listener only when executeBindings later runs, so a null argument
     * clears their listeners at that point.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    /**
     * A null model is accepted, and the subclass keeps it without scheduling any rebind.
     */
    public abstract void setModel(@Nullable CompressViewModel model);
}
