/*
 * Binds the seven child views of a preview action bar to typed fields. bind looks each id up in a
 * fixed order under the given root, and stops at the first one missing with a NullPointerException
 * that names it. Otherwise it casts the root to ConstraintLayout and builds the binding. Every one
 * of the seven views is required.
 */
package ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tclhz.gallery.R;

/**
 * Holds the preview action bar views; FensaBexBinding builds one of these from its included
 * action bar, so a failure here also fails that binding.
 */
public final class PreviewActionBarBinding implements ViewBinding {
    /**
     * The cast in bind throws ClassCastException if the root is not a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView actionBarBack;

    @NonNull
    public final CheckBox btnSelectOrNot;

    @NonNull
    public final ImageView castAvailableDeviceTip;

    @NonNull
    public final ImageView mediaItemViewActionCast;

    @NonNull
    public final ImageView mediaItemViewGotoHomepage;

    @NonNull
    public final TextView previewActionBarTitle;

    @NonNull
    public final ImageView videoOption;

    /**
     * Private, so the only way in is bind, which ensures every field is non-null.
     */
    private PreviewActionBarBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView actionBarBack, @NonNull CheckBox btnSelectOrNot,
            @NonNull ImageView castAvailableDeviceTip, @NonNull ImageView mediaItemViewActionCast,
            @NonNull ImageView mediaItemViewGotoHomepage, @NonNull TextView previewActionBarTitle,
            @NonNull ImageView videoOption) {
        this.rootView = rootView;
        this.actionBarBack = actionBarBack;
        this.btnSelectOrNot = btnSelectOrNot;
        this.castAvailableDeviceTip = castAvailableDeviceTip;
        this.mediaItemViewActionCast = mediaItemViewActionCast;
        this.mediaItemViewGotoHomepage = mediaItemViewGotoHomepage;
        this.previewActionBarTitle = previewActionBarTitle;
        this.videoOption = videoOption;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewActionBarBinding bind(@NonNull View rootView) {
        int id;
        // A break jumps past the return to the error path, with id still holding the id that
        // failed.
        missingId: {
            id = R.id.action_bar_back;
            ImageView actionBarBack = ViewBindings.findChildViewById(rootView, id);
            if (actionBarBack == null) {
                break missingId;
            }

            id = R.id.btnSelectOrNot;
            CheckBox btnSelectOrNot = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectOrNot == null) {
                break missingId;
            }

            id = R.id.cast_available_device_tip;
            ImageView castAvailableDeviceTip = ViewBindings.findChildViewById(rootView, id);
            if (castAvailableDeviceTip == null) {
                break missingId;
            }

            id = R.id.media_item_view_action_cast;
            ImageView mediaItemViewActionCast = ViewBindings.findChildViewById(rootView, id);
            if (mediaItemViewActionCast == null) {
                break missingId;
            }

            id = R.id.media_item_view_goto_homepage;
            ImageView mediaItemViewGotoHomepage = ViewBindings.findChildViewById(rootView, id);
            if (mediaItemViewGotoHomepage == null) {
                break missingId;
            }

            id = R.id.preview_action_bar_title;
            TextView previewActionBarTitle = ViewBindings.findChildViewById(rootView, id);
            if (previewActionBarTitle == null) {
                break missingId;
            }

            id = R.id.video_option;
            ImageView videoOption = ViewBindings.findChildViewById(rootView, id);
            if (videoOption == null) {
                break missingId;
            }

            return new PreviewActionBarBinding((ConstraintLayout) rootView, actionBarBack,
                    btnSelectOrNot, castAvailableDeviceTip, mediaItemViewActionCast,
                    mediaItemViewGotoHomepage, previewActionBarTitle, videoOption);
        }
        // The message carries the full resource name of the failing id, which ends in
        // id/video_option when that view is the one absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
