/*
 * Implements the compress layout binding. Its constructor asks mapBindings for 24 views, casts
 * each array slot to the type the superclass field expects, clears the binding tags and calls
 * invalidateAll. Later, setClickListener and invalidateAll only record dirty bits and request a
 * rebind. The next executeBindings pass consumes those bits and pushes the one click listener onto
 * six views. No observable fields are watched, so dirty bits are set only by those two methods and
 * cleared only by executeBindings.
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
import com.ralsalia.videocut.view.CompressBitmapLayout;
import com.ralsalia.videocut.view.CompressBitmapView;
import com.ralsalia.videocut.view.ImageViewWithKeepScreenOn;

import app.resources.BindingIds;
import viewmodel.CompressViewModel;

public class CompressLayoutBindingImpl extends CompressLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;


    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    // 0x2: click listener changed, 0x4: full rebind
    private long dirtyFlags = -1L;

    static {
        includes = null;
        // Maps view ids to array slots 7 through 23. Slots 0 through 6 are found by mapBindings
        // from their data binding tags instead: the root and the six views that take the click
        // listener.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(app.resources.ViewIds.compress_title_layout, 7);
        viewIdMap.put(app.resources.ViewIds.compress_title, 8);
        viewIdMap.put(app.resources.ViewIds.play_layout, 9);
        viewIdMap.put(app.resources.ViewIds.compress_play_view_layout, 10);
        viewIdMap.put(app.resources.ViewIds.progress_layout, 11);
        viewIdMap.put(app.resources.ViewIds.progress_time, 12);
        viewIdMap.put(app.resources.ViewIds.duration_time, 13);
        viewIdMap.put(app.resources.ViewIds.clip_time, 14);
        viewIdMap.put(app.resources.ViewIds.edit_top_line, 15);
        viewIdMap.put(app.resources.ViewIds.compress_tip, 16);
        viewIdMap.put(app.resources.ViewIds.compress_bitmap_clip_layout, 17);
        viewIdMap.put(app.resources.ViewIds.compress_edit_item_view, 18);
        viewIdMap.put(app.resources.ViewIds.compress_select_area, 19);
        viewIdMap.put(app.resources.ViewIds.compress_edit_left_move, 20);
        viewIdMap.put(app.resources.ViewIds.compress_edit_right_move, 21);
        viewIdMap.put(app.resources.ViewIds.clip_play_progress, 22);
        viewIdMap.put(app.resources.ViewIds.progress_line, 23);
    }


    public CompressLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the array length, giving one slot for each index 0 through 23 used by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, includes, viewIdMap));
    }

    private CompressLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the matching superclass parameter; for example slot 22 becomes
        // clipPlayProgress and slot 1 becomes previewImage. A layout view of another type at a
        // slot throws ClassCastException here.
        super(bindingComponent, root, 0, (LinearLayout) bindings[22], (TextView) bindings[14], (ImageView) bindings[1], (CompressBitmapLayout) bindings[17], (CompressBitmapView) bindings[18], (ImageView) bindings[20], (ImageView) bindings[21], (ImageViewWithKeepScreenOn) bindings[4], (AspectRatioFrameLayout) bindings[10], (View) bindings[19], (TextView) bindings[16], (TextView) bindings[8], (LinearLayout) bindings[7], (TextView) bindings[13], (View) bindings[15], (View) bindings[2], (View) bindings[5], (RelativeLayout) bindings[9], (SurfaceView) bindings[3], (LinearLayout) bindings[11], (View) bindings[23], (TextView) bindings[12], (TextView) bindings[6]);
        // These setTag(null) calls clear the binding tags that mapBindings used to find slots 0
        // through 6, leaving those views' tags empty.
        this.previewImage.setTag(null);
        this.playView.setTag(null);
        this.compressBackground.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleShadow.setTag(null);
        this.playSurface.setTag(null);
        this.confirmButton.setTag(null);
        // This records the binding on the root view so that DataBindingUtil.getBinding can find it
        // from that view.
        setRootTag(root);
        // This replaces the initial -1 flags with 0x4 and requests the first pass, so the current
        // listener, even if null, is applied to all six views.
        invalidateAll();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // The bit is ORed under the same lock executeBindings uses to read and clear the
            // flags, so a change made during a pass stays set for the next pass.
            dirtyFlags |= 0x2L;
        }
        // This informs property callbacks registered on the binding; the views themselves change
        // only when the requested rebind runs.
        notifyPropertyChanged(BindingIds.clickListener);
        super.requestRebind();
    }

    @Override
    public void setModel(@Nullable CompressViewModel model) {
        // The model is only stored: no dirty bit is set, no rebind is requested, and
        // executeBindings reads nothing from it.
        this.model = model;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the flags in one locked step means any bit set afterwards
            // belongs to a later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // Mask 0x6 covers both bits: flags 0x2 after setClickListener or 0x4 after invalidateAll
        // give a nonzero result, and all six listeners are set again. Flags 0 skip the block.
        if ((dirtyFlags & 0x6L) != 0) {
            this.previewImage.setOnClickListener(clickListener);
            this.playView.setOnClickListener(clickListener);
            this.compressBackground.setOnClickListener(clickListener);
            this.titleShadow.setOnClickListener(clickListener);
            this.playSurface.setOnClickListener(clickListener);
            this.confirmButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including bits this class never tests.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than ORing is enough, because 0x4 alone already passes the 0x6 test
            // in executeBindings.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With localFieldCount 0 no field is observed, so no field change ever asks for a rebind.
        return false;
    }
}
