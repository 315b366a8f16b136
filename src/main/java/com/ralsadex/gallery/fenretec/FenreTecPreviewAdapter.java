/*
 * Supplies the cover-flow pages for a group, each sized to fit the screen, with a selection flag
 * per position that a tap toggles. setItems must run before any binding: it stores the items,
 * resets the flags and computes displaySize from the first item's image bounds. Pages at position
 * 0 and at the current position load at full-screen resolution, and the others reuse a shared
 * Glide request. Taps are reported through SelectionListener, and in secure-camera mode taps are
 * ignored and both selection buttons are hidden.
 */
package com.ralsadex.gallery.fenretec;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.fenretec.coverflow.FancyCoverFlow;
import com.ralsadex.gallery.fenretec.coverflow.FancyCoverFlowAdapter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.io.File;
import java.util.List;

class FenreTecPreviewAdapter extends FancyCoverFlowAdapter implements AdapterView.OnItemClickListener {
    private FenreTecActivity activity;

    private List<MediaItem> items;
    private Size imageSize;
    private Size displaySize;

    /**
     * One flag per item; it is reallocated only by setItems, so its length matches the list set
     * there.
     */
    private boolean[] selectedFlags;

    /**
     * Shared base request. Video items clone it before adding frame(0), so the base stays
     * unchanged for other rows.
     */
    private GlideRequest<Drawable> glideRequest;

    /**
     * Receives the adapter's own flags array, not a copy, so later toggles show up in it.
     */
    interface SelectionListener {
        void onSelectionChanged(int position, boolean[] selectedFlags);
    }

    private SelectionListener listener;

    class PreviewViewHolder {
        ImageView image;
        ImageView selectButton;
        ImageView unselectButton;
    }

    FenreTecPreviewAdapter(FenreTecActivity activity) {
        this.activity = activity;
        this.glideRequest = GlideApp.with(activity).asDrawable().fitCenter();
    }

