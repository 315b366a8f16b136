/*
 * Supplies the thumbnail strip for a group, where selected items are dimmed and marked, and one
 * highlighted position shows a star. Clicking the star moves the activity's cover flow to that
 * position and opens an explanatory dialog. The dialog is kept in a field so the activity can
 * reach it through getDialog, and the field is cleared when the positive button is pressed.
 * setItems must run before binding, and it resets every selection flag.
 */
package com.ralsadex.gallery.fenretec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.util.List;

public class FenreTecThumbnailAdapter extends BaseAdapter {

    public class ThumbnailViewHolder {
        ImageView image;
        LinearLayout starLayout;
        View selectBtn;
    }

    private FenreTecActivity activity;
    private List<MediaItem> items;
    private boolean[] selectedFlags;

    /**
     * -1 means no position is highlighted.
     */
    private int highlightedPosition = -1;

    private AlertDialog dialog;

    private GlideRequest<Drawable> glideRequest;

    public FenreTecThumbnailAdapter(FenreTecActivity activity) {
        this.activity = activity;
        this.glideRequest = GlideApp.with(activity).asDrawable().fitCenter();
    }

    /**
     * Each call replaces the stored dialog. The button colour is set after show(), because
     * AlertDialog.getButton only returns the buttons once the dialog's views exist.
     */
    private void showBrightestDialog() {
        final LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.create_fenretec_brightest_dialog, null);
        dialog = (new AlertDialog.Builder(activity)).setView(view)
                .setPositiveButton(R.string.gotit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the field after dismissing, so getDialog reports that no dialog
                        // is open.
                        if (FenreTecThumbnailAdapter.this.dialog != null) {
                            FenreTecThumbnailAdapter.this.dialog.dismiss();
                            FenreTecThumbnailAdapter.this.dialog = null;
                        }
                    }
                })
                .create();
        dialog.show();
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(activity.getResources().getColor(R.color.default_highlight_text_color));
        dialog.setCanceledOnTouchOutside(false);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * Rebinds the whole list so the dimming and the marker follow the new flag.
     */
    public void setSelected(int position, boolean selected) {
        selectedFlags[position] = selected;
        notifyDataSetChanged();
    }

    /**
     * Does not rebind; the star moves only on the next notifyDataSetChanged.
     */
    public int setHighlightedPosition(int position) {
        this.highlightedPosition = position;

        return position;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThumbnailViewHolder holder;
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_fenretec_thumbnail, null);
            holder = new ThumbnailViewHolder();
            holder.image = view.findViewById(R.id.fenretecImage);
            holder.selectBtn = view.findViewById(R.id.selectBtn);
            holder.starLayout = view.findViewById(R.id.fenretecStar);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ThumbnailViewHolder) view.getTag();
        }

        if (highlightedPosition == position) {
            holder.starLayout.setVisibility(View.VISIBLE);
        } else {
            holder.starLayout.setVisibility(View.INVISIBLE);
            // Clears any pressed state a recycled star view may still carry.
            holder.starLayout.setPressed(false);
        }

        MediaItem item = items.get(position);
        GlideRequest<Drawable> request = glideRequest;
        if (item.isMemVideo()) {
            request = glideRequest.clone().frame(0);
        }

        request.error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage)
                .load(item.getFilePath())
                .into(holder.image);

        // In secure-camera mode no thumbnail is dimmed or marked, whatever the flags say.
        if (!activity.isSecureCamera && selectedFlags[position]) {
            holder.image.setColorFilter(0x88FFFFFF);
            holder.selectBtn.setVisibility(View.VISIBLE);
        } else {
            holder.image.clearColorFilter();
            holder.selectBtn.setVisibility(View.GONE);
        }

        // Only the highlighted row gets a click listener. Other rows may keep one from a recycled
        // view, but their star layout is invisible.
        if (highlightedPosition == position) {
            holder.starLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.getCoverFlow().setSelection(position);
                    }
                    showBrightestDialog();
                }
            });
        }

        return view;
    }

    /**
     * Does not rebind; callers must notify after replacing the list.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
        selectedFlags = new boolean[items.size()];
        for (int i = 0; i < selectedFlags.length; i++) selectedFlags[i] = false;
    }

    /**
     * Arrays of a different length are ignored; matching ones are copied in and the list rebinds.
     */
    public void updateSelectedFlags(boolean[] selectedFlags) {
        if (this.selectedFlags.length != selectedFlags.length) {
            Log.d("FenretecThumbnailAdapter", "updateSelectedFlag: length not match:"
                    + this.selectedFlags.length + ", " + selectedFlags.length);
            return;
        }
        System.arraycopy(selectedFlags, 0, this.selectedFlags, 0, this.selectedFlags.length);
        notifyDataSetChanged();
    }
}
