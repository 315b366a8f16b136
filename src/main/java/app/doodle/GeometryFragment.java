/*
 * Runs the crop and rotate tool. Two image views, one for crop and one for rotate, are swapped
 * inside imageContainer, and the bottom panel is rebuilt on each switch. Leaving a mode that
 * changed the image records a clone of that mode's representation and makes its output bitmap the
 * new base, kept in a fragment-scoped EditStateViewModel. Rotation input from dragging, the seek
 * bar and the ±90 buttons all arrives as ProcessState deltas on the view model's live data, and a
 * single observer adds them up, rotates the view and syncs the indicator and seek bar. On confirm
 * the current view's bitmap goes to the editor and every recorded representation is queued on the
 * SaveImageManager.
 */
package app.doodle;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.DisplayUtils;
import app.cache.BitmapCache;
import app.image.BitmapManager;
import app.image.SaveImageManager;
import app.photoeditor.adapter.CropRatioAdapter;
import app.photoeditor.adapter.CropRotateAdapter;
import app.photoeditor.adapter.SelectableAdapter;
import app.resources2.ColorRes2;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;
import app.resources2.StringRes2;
import app.viewmodel2.EditStateViewModel;

import analytics.EventTracker;

import com.ralsadex.gallery.photoeditor.ui.view.BiDirectionalSeekBar;
import com.ralsadex.gallery.photoeditor.ui.view.CategoryTrackView;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShow;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShowCrop;
import com.ralsadex.gallery.photoeditor.ui.view.ImageShowRotate;
import com.ralsadex.gallery.utils.HapticUtils;

import filter.Representation;

import gesture.GestureHandler;

import listeners.ProgressListener;

import java.util.ArrayList;

import log.Logger;

import state.ProcessState;

public class GeometryFragment extends BaseEditFragment {

    private EditStateViewModel viewModel;
    /**
     * These tags are matched in logEdit against viewModel.getCropMode(); each is final with a
     * literal initializer, which lets it be used as a switch case label.
     */
    private final String cropTag = "crop";
    private final String rotateTag = "rotate";
    private final String mirrorTag = "mirror";
    private ViewGroup imageContainer;
    private ImageShow currentView;
    private ImageShowCrop cropView;
    private ImageShowRotate rotateView;

    private BiDirectionalSeekBar seekBar;
    private TextView indicatorText;
    /**
     * Last seek bar value already sent; onProgressChanged sends only the difference from it, and
     * the observer updates it after rotations from any other source.
     */
    private int lastProgress;
    private ViewGroup panelContainer;
    private CategoryTrackView trackView;
    /**
     * Representations collected at each mode switch and in proveEdit; onSaveInstanceState hands
     * them to the view model and initViews copies them back.
     */
    private ArrayList<Representation> representations = new ArrayList<>();

    public GeometryFragment() {
        super(StringRes2.talkback_button_crop_rotate);
    }

