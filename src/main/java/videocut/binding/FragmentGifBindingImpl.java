/*
 * Concrete binding for the GIF layout that wires only the click listener. It resolves 21 views
 * from the inflated tree, clears the binding tags on the six tagged ones, and on each rebind
 * assigns the current listener to five clickable views. Pending work lives in one dirty-flag word
 * guarded by synchronized(this). setClickListener and invalidateAll set bits and request a rebind,
 * and executeBindings takes and clears those bits before acting. The view model is stored but
 * never read during binding.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.Status;
import app.resources.ViewIds;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.ralsalia.videocut.view.CutBitmapView;
import com.ralsalia.videocut.view.GifCutBitmapLayout;
import com.ralsalia.videocut.view.ImageViewWithKeepScreenOn;
import com.ralsalia.videocut.view.ShadowView;

import viewmodel.CompressViewModel;

public class FragmentGifBindingImpl extends FragmentGifBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps layout view ids to slots in the bindings array. Slots 6 to 20 hold views found only
        // by id, while slots 0 to 5 hold the root and the tagged views that receive listeners.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.title_layout, 6);
        sViewsWithIds.put(ViewIds.cut_title, 7);
        sViewsWithIds.put(ViewIds.play_layout, 8);
        sViewsWithIds.put(ViewIds.blurred_view, 9);
        sViewsWithIds.put(ViewIds.player_view_layout, 10);
        sViewsWithIds.put(ViewIds.cut_git_layout, 11);
        sViewsWithIds.put(ViewIds.cut_select_duration, 12);
        sViewsWithIds.put(ViewIds.cut_bitmap_clip_layout, 13);
        sViewsWithIds.put(ViewIds.compress_edit_item_view, 14);
        sViewsWithIds.put(ViewIds.shadow_view, 15);
        sViewsWithIds.put(ViewIds.compress_edit_left_move, 16);
        sViewsWithIds.put(ViewIds.compress_edit_right_move, 17);
        sViewsWithIds.put(ViewIds.clip_play_progress, 18);
        sViewsWithIds.put(ViewIds.progress_line, 19);
        sViewsWithIds.put(ViewIds.gif_tip, 20);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Starts with every bit set, so hasPendingBindings reports work even before the constructor's
     * invalidateAll narrows the word to 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentGifBindingImpl( @Nullable DataBindingComponent bindingComponent,  @NonNull View root) {
        // mapBindings walks the root and fills a 21-slot array, indices 0 to 20, using the view
        // tags and the id table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentGifBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots are requested because this binding registers no LiveData. Each
        // cast takes the slot the tag or id table assigned; for example, blurredView comes from
        // slot 9 and surfaceView from slot 4.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[18]
            , (CutBitmapView) bindings[14]
            , (ImageView) bindings[16]
            , (ImageView) bindings[17]
            , (ImageViewWithKeepScreenOn) bindings[5]
            , (GifCutBitmapLayout) bindings[13]
            , (RelativeLayout) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[7]
            , (ImageView) bindings[2]
            , (TextView) bindings[20]
            , (RelativeLayout) bindings[8]
            , (AspectRatioFrameLayout) bindings[10]
            , (SurfaceView) bindings[4]
            , (View) bindings[19]
            , (ImageView) bindings[3]
            , (ShadowView) bindings[15]
            , (RelativeLayout) bindings[6]
            );
        // Clears the tags on the views that mapBindings located through them, now that those views
        // are captured in fields.
        this.firstImageView.setTag(null);
        this.keepScreenOnImageView.setTag(null);
        this.secondImageView.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.surfaceView.setTag(null);
        this.thirdImageView.setTag(null);
        // setRootTag lets the root be looked up back to this binding. invalidateAll runs last
        // because the rebind it requests reads the fields set above.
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
            // 0x4 is the full-invalidate bit. executeBindings tests mask 0x6, so both a full
            // invalidate and a listener change (0x2) reassign the listeners.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change can reach here or cause a rebind.
        return false;
    }

    @Override
    public void setViewModel( CompressViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    @Override
    public void setClickListener( View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        // The bit is set under the lock before the rebind is requested, so the scheduled bind sees
        // the listener change.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells registered property-change callbacks that property id Status.STATE_RUNNING
        // changed, then schedules the rebind.
        notifyPropertyChanged(Status.STATE_RUNNING);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setter that runs during binding
        // sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
         View.OnClickListener clickListener = mClickListener;

        // Example: after only setClickListener, the flags are 0x2, and 0x2 & 0x6 is nonzero, so
        // all five views get the new listener. A null listener clears the listener on all five.
        if ((dirtyFlags & 0x6L) != 0) {
            this.firstImageView.setOnClickListener(clickListener);
            this.keepScreenOnImageView.setOnClickListener(clickListener);
            this.secondImageView.setOnClickListener(clickListener);
            this.surfaceView.setOnClickListener(clickListener);
            this.thirdImageView.setOnClickListener(clickListener);
        }
    }
}
