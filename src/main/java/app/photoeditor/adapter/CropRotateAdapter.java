/*
 * Builds three icon buttons for crop, rotate and mirror, keeps them in the inherited views list in
 * that order, and drives the geometry editor from their clicks. Crop and rotate clicks select
 * their position, log an analytics event and store a mode key in the shared EditStateViewModel,
 * while onSelectionChanged switches the GeometryFragment into crop or rotate mode based on a
 * view's type tag. Mirror does not select; its handler calls the fragment directly.
 */
package app.photoeditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import analytics.EventTracker;

import app.doodle.GeometryFragment;
import app.resources2.ColorRes2;
import app.resources2.DrawableRes2;
import app.resources2.StringRes2;
import app.viewmodel2.EditStateViewModel;

import com.ralsadex.gallery.photoeditor.ui.view.IconView;

/**
 * Positions 0, 1 and 2 map to crop, rotate and mirror because the constructor adds the views in
 * that order; onCropClick and onRotateClick rely on this when they pass 0 and 1 to selectPosition.
 */
public class CropRotateAdapter extends SelectableAdapter<View> {

    private GeometryFragment editListener;
    private EditStateViewModel tracker;

    public CropRotateAdapter(@NonNull Context context, GeometryFragment editListener, EditStateViewModel tracker) {
        super(context, 0);
        this.editListener = editListener;
        this.tracker = tracker;

        IconView crop = new IconView(context);
        crop.setImageDrawable(DrawableRes2.photoeditor_ic_edit_crop);
        crop.setContentDescription(context.getString(StringRes2.talkback_button_crop));
        crop.setTextPos(2);
        crop.setStateColor(context.getColorStateList(ColorRes2.photoeditor_tab_icon_color_selector));
        // The type tag set here is what onSelectionChanged switches on, so each button's tag must
        // match its constant below.
        crop.setType(cropType);
        crop.setOnClickListener(v -> onCropClick(v));
        views.add(crop);

        IconView rotate = new IconView(context);
        rotate.setImageDrawable(DrawableRes2.photoeditor_ic_edit_rotate);
        rotate.setType(rotateType);
        rotate.setContentDescription(context.getString(StringRes2.talkback_button_rotate));
        rotate.setTextPos(2);
        rotate.setStateColor(context.getColorStateList(ColorRes2.photoeditor_tab_icon_color_selector));
        rotate.setOnClickListener(v ->
                onRotateClick(v));
        views.add(rotate);

        IconView mirror = new IconView(context);
        mirror.setImageDrawable(DrawableRes2.photoeditor_ic_edit_mirror);
        mirror.setType(mirrorType);
        mirror.setContentDescription(context.getString(StringRes2.talkback_button_mirror));
        mirror.setTextPos(2);
        mirror.setStateColor(context.getColorStateList(ColorRes2.photoeditor_tab_icon_color_selector));
        mirror.setOnClickListener(v -> onMirrorClick(v));
        views.add(mirror);
    }

    private void onCropClick(View v) {
        selectPosition(0);
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_crop_and_rotate_style", "edit_crop");
        tracker.setCropMode(cropKey);
    }

    private void onRotateClick(View v) {
        selectPosition(1);
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_crop_and_rotate_style", "edit_rotate");
        tracker.setCropMode(rotateKey);
    }

    // Mirroring is applied at once and does not change the selection
    private void onMirrorClick(View v) {
        editListener.enterMirrorMode();
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_crop_and_rotate_style", "edit_mirror");
        tracker.setCropMode(mirrorKey);
    }

    @Override
    public int getCount() {
        // Always 3, since the constructor adds exactly three views and nothing else changes the
        // list here.
        return views.size();
    }

    @NonNull
    @Override
    public View createView(int position, @NonNull ViewGroup parentView) {
        // Returns the view built in the constructor instead of creating one, so a position always
        // yields the same instance.
        return views.get(position);
    }

    @Override
    public void onSelectionChanged(View olderRepresentationView, View newRepresentationView) {
        // Only crop and rotate change the editor mode here; the mirror tag, or any other, falls to
        // default and does nothing, because mirroring is handled by its own click.
        switch (((IconView)olderRepresentationView).getType()) {
            case cropType :
                editListener.enterCropMode();
                break;
            case rotateType:
                editListener.enterRotateMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeselected(View btn) {
    }

    /**
     * These are compile-time constants, which lets onSelectionChanged use them as case labels;
     * with constant initializers they already hold their values when the constructor body reads
     * them, even though they are declared after it.
     */
    private final int cropType = 0;
    private final int rotateType = 1;
    private final int mirrorType = 2;
    private final String cropKey = "crop";
    private final String rotateKey = "rotate";
    private final String mirrorKey = "mirror";
}