    /**
     * On Android Q and above, replaces the window's system gesture exclusion with a single empty
     * rectangle; below Q it does nothing.
     */
    private void clearGestureExclusion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Window window = getActivity().getWindow();
            if (window != null) {
                ArrayList<Rect> exclusionRects = new ArrayList<>();
                Rect rect = new Rect(0, 0, 0, 0);
                exclusionRects.add(rect);
                window.setSystemGestureExclusionRects(exclusionRects);
            }
        }
    }

    /**
     * Handed to the seek bar's touch callback; true while the rotate bitmap is too small or a
     * rotation animation is running.
     */
    private boolean isRotateBusy() {
        if (rotateView == null) return false;
        if (rotateView.isBitmapTooSmall()) return true;
        return rotateView.isAnimating();
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes2.fragment_geometry;
    }

    @Override
    public void initViews(View rootView) {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(EditStateViewModel.class);
        // The base bitmap is fetched only when the view model has none, and is stored only if
        // BitmapCache.isValid accepts it.
        if (viewModel.getBitmap() == null) {
            Bitmap cloneBitmap = BitmapManager.getInstance().getBitmap(true);
            if (BitmapCache.isValid(cloneBitmap)) {
                viewModel.setBitmap(cloneBitmap);
            }
        }

        ArrayList<Representation> representationsList = viewModel.getItems();
        if (representationsList != null) {
            representations.addAll(representationsList);
        }

        // Detach does not recycle their bitmaps here; each mode switch removes these views from
        // imageContainer while the bitmaps they show are also held in the view model.
        cropView = new ImageShowCrop(activity);
        rotateView = new ImageShowRotate(activity);
        cropView.setObserveLargeBitmap(false);
        cropView.setRecyclerBitmapWhenDetach(false);

        rotateView.setObserveLargeBitmap(false);
        rotateView.setRecyclerBitmapWhenDetach(false);
        currentView = cropView;

        imageContainer = rootView.findViewById(IdRes2.imageshow_container);
        trackView = rootView.findViewById(IdRes2.trackview);
        panelContainer = rootView.findViewById(IdRes2.panel_container);
        SelectableAdapter<View> adapter = new CropRotateAdapter(activity, this, viewModel);
        trackView.setSpace(DisplayUtils.dpToPx(getContext(), 27.0f));
        trackView.setAdapter(adapter);
        // One-shot listener: it removes itself first, then, on Q and above, excludes the whole
        // laid-out container area from system gestures on cropView, using sizes that are only
        // known after layout.
        imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Rect rect = new Rect(0, 0, imageContainer.getWidth(), imageContainer.getHeight());
                    ArrayList<Rect> rects = new ArrayList<>();
                    rects.add(rect);
                    cropView.setSystemGestureExclusionRects(rects);
                }
            }
        });
        int selectIndex = viewModel.getSelectedIndex();
        // -1 means no mode has been saved, so position 0 is selected; otherwise the saved position
        // is restored.
        if (selectIndex != -1) adapter.selectPosition(selectIndex);
        else adapter.selectPosition(0);

        rotateView.setImageShowListener(new ProgressListener() {
            @Override
            public void onStart() {
                setIndicatorVisibility(View.INVISIBLE);
                checkRotateTooSmall(true);
            }

            @Override
            public void onProgress(float value) {
                setIndicatorVisibility(View.VISIBLE);
                if (checkRotateTooSmall(false)) return;
                viewModel.getResultLiveData().setValue(ProcessState.of(ProcessState.ProcessType.DragImage, (int) value));
            }
        });
        // postValue delivers on the main thread later, so this zero delta reaches the observer
        // registered below and sets the indicator and seek bar to 0 after the stored angle is
        // reset.
        viewModel.getResultLiveData().postValue(ProcessState.of(ProcessState.ProcessType.DragImage, 0));
        viewModel.setProgress(0);
        viewModel.getResultLiveData().observe(this, new Observer<ProcessState>() {
            @Override
            public void onChanged(ProcessState processState2) {
                if (processState2 == null) {
                    return;
                }
                // The stored angle accumulates deltas: 300 + 90 = 390 becomes 30, 270 + 90 stays
                // 360, and -350 - 20 = -370 becomes -10, because Java's % keeps the sign.
                int currentProgress = viewModel.getProgress();
                currentProgress += processState2.getValue();
                // a full turn stays at +-360, anything else is wrapped below one turn
                if (currentProgress != 360 && currentProgress != -360) {
                    currentProgress = currentProgress % 360;
                }
                viewModel.setProgress(currentProgress);
                // Only ClickWithAnimate, sent by the ±90 buttons, animates; drag and seek bar
                // deltas rotate at once.
                if (ProcessState.ProcessType.ClickWithAnimate == processState2.getType()) {
                    rotateView.animateRotation(processState2.getValue());
                } else {
                    rotateView.rotateBy(processState2.getValue());
                }
                if (indicatorText != null) indicatorText.setText(viewModel.getProgress() + "\u00b0");
                HapticUtils.vibrate(requireContext());

                // ProgressBar events came from the seek bar itself, so it is left alone; for other
                // sources it is moved to the new angle and lastProgress is reset so the next seek
                // bar delta starts there.
                if (ProcessState.ProcessType.ProgressBar != processState2.getType()) {
                    if (seekBar != null) {
                        seekBar.setProgress(viewModel.getProgress());
                        lastProgress = seekBar.getProgress();
                        seekBar.updateThumbPosition();
                    }
                }
            }
        });
    }

    @Override
    public void cancelEdit() {
        // The crop mode is logged as "off" and the gesture exclusion cleared before the base class
        // cancels.
        logEdit(viewModel.getCropMode(), "off");
        clearGestureExclusion();
        super.cancelEdit();
    }

    @Override
    public void proveEdit() {
        // The editor bitmap is cached, then replaced by the output of whichever view is current;
        // the other mode's representation, if any, was already recorded at the last mode switch.
        editor.getBitmapCache().cacheBitmap(editor.getBitmap(false));
        if (currentView == cropView) {
            Bitmap cropBitmap = cropView.getCropBitmap();
            addCropRepresentation();
            editor.setBitmap(editor.getBitmapCache().redrawBitmap(cropBitmap, 0));
        } else if (currentView == rotateView) {
            addRotateRepresentation();
            editor.setBitmap(editor.getBitmapCache().redrawBitmap(rotateView.getRotateBitmap(), 0));
        }
        clearGestureExclusion();
        // With nothing recorded, the fragment closes without queueing anything or logging "on".
        if (representations.size() == 0) {
            Logger.warn("GeometryFragment", "currentrep is null");
            closeFragment();
            return;
        }
        SaveImageManager saveImageManager = BitmapManager.getInstance().getSaveImageManager();
        saveImageManager.setBusy(true);
        saveImageManager.addProcessors(representations);
        closeFragment();
        logEdit(viewModel.getCropMode(), "on");
    }

    /**
     * Only acts when crop is the current view; if cloning fails, the error is logged and nothing
     * is added.
     */
    void addCropRepresentation() {
        if (currentView == cropView) {
            Representation representation = null;
            try {
                representation = ((ImageShowCrop) currentView).getCropRepresentation().clone();
                Logger.debug("GeometryFragment", "-->" + representation.toString());
            } catch (CloneNotSupportedException e) {
                Log.e("GeometryFragment", "addCropRepresentation: " + e);
            }
            if (representation != null) {
                representations.add(representation);
            }
        }
    }

    /**
     * Same as addCropRepresentation, for the rotate view and its representation.
     */
    void addRotateRepresentation() {
        if (currentView == rotateView) {
            Representation representation = null;
            try {
                representation = rotateView.getRotateRepresentation().clone();
                Logger.debug("GeometryFragment", "-->" + representation.toString());
            } catch (CloneNotSupportedException e) {
                Log.e("GeometryFragment", "addRotateRepresentation: " + e);
            }
            if (representation != null) {
                representations.add(representation);
            }
        }
    }

    /**
     * For rotate, both the 90-degree label and the fine-rotation label are logged when set; tags
     * that match no case log nothing.
     */
    private void logEdit(String editType, String value) {
        switch (editType) {
            case cropTag:
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_crop_value", viewModel.getCustomMode() + "," + value);
                break;
            case rotateTag:
                if (viewModel.getRotate90Mode() != null) {
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_rotate_value", viewModel.getRotate90Mode() + "," + value);
                }
                if (viewModel.getRotateFineMode() != null) {
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_rotate_value", viewModel.getRotateFineMode() + "," + value);
                }
                break;
            case mirrorTag:
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_mirror_value", value);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when rotation must be blocked; a missing rotate view counts as too small. The
     * toast appears only when showToast is true.
     */
    public boolean checkRotateTooSmall(boolean showToast) {
        if (rotateView == null) return true;
        if (rotateView.isBitmapTooSmall()) {
            if (showToast) {
                Toast.makeText(appContext, appContext.getString(StringRes2.photoeditor_picture_too_small), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * If the image was rotated, the rotation is recorded and the rotated bitmap becomes the crop
     * view's image and the new base; otherwise the stored base bitmap is shown.
     */
    public void enterCropMode() {
        Logger.debug("GeometryFragment", "enterCropMode");
        Bitmap temp = rotateView.getRotateBitmap();
        if (rotateView.isRotated()) {
            addRotateRepresentation();
            if (temp != null) {
                cropView.setBitmap(temp);
                viewModel.setBitmap(temp);
            } else {
                Bitmap bitmap = viewModel.getBitmap();
                if (bitmap != null) cropView.setBitmap(bitmap);
            }
        } else {
            Bitmap bitmap = viewModel.getBitmap();
            if (bitmap != null) cropView.setBitmap(bitmap);
        }

        currentView = cropView;
        panelContainer.removeAllViews();
        imageContainer.removeAllViews();
        imageContainer.addView(currentView);

        // A new track with CropRatioAdapter is built on every entry, set to ratio position 0, and
        // the saved mode index becomes 0.
        CategoryTrackView categoryTrackView = new CategoryTrackView(getContext());
        SelectableAdapter<View> adapter = new CropRatioAdapter(activity, this, viewModel);
        categoryTrackView.setAdapter(adapter);
        adapter.selectPosition(0);
        panelContainer.addView(categoryTrackView);
        viewModel.setSelectedIndex(0);
    }

    /**
     * Rotates by a quarter turn in rotate mode, or calls the crop view's rotate in crop mode.
     */
    public void enterMirrorMode() {
        Logger.debug("GeometryFragment", "enterMirrorMode");
        if (currentView == rotateView) {
            rotateView.rotateQuarter();
        } else if (currentView == cropView) {
            cropView.rotate();
        }
    }

    /**
     * Mirrors enterCropMode: a changed crop is recorded and its bitmap becomes the rotate view's
     * image and the new base; otherwise the stored base is shown.
     */
    public void enterRotateMode() {
        Bitmap temp = cropView.getCropBitmap();
        if (cropView.isCropChanged()) {
            addCropRepresentation();
            rotateView.setBitmap(temp);
            viewModel.setBitmap(temp);
        } else {
            Bitmap bitmap = viewModel.getBitmap();
            if (bitmap != null) rotateView.setBitmap(bitmap);
        }
        currentView = rotateView;

        Logger.debug("GeometryFragment", "enterRotateMode");
        imageContainer.removeAllViews();
        imageContainer.addView(currentView);
        // The rotate panel is inflated again on each entry, so the indicator and seek bar fields
        // always point at the panel currently shown.
        LayoutInflater layoutInflater = LayoutInflater.from(activity.getBaseContext());
        View view = layoutInflater.inflate(LayoutRes2.rotate_panel, null, false);

        indicatorText = view.findViewById(IdRes2.tv_indicator);
        View seekHandle = view.findViewById(IdRes2.iv_size_seek_handle);
        seekBar = view.findViewById(IdRes2.custom_seekbar);
        // The range covers one full turn each way; the seek bar, lastProgress and the stored angle
        // all start at 0 so deltas and the total agree.
        seekBar.setMin(-360);
        seekBar.setMax(360);
        seekBar.setBackgroundColor(0x26FFFFFF);
        seekBar.setProgressColor(appContext.getResources().getColor(ColorRes2.photoeditor_default_highlight_color));
        seekBar.setThumbView(seekHandle);
        seekBar.setProgress(0);
        lastProgress = 0;
        viewModel.setProgress(0);
        seekBar.setLineWidth(DisplayUtils.dpToPx(appContext, 1.0f));
        seekBar.setToucheEventCallback(() -> isRotateBusy());

        // Extra gesture hook: a scroll end or a single tap shows the too-small toast when the
        // bitmap is too small.
        seekBar.setOptionalDetector(new GestureHandler(activity, new GestureHandler.GestureListener() {
            @Override
            public boolean onScrollEnd(MotionEvent e) {
                checkRotateTooSmall(true);
                return super.onScrollEnd(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                checkRotateTooSmall(true);
                return super.onSingleTapUp(e);
            }
        }));

        seekBar.addProgressListener(new BiDirectionalSeekBar.ProgressListener() {
            @Override
            public void onStopTracking(int percent) {
                setIndicatorVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartTracking(int percent) {
                setIndicatorVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(int progress) {
                // Example: lastProgress 10 and progress 25 sends a ProgressBar delta of 15;
                // progress -12 records the label "negative_12_degree".
                if (checkRotateTooSmall(true)) return;
                if (progress >= 0) {
                    viewModel.setRotateFineMode("positive_" + progress + "_degree");
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_rotate_style", "positive_" + progress + "_degree");
                } else {
                    viewModel.setRotateFineMode("negative_" + Math.abs(progress) + "_degree");
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_rotate_style", "negative_" + Math.abs(progress) + "_degree");
                }
                viewModel.getResultLiveData().setValue(ProcessState.of(ProcessState.ProcessType.ProgressBar, progress - lastProgress));
                lastProgress = progress;
            }
        });

        // Each button sends an animated ±90 delta through the same observer as the seek bar, which
        // then moves the seek bar to the new angle.
        view.findViewById(IdRes2.rotate90_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkRotateTooSmall(true)) return;
                viewModel.getResultLiveData().setValue(ProcessState.of(ProcessState.ProcessType.ClickWithAnimate, 90));
                viewModel.setRotate90Mode("positive_rotate_90");
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_rotate_style", "positive_rotate_90");
            }
        });

        view.findViewById(IdRes2.rotate_90_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkRotateTooSmall(true)) return;
                viewModel.getResultLiveData().setValue(ProcessState.of(ProcessState.ProcessType.ClickWithAnimate, -90));
                viewModel.setRotate90Mode("negative_rotate_90");
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_edit_rotate_style", "negative_rotate_90");
            }
        });
        panelContainer.removeAllViews();
        panelContainer.addView(view);
        // Index 1 is saved for rotate, as enterCropMode saves 0, so initViews can restore the
        // mode.
        viewModel.setSelectedIndex(1);
    }

    public ImageShow getCurrentImageShow() {
        return currentView;
    }

    private void setIndicatorVisibility(int visibility) {
        // Does nothing before the rotate panel has been inflated or when the visibility is already
        // the requested one.
        if (indicatorText == null) return;
        if (indicatorText.getVisibility() == visibility) return;
        indicatorText.setVisibility(visibility);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the recorded representations so a recreated fragment, whose initViews reads them
        // back, does not lose them.
        viewModel.setItems(representations);
    }

    @Override
    public String getTitle() {
        return getResources().getString(StringRes2.talkback_button_crop_rotate);
    }
}
