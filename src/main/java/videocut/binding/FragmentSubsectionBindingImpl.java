/*
 * Concrete binding for the subsection layout that binds only the click listener. It resolves 29
 * views, clears the tags on the root and six clickable views, and on each rebind sets the current
 * listener on those six. One dirty-flag word guarded by synchronized(this) carries pending work:
 * invalidateAll sets 0x4, setClickListener sets 0x2, and executeBindings swaps the word for zero
 * and tests mask 0x6. The view model is kept in its field but plays no part in binding.
 */
package videocut.binding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.Status;
import app.resources.ViewIds;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.ralsalia.videocut.view.CutBitmapView;
import com.ralsalia.videocut.view.ImageViewWithKeepScreenOn;
import com.ralsalia.videocut.view.ShadowView;
import com.ralsalia.videocut.view.SubsectionCutBitmapLayout;

import viewmodel.CompressViewModel;

public class FragmentSubsectionBindingImpl extends FragmentSubsectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 7 to 28 hold views found by id only; slots 0 to 6 are the root and the tagged
        // views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.compress_title_layout, 7);
        sViewsWithIds.put(ViewIds.cut_title, 8);
        sViewsWithIds.put(ViewIds.play_layout, 9);
        sViewsWithIds.put(ViewIds.compress_play_view_layout, 10);
        sViewsWithIds.put(ViewIds.cut_bitmap_clip_parent_layout, 11);
        sViewsWithIds.put(ViewIds.cut_select_duration, 12);
        sViewsWithIds.put(ViewIds.cut_bitmap_clip_layout, 13);
        sViewsWithIds.put(ViewIds.compress_edit_item_view, 14);
        sViewsWithIds.put(ViewIds.shadow_view, 15);
        sViewsWithIds.put(ViewIds.compress_edit_left_move, 16);
        sViewsWithIds.put(ViewIds.compress_edit_right_move, 17);
        sViewsWithIds.put(ViewIds.clip_play_progress, 18);
        sViewsWithIds.put(ViewIds.progress_line, 19);
        sViewsWithIds.put(ViewIds.divide_tip_layout, 20);
        sViewsWithIds.put(ViewIds.divide_tip_start, 21);
        sViewsWithIds.put(ViewIds.divide_tip_end, 22);
        sViewsWithIds.put(ViewIds.current_seek_bar_value, 23);
        sViewsWithIds.put(ViewIds.divide_info_layout, 24);
        sViewsWithIds.put(ViewIds.divide_seek_bar, 25);
        sViewsWithIds.put(ViewIds.divide_least, 26);
        sViewsWithIds.put(ViewIds.divide_most, 27);
        sViewsWithIds.put(ViewIds.divide_type_layout, 28);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Every bit starts set, so hasPendingBindings is true until the first executeBindings clears
     * the word.
     */
    private long mDirtyFlags = -1L;

    public FragmentSubsectionBindingImpl( @Nullable DataBindingComponent bindingComponent,  @NonNull View root) {
        // The array has 29 entries, indices 0 to 28, matching the highest slot in the id table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentSubsectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable slots are needed here. optionalConstraintLayout receives null because no
        // slot maps to it, and the other casts follow the tag and id tables; for example,
        // divideSeekBar comes from slot 25 and currentSeekBarValue from slot 23.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[18]
            , (ImageView) bindings[1]
            , (CutBitmapView) bindings[14]
            , (ImageView) bindings[16]
            , (ImageView) bindings[17]
            , (ImageViewWithKeepScreenOn) bindings[4]
            , (AspectRatioFrameLayout) bindings[10]
            , (RelativeLayout) bindings[7]
            , (TextView) bindings[23]
            , (SubsectionCutBitmapLayout) bindings[13]
            , (RelativeLayout) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[24]
            , (TextView) bindings[26]
            , null
            , (TextView) bindings[27]
            , (TextView) bindings[5]
            , (SeekBar) bindings[25]
            , (TextView) bindings[6]
            , (TextView) bindings[22]
            , (View) bindings[20]
            , (TextView) bindings[21]
            , (ConstraintLayout) bindings[28]
            , (RelativeLayout) bindings[9]
            , (SurfaceView) bindings[3]
            , (View) bindings[19]
            , (ImageView) bindings[2]
            , (ShadowView) bindings[15]
            );
        // Clears the tags on the views mapBindings found through them; these are the views that
        // later receive the listener.
        this.cutImageView.setTag(null);
        this.keepScreenOnView.setTag(null);
        this.textView5.setTag(null);
        this.textView6.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.surfaceView.setTag(null);
        this.shareImageView.setTag(null);
        // invalidateAll runs last, once every field is set, because the rebind it requests reads
        // those fields.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the word with 0x4 instead of adding to it. Since 0x4 falls inside the
            // only mask used, no pending work is dropped.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // No observables are registered, so nothing can report a change through here.
        return false;
    }

    @Override
    public void setViewModel( CompressViewModel ViewModel) {
        // Stores the view model without setting a dirty bit or requesting a rebind;
        // executeBindings does not read it.
        this.mViewModel = ViewModel;
    }
    @Override
    public void setClickListener( View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        // Bit 0x2 falls inside mask 0x6, so the next bind reassigns the listener to all six views.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies property-change callbacks with id Status.STATE_RUNNING before scheduling the
        // rebind.
        notifyPropertyChanged(Status.STATE_RUNNING);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step keeps a listener set during binding from being
        // lost; its bit survives for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
         View.OnClickListener clickListener = mClickListener;

        // Example: after invalidateAll the flags are 0x4, and 0x4 & 0x6 = 0x4, so the six views,
        // including textView5 and textView6, get mClickListener. With flags 0, nothing is
        // reassigned.
        if ((dirtyFlags & 0x6L) != 0) {
            this.cutImageView.setOnClickListener(clickListener);
            this.keepScreenOnView.setOnClickListener(clickListener);
            this.textView5.setOnClickListener(clickListener);
            this.textView6.setOnClickListener(clickListener);
            this.surfaceView.setOnClickListener(clickListener);
            this.shareImageView.setOnClickListener(clickListener);
        }
    }
}
