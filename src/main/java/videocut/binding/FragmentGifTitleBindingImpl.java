/*
 * Alternative binding for the same GIF layout base that, besides wiring the click listener, shows
 * the view model's tip text in gifTip and keeps it current. The tipText LiveData is registered in
 * observable slot 0; when it reports a change, onFieldChange marks a dirty bit and the next
 * executeBindings rereads the value. setViewModel, setClickListener, the LiveData callback and
 * invalidateAll each set their own bit in one word guarded by synchronized(this). executeBindings
 * then uses masks so that only the parts depending on the changed bits are updated.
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.resources.Status;
import app.resources.ViewIds;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.ralsalia.videocut.view.CutBitmapView;
import com.ralsalia.videocut.view.GifCutBitmapLayout;
import com.ralsalia.videocut.view.ImageViewWithKeepScreenOn;
import com.ralsalia.videocut.view.ShadowView;

import viewmodel.CompressViewModel;

public class FragmentGifTitleBindingImpl extends FragmentGifBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 7 to 20 are id-only views. Slot 6 is missing from this table because gifTip is a
        // tagged view, written during binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.title_layout, 7);
        sViewsWithIds.put(ViewIds.cut_title, 8);
        sViewsWithIds.put(ViewIds.play_layout, 9);
        sViewsWithIds.put(ViewIds.blurred_view, 10);
        sViewsWithIds.put(ViewIds.player_view_layout, 11);
        sViewsWithIds.put(ViewIds.cut_git_layout, 12);
        sViewsWithIds.put(ViewIds.cut_select_duration, 13);
        sViewsWithIds.put(ViewIds.cut_bitmap_clip_layout, 14);
        sViewsWithIds.put(ViewIds.compress_edit_item_view, 15);
        sViewsWithIds.put(ViewIds.shadow_view, 16);
        sViewsWithIds.put(ViewIds.compress_edit_left_move, 17);
        sViewsWithIds.put(ViewIds.compress_edit_right_move, 18);
        sViewsWithIds.put(ViewIds.clip_play_progress, 19);
        sViewsWithIds.put(ViewIds.progress_line, 20);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentGifTitleBindingImpl( @Nullable DataBindingComponent bindingComponent,  @NonNull View root) {
        // Fills a 21-slot array, indices 0 to 20, from the tags and the id table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentGifTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is requested, for the tipText LiveData. Note that here
        // secondImageView comes from slot 3 and thirdImageView from slot 2.
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            , (ImageView) bindings[10]
            , (LinearLayout) bindings[19]
            , (CutBitmapView) bindings[15]
            , (ImageView) bindings[17]
            , (ImageView) bindings[18]
            , (ImageViewWithKeepScreenOn) bindings[5]
            , (GifCutBitmapLayout) bindings[14]
            , (RelativeLayout) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[8]
            , (ImageView) bindings[3]
            , (TextView) bindings[6]
            , (RelativeLayout) bindings[9]
            , (AspectRatioFrameLayout) bindings[11]
            , (SurfaceView) bindings[4]
            , (View) bindings[20]
            , (ImageView) bindings[2]
            , (ShadowView) bindings[16]
            , (RelativeLayout) bindings[7]
            );
        this.firstImageView.setTag(null);
        this.keepScreenOnImageView.setTag(null);
        this.secondImageView.setTag(null);
        // gifTip's tag is cleared along with the clickable views because executeBindings sets its
        // text.
        this.gifTip.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.surfaceView.setTag(null);
        this.thirdImageView.setTag(null);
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
            // 0x8 is the full-invalidate bit and lies in both masks, 0xb and 0xc, so the first
            // bind sets the tip text and all listeners.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, the tipText LiveData. Any other slot id falls
        // through and returns false.
        switch (localFieldId) {
            case 0 :
                return onViewModelDataChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelDataChanged(MutableLiveData<String> ViewModelData, int fieldId) {
        // Only a change reported with field id Status.STATE_IDLE sets bit 0x1 and returns true,
        // which lets the base class schedule a rebind. Any other id returns false.
        if (fieldId == Status.STATE_IDLE) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel( CompressViewModel ViewModel) {
        this.mViewModel = ViewModel;
        // Bit 0x2 makes the next bind reread tipText from the new view model and re-register its
        // LiveData, without touching the listeners.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(Status.STATE_DONE);
        super.requestRebind();
    }
    @Override
    public void setClickListener( View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x4 is only in mask 0xc, so a listener change reassigns the listeners but leaves
            // the tip text alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(Status.STATE_RUNNING);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared together under the lock, so bits set by a concurrent setter
        // or LiveData change lead to another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
         CompressViewModel viewModel = mViewModel;
        LiveData<String> viewModelData = null;
        java.lang.String viewModelDataGet = null;
         View.OnClickListener clickListener = mClickListener;

        // Mask 0xb is 0x8 | 0x2 | 0x1: a full invalidate, a new view model or a tipText change.
        // Example: flags 0x2 give 0x2 & 0xb = 0x2, so this block runs, while 0x2 & 0xc = 0 skips
        // the listener block.
        if ((dirtyFlags & 0xbL) != 0) {
            if (viewModel != null) {
                // read viewModel.tipText
                viewModelData = viewModel.getTipText();
            }
            // Registration runs even when viewModelData is null. A null argument drops the
            // observer on any previous LiveData, so a replaced view model's tip no longer triggers
            // binds.
            updateLiveDataRegistration(0, viewModelData);


            // With no view model, or a null LiveData, the text value stays null.
            if (viewModelData != null) {
                // read viewModel.tipText.getValue()
                viewModelDataGet = viewModelData.getValue();
            }
        }
        // Mask 0xc covers the full-invalidate bit 0x8 and the listener bit 0x4.
        if ((dirtyFlags & 0xcL) != 0) {
            this.firstImageView.setOnClickListener(clickListener);
            this.keepScreenOnImageView.setOnClickListener(clickListener);
            this.secondImageView.setOnClickListener(clickListener);
            this.surfaceView.setOnClickListener(clickListener);
            this.thirdImageView.setOnClickListener(clickListener);
        }

        // The same 0xb test repeats, so the text is written only when the value was recomputed in
        // this pass.
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.gifTip, viewModelDataGet);
        }
    }
}