    /**
     * imageSize is measured only while it is null and nothing here resets it, so later calls reuse
     * the first measurement. The method returns false only when that first file is missing, and
     * displaySize then keeps its previous value.
     */
    private boolean computeDisplaySize() {
        int displayWidth = 0;
        int displayHeight = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        int scaledWidth = 0;
        int scaledHeight = 0;

        if (imageSize == null) {
            File currentFile = new File(items.get(0).getFilePath());
            if (!currentFile.exists()) {
                return false;
            }

            // inJustDecodeBounds fills outWidth and outHeight without decoding pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(items.get(0).getFilePath(),options);

            // Rotated items swap dimensions, so a 4000x3000 file at orientation 90 is treated as
            // 3000x4000.
            if (items.get(0).getOrientation() == 90 || items.get(0).getOrientation() == 270) {
                imageSize = new Size(options.outHeight, options.outWidth);
            } else {
                imageSize = new Size(options.outWidth, options.outHeight);
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        maxWidth = activity.getResources().getDimensionPixelSize(R.dimen.fenretec_preview_max_width);
        maxHeight = activity.getResources().getDimensionPixelSize(R.dimen.fenretec_preview_max_height);

        displayWidth = dm.widthPixels;
        maxWidth = maxWidth < displayWidth ? maxWidth : displayWidth;

        // Vertical split-screen padding is taken off the usable height before the cap is applied.
        dm.heightPixels = dm.heightPixels
                - activity.getResources().getDimensionPixelSize(R.dimen.fenretec_split_screen_padding_top)
                - activity.getResources().getDimensionPixelSize(R.dimen.fenretec_split_screen_padding_bottom);
        displayHeight = dm.heightPixels;
        maxHeight = maxHeight < displayHeight ? maxHeight : displayHeight;
        // Fits to width first and falls back to height. For a 3000x4000 image with maxWidth 1000
        // and maxHeight 1200, the height is 4000*1000/3000 = 1333, which exceeds 1200, so the size
        // becomes 900x1200. Integer division truncates both values.
        scaledHeight = imageSize.getHeight() * maxWidth / imageSize.getWidth();
        if (scaledHeight > maxHeight) {
            scaledHeight = maxHeight;
            scaledWidth = imageSize.getWidth() * scaledHeight / imageSize.getHeight();
        } else {
            scaledWidth = maxWidth;
        }
        displaySize = new Size(scaledWidth, scaledHeight);

        return true;
    }

    @Override
    public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Size screenSize = DisplayUtils.getFullScreenSize(activity);
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.item_preview_fenretec, null);
            PreviewViewHolder holder = new PreviewViewHolder();
            holder.image = view.findViewById(R.id.fenretecImage);
            holder.selectButton = view.findViewById(R.id.selectBtnEnable);
            holder.unselectButton = view.findViewById(R.id.selectBtnUnEnable);
            view.setTag(holder);
        }
        final PreviewViewHolder holder = (PreviewViewHolder) view.getTag();
        // Sizes are applied on every bind, so recycled views take the current display size.
        view.setLayoutParams(new FancyCoverFlow.LayoutParams(displaySize.getWidth(), displaySize.getHeight()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displaySize.getWidth(), displaySize.getHeight());
        holder.image.setLayoutParams(params);
        MediaItem item = items.get(position);

        GlideRequest<Drawable> request = glideRequest;
        if (item.isMemVideo()) {
            request = glideRequest.clone().frame(0);
        }

        // These pages use a fresh request at full-screen size, keyed by item id. The other pages
        // use the shared request at the view's size.
        if (position == 0 || currentPosition == position) {
            GlideApp.with(GalleryApplication.getInstance()).asDrawable().fitCenter()
                    .error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage)
                    .load(item.getFilePath()).signature(new ObjectKey(item.getId()))
                    .override(screenSize.getWidth(), screenSize.getHeight()).into(holder.image);
        } else {
            request.error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage)
                    .load(item.getFilePath())
                    .into(holder.image);
        }

        // In secure-camera mode both buttons are hidden; otherwise exactly one of the two shows,
        // depending on the flag.
        holder.selectButton.setVisibility((!activity.isSecureCamera && selectedFlags[position]) ? View.VISIBLE : View.INVISIBLE);
        holder.unselectButton.setVisibility((activity.isSecureCamera || selectedFlags[position]) ? View.INVISIBLE : View.VISIBLE);

        // Only the current page gets the highlight background; recycled views have theirs cleared.
        if (currentPosition == position) {
            holder.image.setBackground(activity.getResources().getDrawable(R.drawable.shape_item_preview_fenretec));
        } else {
            holder.image.setBackground(null);
        }

        return view;
    }

    private int currentPosition ;
    /**
     * Returns the value it stores and does not rebind, so a caller has to refresh to see the
     * change.
     */
    public int setCurrentPosition(int currentPosition) {
        return this.currentPosition = currentPosition;
    }

    boolean[] getSelectedFlags() {
        return selectedFlags;
    }

    /**
     * Requires setItems to have run first, because selectedFlags is null before that.
     */
    boolean hasSelection() {
        for (boolean flag : selectedFlags) {
            if (flag) {
                return true;
            }
        }

        return false;
    }

    /**
     * Ignores the result of computeDisplaySize, so a missing first file leaves the old size in
     * place before rebinding.
     */
    void refresh() {
        computeDisplaySize();
        notifyDataSetChanged();
    }

    public boolean setItems(List<MediaItem> items) {
        this.items = items;
        selectedFlags = new boolean[items.size()];
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = false;
        }

        return computeDisplaySize();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Arrays of a different length are ignored with a log line. Matching arrays are copied element
     * by element, so the caller's array is not kept.
     */
    public void updateSelectedFlags(boolean[] selectedFlags) {
        if (this.selectedFlags.length != selectedFlags.length) {
            Log.d("FenreTecPreviewAdapter", "updateSelectedFlag: length not match:"
                    + this.selectedFlags.length + ", " + selectedFlags.length);
            return;
        }
        System.arraycopy(selectedFlags, 0, this.selectedFlags, 0, this.selectedFlags.length);
        notifyDataSetChanged();
    }

    /**
     * Updates the tapped view's buttons directly instead of rebinding the whole list, then reports
     * the shared flags array.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.isSecureCamera) return;

        selectedFlags[position] = !selectedFlags[position];
        view.findViewById(R.id.selectBtnEnable).setVisibility(selectedFlags[position] ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.selectBtnUnEnable).setVisibility(selectedFlags[position] ? View.INVISIBLE : View.VISIBLE);

        if (listener != null) listener.onSelectionChanged(position, selectedFlags);
    }
}
