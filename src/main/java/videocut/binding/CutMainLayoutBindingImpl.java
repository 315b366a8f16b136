/*
 * Implements the cut screen binding. The constructor pulls 22 views from mapBindings, casts each
 * slot to its superclass field type, clears the binding tags and starts with invalidateAll. Here
 * confirmButton comes from slot 6 and rotateButton from slot 7. Later, setClickListener and
 * invalidateAll only set dirty bits and request a rebind. executeBindings consumes those bits and
 * applies the single click listener to seven views. Since nothing is observed, those two methods
 * are the only places that set bits, and executeBindings is the only place that clears them.
 */
package videocut.binding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.ralsalia.videocut.view.CutBitmapView;
import com.ralsalia.videocut.view.ImageViewWithKeepScreenOn;
import com.ralsalia.videocut.view.MainCutBitmapLayout;
import com.ralsalia.videocut.view.ShadowView;

import app.resources.BindingIds;
import viewmodel.CompressViewModel;

public class CutMainLayoutBindingImpl extends CutMainLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;


    // views
    @NonNull
    private final RelativeLayout rootLayout;

    // 0x2: click listener changed, 0x4: full rebind
    private long dirtyFlags = -1L;

    static {
        includes = null;
        // Maps view ids to slots 8 through 21. Slots 0 through 7 are located from data binding
        // tags: the root and the seven views that receive the click listener.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(app.resources.ViewIds.compress_title_layout, 8);
        viewIdMap.put(app.resources.ViewIds.cut_title, 9);
        viewIdMap.put(app.resources.ViewIds.play_layout, 10);
        viewIdMap.put(app.resources.ViewIds.compress_play_view_layout, 11);
        viewIdMap.put(app.resources.ViewIds.cut_main_layout, 12);
        viewIdMap.put(app.resources.ViewIds.cut_select_duration, 13);
        viewIdMap.put(app.resources.ViewIds.cut_bitmap_clip_layout, 14);
        viewIdMap.put(app.resources.ViewIds.compress_edit_item_view, 15);
        viewIdMap.put(app.resources.ViewIds.shadow_view, 16);
        viewIdMap.put(app.resources.ViewIds.compress_edit_left_move, 17);
        viewIdMap.put(app.resources.ViewIds.compress_edit_right_move, 18);
        viewIdMap.put(app.resources.ViewIds.clip_play_progress, 19);
        viewIdMap.put(app.resources.ViewIds.progress_line, 20);
        viewIdMap.put(app.resources.ViewIds.gif_divide_layout, 21);
    }


    public CutMainLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the length of the slot array, covering indices 0 through 21 read by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includes, viewIdMap));
    }

    private CutMainLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in superclass parameter order; for example slot 19 becomes
        // clipPlayProgress, slot 6 confirmButton and slot 7 rotateButton. A mismatched view type
        // at any slot throws ClassCastException.
        super(bindingComponent, root, 0, (LinearLayout) bindings[19], (ImageView) bindings[1], (CutBitmapView) bindings[15], (ImageView) bindings[17], (ImageView) bindings[18], (ImageViewWithKeepScreenOn) bindings[5], (AspectRatioFrameLayout) bindings[11], (RelativeLayout) bindings[8], (MainCutBitmapLayout) bindings[14], (RelativeLayout) bindings[12], (TextView) bindings[13], (TextView) bindings[9], (ConstraintLayout) bindings[21], (ImageView) bindings[6], (ImageView) bindings[2], (RelativeLayout) bindings[10], (SurfaceView) bindings[4], (View) bindings[20], (ImageView) bindings[3], (ShadowView) bindings[16], (ImageView) bindings[7]);
        // These setTag(null) calls clear the tags through which mapBindings found slots 0 through
        // 7.
        this.previewImage.setTag(null);
        this.playView.setTag(null);
        this.confirmButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backButton.setTag(null);
        this.playSurface.setTag(null);
        this.cropButton.setTag(null);
        this.rotateButton.setTag(null);
        // This records the binding on the root view so that DataBindingUtil.getBinding can return
        // it later.
        setRootTag(root);
        // This replaces the starting flags of -1 with 0x4 and requests the first pass, so the
        // current listener, null or not, lands on all seven views.
        invalidateAll();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // The bit is ORed under the lock that executeBindings uses for its snapshot, so a
            // change made during a pass stays set for the next one.
            dirtyFlags |= 0x2L;
        }
        // Registered property callbacks hear of the change now, while the views update only when
        // the rebind runs.
        notifyPropertyChanged(BindingIds.clickListener);
        super.requestRebind();
    }

    @Override
    public void setModel(@Nullable CompressViewModel model) {
        // The model is only stored; no dirty bit or rebind follows, and executeBindings reads
        // nothing from it.
        this.model = model;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the flags together under the lock leaves any later change to
            // trigger its own pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // Mask 0x6 checks both bits, so 0x2 after setClickListener or 0x4 after invalidateAll both
        // reapply the listener to all seven views. A value of 0 skips the block.
        if ((dirtyFlags & 0x6L) != 0) {
            this.previewImage.setOnClickListener(clickListener);
            this.playView.setOnClickListener(clickListener);
            this.confirmButton.setOnClickListener(clickListener);
            this.backButton.setOnClickListener(clickListener);
            this.playSurface.setOnClickListener(clickListener);
            this.cropButton.setOnClickListener(clickListener);
            this.rotateButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Every nonzero value counts as pending, even bits that executeBindings never tests.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment is enough because 0x4 by itself passes the 0x6 test in executeBindings.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With localFieldCount 0 nothing is observed, so a field change never asks for a rebind.
        return false;
    }
}
