/*
 * A bottom panel for freehand drawing, built from an inflated layout with cancel, delete and
 * confirm buttons, a drawing view and a color seek bar. The seek bar's progress listener colors
 * both the indicator and the drawing view, with progress 0 forced to black and 100 to white.
 * Confirm merges the strokes into one path centered on the origin and hands it with the matching
 * color to the PanelListener. Cancel and confirm both play a slide-out animation that removes the
 * panel from its parent. Strokes and color progress can be read and restored through the getters
 * and setters.
 */
package com.ralsadex.gallery.photoeditor.text.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.gallery.tortarel.IMGEditView;
import com.ralsadex.gallery.photoeditor.ui.view.CustomSeekBar;

import app.tortarel.action.EditCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.resources2.AnimRes;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;

public class HandwritePanel extends FrameLayout implements EditCallback {


    View cancelButton;
    View deleteButton;
    View confirmButton;

    HandwritePanelView editView;
    List<CustomSeekBar.ProgressListener> colorListeners = new ArrayList<>();
    CustomSeekBar colorSeekBar;
    FrameLayout colorSeekBarContainer;
    ImageView indicatorImage;
    Drawable indicatorDrawable;
    View indicatorView;
    /**
     * May be null; cancel and confirm check it before each callback.
     */
    PanelListener listener;

    public HandwritePanel(@NonNull Context context) {
        this(context, null);
    }

    public HandwritePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandwritePanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, then added explicitly as the panel's only child.
        final View root = inflater.inflate(LayoutRes2.photoeditor_layout_handwrite_panel, this, false);
        addView(root);

        cancelButton = root.findViewById(IdRes2.cancel);
        deleteButton = root.findViewById(IdRes2.delete);
        confirmButton = root.findViewById(IdRes2.confirm);
        editView = root.findViewById(IdRes2.editView);
        colorSeekBar = root.findViewById(IdRes2.color_seekbar);
        indicatorImage = root.findViewById(IdRes2.indicator_color);
        indicatorView= root.findViewById(IdRes2.indicatorView);
        colorSeekBarContainer= root.findViewById(IdRes2.color_seekbar_container);
        // Setting a click listener, even null, marks the container clickable, so taps on it are
        // consumed instead of reaching views behind it.
        colorSeekBarContainer.setOnClickListener(null);
        indicatorDrawable = indicatorImage.getDrawable();
        colorSeekBar.addItem(new CustomSeekBar.ViewItem(indicatorView, false));
        colorSeekBar.addProgressListener(new CustomSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int p) {

                // The two ends of the bar map to pure black and pure white instead of the
                // interpolated color; confirm applies the same rule.
                if (p == 0) {
                    ((GradientDrawable) indicatorDrawable).setColor(Color.BLACK);
                    editView.setColor(Color.BLACK);
                } else if (p ==100) {
                    ((GradientDrawable) indicatorDrawable).setColor(Color.WHITE);
                    editView.setColor(Color.WHITE);
                } else {
                    if (indicatorDrawable instanceof GradientDrawable)
                    ((GradientDrawable) indicatorDrawable).setColor(colorSeekBar.getCurrentColor());
                    editView.setColor(colorSeekBar.getCurrentColor());
                }
            }

            // Resetting the translation to zero before reading the location measures the
            // indicator's untranslated position, so the result does not build on earlier drags.
            @Override
            public void onTrackingStarted() {

                // place the indicator right next to the seek bar
                int[] barLocation = new int[2];
                int[] indicatorLocation = new int[2];
                colorSeekBar.getLocationInWindow(barLocation);
                int translation = 0;
                if (colorSeekBar.getOrientation() == LinearLayout.HORIZONTAL) {
                    indicatorView.setTranslationY(0);
                    indicatorView.getLocationInWindow(indicatorLocation);
                    // Places the indicator's bottom edge on the bar's top edge, e.g. bar top 800,
                    // indicator top 300, height 60 gives 440, so the indicator spans 740 to 800.
                    translation = (barLocation[1] - indicatorLocation[1]) - indicatorView.getHeight();
                    indicatorView.setTranslationY(translation);
                } else {
                    indicatorView.setTranslationX(0);
                    indicatorView.getLocationInWindow(indicatorLocation);
                    // For a vertical bar the same arithmetic on x puts the indicator's right edge
                    // on the bar's left edge.
                    translation = (barLocation[0] - indicatorLocation[0]) - indicatorView.getWidth();
                    indicatorView.setTranslationX(translation);

                }

            }
        });
        // Sets the starting color before the buttons are wired.
        colorSeekBar.setCurrentProgress(20);
        cancelButton.setOnClickListener(this::onCancelClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(View view){
        dismiss();
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    private void onDeleteClick(View view){
        editView.clear();
    }

    private void onConfirmClick(View view){
        // Null when nothing has been drawn, and passed on as null.
        Path path = getMergedPath();

        if (listener != null) {
            if (colorSeekBar.getCurrentProgress() == 0) {
                listener.onConfirm(path, Color.BLACK);
                this.dismiss();
                return;
            } else if (colorSeekBar.getCurrentProgress() == 100) {
                listener.onConfirm(path, Color.WHITE);
                this.dismiss();
                return;
            } else {
                // Unlike the two end cases, this branch falls through to the dismiss below.
                listener.onConfirm(path, colorSeekBar.getCurrentColor());
            }
        }
        // Reached when there is no listener too, so the panel closes either way.
        dismiss();
    }

    /**
     * Consumes every touch that reaches the panel so it never passes to views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void clearPaths(){
        editView.clear();
    }
    /**
     * Removal happens only when the animation ends, so isAttached still reports true while the
     * panel slides out.
     */
    public void dismiss(){
        Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup parent = (ViewGroup)getParent();
                parent.removeView(HandwritePanel.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    @Override
    public IMGEditView getEditView() {
        return null;
    }

    public Path getMergedPath() {
        return editView.getMergedPath();
    }

    public LinkedList<Path> getPaths() {
        return editView.getPaths();
    }

    public int getColorProgress() {
        return colorSeekBar.getCurrentProgress();
    }

    /**
     * True from when the panel is added until the dismiss animation removes it.
     */
    public boolean isAttached(){
        return getParent() != null;
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onVisibilityChanged(boolean show) {

    }

    public void setColorProgress(int progress){
        colorSeekBar.setCurrentProgress(progress);
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    public void setPaths(LinkedList<Path> paths) {
        editView.setPaths(paths);
    }

    public interface PanelListener{
        void onCancel();
        void onConfirm(Path mergedPath, int color);
    }
}
