/*
 * Runs a save dialog for a cut video in which a checkbox turns compression on and two seek bars,
 * snapped to three stops, choose a size fraction and a quality fraction that are stored in a
 * DivideViewModel. onCreateDialog builds the AlertDialog and raises a flag, and the next onResume
 * then looks up the views, wires the listeners and sets the button states. If
 * setPendingParams(true) was called, that onResume also restores the checkbox and bars from the
 * stored values. Each checkbox click or finished drag writes fractions and flags into the view
 * model and recomputes whether the two action buttons are enabled; the buttons pass a choice code
 * to the callback. The view model must be set before any of this runs, because getViewModel throws
 * while it is unset.
 */
package app.cut.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import viewmodel.DivideViewModel;

import kotlin.Unit;

/**
 * Acts as the click listener for the compression checkbox and both action buttons; onClick tells
 * them apart by identity.
 */
public final class SaveDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final Companion companion = new Companion();
    private static final String TAG = "SaveDialogFragment";

    /**
     * Receives 1 from the instead button or 2 from the add button, plus the view model's
     * isSaveEnabled value; while it is null, those clicks do nothing.
     */
    private Function2<? super Integer, ? super Boolean, Unit> callback;
    private AlertDialog dialog;
    private CheckBox saveTipCheckBox;
    private RelativeLayout compressParaLayout;
    private SeekBar sizeSeekBar;
    private SeekBar qualitySeekBar;
    private TextView insteadButton;
    private TextView addButton;
    private TextView resultSizeText;

    /**
     * The stops are 0, 50 and 100. updatePointViews compares progress with these exact values, and
     * snapProgress uses minValue and midValue.
     */
    private final int minValue;
    private final int maxValue;
    private final int midValue;

    /**
     * Set through setPendingParams and consumed once by the next onResume, which calls
     * restoreParams and then clears it.
     */
    private boolean pendingParamsUpdate;
    /**
     * Raised when the dialog is built. The view lookups then run in onResume, after onCreateDialog
     * has returned, and the flag is cleared so that a later resume does not bind everything a
     * second time.
     */
    private boolean needsViewInit;

    /**
     * getViewModel throws while this is null, so callers must assign it through setViewModel
     * before the dialog is shown or any setter is used.
     */
    public DivideViewModel viewModel;

    private TextView smallestSizeText;
    private TextView halfSizeText;
    private TextView originSizeText;
    private View bottomSpaceView;
    private View sizeParaLayout;
    private TextView sizeText;
    private View sizeSeekBarLayout;
    private View sizeFirstPointView;
    private View sizeSecondPointView;
    private View sizeThirdPointView;
    private TextView qualityText;
    private View qualityParaLayout;
    private View qualitySeekBarLayout;
    private View qualityFirstPointView;
    private View qualitySecondPointView;
    private View qualityThirdPointView;

    public SaveDialogFragment() {
        this.minValue = 0;
        this.maxValue = 100;
        this.midValue = maxValue / 2;
    }

    /**
     * Does nothing when onCreateDialog has not run yet, because the dialog is still null then.
     */
    public final void dismissDialog() {
        AlertDialog currentDialog = this.dialog;
        if (currentDialog != null) {
            if (currentDialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            currentDialog.dismiss();
        }
    }

    /**
     * Every other method reads and writes dialog state through this getter, so a missing view
     * model fails here with Kotlin's uninitialized-property exception and not at some later point.
     */
    public final DivideViewModel getViewModel() {
        DivideViewModel viewModel = this.viewModel;
        if (viewModel != null) return viewModel;
        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        return null;
    }

    public final void setViewModel(DivideViewModel divideViewModel) {
        Intrinsics.checkNotNullParameter(divideViewModel, "<set-?>");
        this.viewModel = divideViewModel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds an untitled dialog from the save layout and keeps it in the dialog field so that
        // bindViews can look up its children later.
        AlertDialog builder = new AlertDialog.Builder(requireContext())
                .setTitle(null)
                .setView(LayoutIds.save_dialog_layout)
                .create();
        Intrinsics.checkNotNullExpressionValue(builder, "Builder(requireContext()\u2026ut)\n            .create()");
        this.dialog = builder;
        if (builder == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        // A touch outside the dialog cancels it, which reaches onCancel and resets the view
        // model's compression values.
        builder.setCanceledOnTouchOutside(true);
        this.needsViewInit = true;
        AlertDialog dialog = this.dialog;
        if (dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        return dialog;
    }

    /**
     * Any lookup can return null, so every later use of these fields checks for null first. The
     * order matters: updateSizeOptions and updatePointViews need the lookups to be finished,
     * because they hide or show the views just found.
     */
    private final void bindViews() {
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.saveTipCheckBox = this.dialog.findViewById(ViewIds.save_tip_check_box);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.compressParaLayout = this.dialog.findViewById(ViewIds.compress_para_layout);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeSeekBar = this.dialog.findViewById(ViewIds.save_size_seek_bar);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualitySeekBar = this.dialog.findViewById(ViewIds.save_quality_seek_bar);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.insteadButton = this.dialog.findViewById(ViewIds.save_instead);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.addButton = this.dialog.findViewById(ViewIds.save_add);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.resultSizeText = this.dialog.findViewById(ViewIds.save_result_size);

        // Both bars start at their maximum, meaning full size and full quality. When a bar is
        // missing, minValue is only a placeholder that is never applied.
        int sizeMax = this.sizeSeekBar != null ? this.sizeSeekBar.getMax() : this.minValue;
        if (this.sizeSeekBar != null) this.sizeSeekBar.setProgress(sizeMax);

        int qualityMax = this.qualitySeekBar != null ? this.qualitySeekBar.getMax() : this.minValue;
        if (this.qualitySeekBar != null) this.qualitySeekBar.setProgress(qualityMax);

        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.halfSizeText = this.dialog.findViewById(ViewIds.half_size);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.originSizeText = this.dialog.findViewById(ViewIds.origin_size);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.smallestSizeText = this.dialog.findViewById(ViewIds.smallest_size);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.bottomSpaceView = this.dialog.findViewById(ViewIds.save_dialog_bottom_space);

        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeText = this.dialog.findViewById(ViewIds.size);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeParaLayout = this.dialog.findViewById(ViewIds.size_para_layout);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeSeekBarLayout = this.dialog.findViewById(ViewIds.size_seek_bar_layout);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeFirstPointView = this.dialog.findViewById(ViewIds.size_first_point_view);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeSecondPointView = this.dialog.findViewById(ViewIds.size_second_point_view);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeThirdPointView = this.dialog.findViewById(ViewIds.size_third_point_view);

        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualityText = this.dialog.findViewById(ViewIds.quality);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualityParaLayout = this.dialog.findViewById(ViewIds.quality_para_layout);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualitySeekBarLayout = this.dialog.findViewById(ViewIds.quality_seek_bar_layout);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualityFirstPointView = this.dialog.findViewById(ViewIds.quality_first_point_view);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualitySecondPointView = this.dialog.findViewById(ViewIds.quality_second_point_view);
        if (this.dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualityThirdPointView = this.dialog.findViewById(ViewIds.quality_third_point_view);

        // Hides or relabels size and quality controls according to the video, after all lookups
        // are done.
        updateSizeOptions();

        // When compression is not allowed, the checkbox and bottom spacer are hidden. The
        // compressParaLayout keeps whatever visibility the layout gives it.
        if (!getViewModel().isCompressAllowed()) {
            CheckBox checkBox = this.saveTipCheckBox;
            if (checkBox != null) checkBox.setVisibility(View.GONE);
            View bottomSpace = this.bottomSpaceView;
            if (bottomSpace != null) bottomSpace.setVisibility(View.GONE);
        }

        // Marks the maximum stop as current on both bars, matching the setProgress calls above
        // when a bar's max is 100.
        updatePointViews(true, this.maxValue);
        updatePointViews(false, this.maxValue);
    }

    /**
     * Chooses the size layout from the view model. In half-size mode only two stops remain, and
     * the origin label shows the half-size text. Otherwise a video size of 320 or less hides the
     * size controls entirely, a size from 321 to 640 leaves two stops with the smallest label
     * showing the half-size text, and anything larger keeps all three stops. For example, 480
     * drops the middle point and its label.
     */
    private final void updateSizeOptions() {
        // This branch returns early, so in half-size mode it applies the bitrate check itself
        // before returning.
        if (getViewModel().isHalfSizeMode()) {
            TextView originSizeText = this.originSizeText;
            if (originSizeText != null) originSizeText.setText(getResources().getString(StringIds.video_cut_half_size));
            TextView halfSizeText = this.halfSizeText;
            if (halfSizeText != null) halfSizeText.setVisibility(View.GONE);
            View sizeSecond = this.sizeSecondPointView;
            if (sizeSecond != null) sizeSecond.setVisibility(View.GONE);
            // A bitrate of 2000000 or less hides the quality controls, so only size can be
            // changed.
            if (getViewModel().getBitrate() <= 2000000) {
                hideQualityViews();
            }
            return;
        } else {
            int videoSize = getViewModel().getVideoSize();
            if (videoSize <= 320) {
                hideSizeViews();
            } else if (videoSize <= 640) {
                TextView smallestSizeText = this.smallestSizeText;
                if (smallestSizeText != null) smallestSizeText.setText(getResources().getString(StringIds.video_cut_half_size));
                TextView halfSizeText = this.halfSizeText;
                if (halfSizeText != null) halfSizeText.setVisibility(View.GONE);
                View sizeSecond = this.sizeSecondPointView;
                if (sizeSecond != null) sizeSecond.setVisibility(View.GONE);
            }
        }

        if (getViewModel().getBitrate() <= 2000000) {
            hideQualityViews();
        }
    }

    /**
     * Hides the label, the parameter row and the bar's layout; the SeekBar inside that layout is
     * hidden along with it.
     */
    private final void hideSizeViews() {
        View sizeText = this.sizeText;
        if (sizeText != null) sizeText.setVisibility(View.GONE);
        View sizeParaLayout = this.sizeParaLayout;
        if (sizeParaLayout != null) sizeParaLayout.setVisibility(View.GONE);
        View sizeSeekBarLayout = this.sizeSeekBarLayout;
        if (sizeSeekBarLayout != null) sizeSeekBarLayout.setVisibility(View.GONE);
    }

    private final void hideQualityViews() {
        View qualityText = this.qualityText;
        if (qualityText != null) qualityText.setVisibility(View.GONE);
        View qualityParaLayout = this.qualityParaLayout;
        if (qualityParaLayout != null) qualityParaLayout.setVisibility(View.GONE);
        View qualitySeekBarLayout = this.qualitySeekBarLayout;
        if (qualitySeekBarLayout != null) qualitySeekBarLayout.setVisibility(View.GONE);
    }

    /**
     * Both bars share one change listener, which uses identity to tell the quality bar from the
     * size bar.
     */
    private final void bindListeners() {
        CheckBox saveTip = this.saveTipCheckBox;
        if (saveTip != null) saveTip.setOnClickListener(this);
        SeekBar sizeSeek = this.sizeSeekBar;
        if (sizeSeek != null) sizeSeek.setOnSeekBarChangeListener(this.seekBarListener);
        SeekBar qualitySeek = this.qualitySeekBar;
        if (qualitySeek != null) qualitySeek.setOnSeekBarChangeListener(this.seekBarListener);
        TextView instead = this.insteadButton;
        if (instead != null) instead.setOnClickListener(this);
        TextView add = this.addButton;
        if (add != null) add.setOnClickListener(this);
    }

    /**
     * A checked box shows the parameter area, recomputes the compress flag and sets compress-on.
     * An unchecked box hides the area and clears both flags. The button states are refreshed in
     * either case. The action buttons are only clickable when updateButtonStates has enabled them.
     */
    @Override
    public void onClick(View view) {
        if (Intrinsics.areEqual(view, this.saveTipCheckBox)) {
            CheckBox saveTip = this.saveTipCheckBox;
            if (saveTip != null && saveTip.isChecked()) {
                View paraLayout = this.compressParaLayout;
                if (paraLayout != null) paraLayout.setVisibility(View.VISIBLE);
                View bottomSpace = this.bottomSpaceView;
                if (bottomSpace != null) bottomSpace.setVisibility(View.VISIBLE);
                // This runs while the box is still checked, so the flag is derived from the
                // fractions the bars hold at that moment.
                updateCompressFlag();
                getViewModel().setCompressOn(true);
            } else {
                View paraLayout = this.compressParaLayout;
                if (paraLayout != null) paraLayout.setVisibility(View.GONE);
                View bottomSpace = this.bottomSpaceView;
                if (bottomSpace != null) bottomSpace.setVisibility(View.GONE);
                getViewModel().setCompressFlag(false);
                getViewModel().setCompressOn(false);
            }
            updateButtonStates();
        } else if (Intrinsics.areEqual(view, this.addButton)) {
            if (this.callback != null) this.callback.invoke(2, getViewModel().isSaveEnabled());
        } else if (Intrinsics.areEqual(view, this.insteadButton)) {
            if (this.callback != null) this.callback.invoke(1, getViewModel().isSaveEnabled());
        }
    }

    /**
     * True only when the box is checked and at least one fraction differs from 1.0. For example,
     * size 0.5 with quality 1.0 gives true, while both at 1.0 give false even though the box is
     * checked.
     */
    private final void updateCompressFlag() {
        getViewModel().setCompressFlag(this.saveTipCheckBox != null && this.saveTipCheckBox.isChecked() && (getViewModel().getQualityFraction() != 1.0f || getViewModel().getSizeFraction() != 1.0f));
    }

    /**
     * Cancelling throws away the choices made in this dialog by resetting the view model, and the
     * reset also clears the flags.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        resetParams();
        Log.e(TAG, "onCancel");
    }

    /**
     * Puts both fractions back to 1.0, meaning full size and quality, and turns both compression
     * flags off. The bars and checkbox themselves are left as they are.
     */
    public final void resetParams() {
        getViewModel().setSizeFraction(1.0f);
        getViewModel().setQualityFraction(1.0f);
        getViewModel().setCompressFlag(false);
        getViewModel().setCompressOn(false);
        Log.i(TAG, "resetParams");
    }

    /**
     * Only the release of a drag acts, and progress during the drag is ignored. The order matters:
     * snapping comes first, because computeSeekFraction only maps stop positions correctly. An
     * unsnapped 37 out of 100 would map to 1.0 on the three-stop path.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            snapProgress(seekBar);
            if (Intrinsics.areEqual(seekBar, qualitySeekBar)) {
                getViewModel().setQualityFraction(computeSeekFraction(seekBar));
            } else {
                getViewModel().setSizeFraction(computeSeekFraction(seekBar));
            }
            // The first argument is true for the size bar, so updatePointViews updates that bar's
            // points.
            updatePointViews(Intrinsics.areEqual(seekBar, sizeSeekBar), seekBar.getProgress());
            updateCompressFlag();
            updateButtonStates();
        }
    };

    /**
     * On the three-stop path the thresholds 25 and 75 are fixed, while the targets come from the
     * bar's own max. With max 100, a release at 30 becomes 50 and a release at 80 becomes 100. On
     * the two-step path a release at 40 becomes 0 and one at 50 becomes the max.
     */
    private final void snapProgress(SeekBar seekBar) {
        // The size bar has only two steps in half-size mode or for mid-sized videos
        if (!Intrinsics.areEqual(seekBar, this.qualitySeekBar)) {
            boolean twoSteps = getViewModel().isHalfSizeMode();
            if (!twoSteps) {
                int videoSize = getViewModel().getVideoSize();
                // This uses the same 321 to 640 range that updateSizeOptions treats as two-stop
                // and computeSeekFraction maps to 0.5 or 1.0.
                twoSteps = 321 <= videoSize && videoSize < 641;
            }
            if (twoSteps) {
                if (seekBar.getProgress() < this.midValue) {
                    seekBar.setProgress(this.minValue);
                } else {
                    seekBar.setProgress(seekBar.getMax());
                }
                return;
            }
        }
        if (seekBar.getProgress() < 25) {
            seekBar.setProgress(this.minValue);
        } else if (seekBar.getProgress() < 75) {
            seekBar.setProgress(seekBar.getMax() / 2);
        } else {
            seekBar.setProgress(seekBar.getMax());
        }
    }

    /**
     * While the view model reports the buttons as locked, they keep whatever state they already
     * have.
     */
    private final void updateButtonStates() {
        if (getViewModel().isButtonsLocked()) return;

        // Saving is disabled while compression is off or left at full size and quality
        boolean disableButtons = false;
        if (!getViewModel().isButtonsLocked()) {
            CheckBox saveTip = this.saveTipCheckBox;
            disableButtons = saveTip == null || !saveTip.isChecked()
                    || (getViewModel().getSizeFraction() == 1.0f && getViewModel().getQualityFraction() == 1.0f);
        }

        if (disableButtons) {
            // Disabled buttons are also faded to 30% alpha so that the disabled state is visible.
            if (this.addButton != null) this.addButton.setEnabled(false);
            if (this.addButton != null) this.addButton.setAlpha(0.3f);
            if (this.insteadButton != null) this.insteadButton.setEnabled(false);
            if (this.insteadButton != null) this.insteadButton.setAlpha(0.3f);
        } else {
            if (this.addButton != null) this.addButton.setEnabled(true);
            if (this.addButton != null) this.addButton.setAlpha(1.0f);
            if (this.insteadButton != null) this.insteadButton.setEnabled(true);
            if (this.insteadButton != null) this.insteadButton.setAlpha(1.0f);
        }
    }

    /**
     * sizeBar selects the size bar (true) or the quality bar (false). The point at the current stop is
     * hidden and the others are shown. Values other than 0, 50 and 100 change nothing.
     */
    private final void updatePointViews(boolean sizeBar, int progress) {
        View firstPoint;
        View thirdPoint;
        View secondPoint;

        if (!sizeBar) {
            if (progress == this.minValue) {
                firstPoint = this.qualityFirstPointView;
                if (firstPoint != null) firstPoint.setVisibility(View.GONE);
                secondPoint = this.qualitySecondPointView;
                if (secondPoint != null) secondPoint.setVisibility(View.VISIBLE);
                thirdPoint = this.qualityThirdPointView;
                if (thirdPoint != null) thirdPoint.setVisibility(View.VISIBLE);
                return;
            }
            if (progress == this.midValue) {
                firstPoint = this.qualityFirstPointView;
                if (firstPoint != null) firstPoint.setVisibility(View.VISIBLE);
                secondPoint = this.qualitySecondPointView;
                if (secondPoint != null) secondPoint.setVisibility(View.GONE);
                thirdPoint = this.qualityThirdPointView;
                if (thirdPoint != null) thirdPoint.setVisibility(View.VISIBLE);
                return;
            }
            if (progress == this.maxValue) {
                firstPoint = this.qualityFirstPointView;
                if (firstPoint != null) firstPoint.setVisibility(View.VISIBLE);
                secondPoint = this.qualitySecondPointView;
                if (secondPoint != null) secondPoint.setVisibility(View.VISIBLE);
                thirdPoint = this.qualityThirdPointView;
                if (thirdPoint != null) thirdPoint.setVisibility(View.GONE);
                return;
            }
            return;
        }

        if (progress == this.minValue) {
            firstPoint = this.sizeFirstPointView;
            if (firstPoint != null) firstPoint.setVisibility(View.GONE);
            // The middle size point is only shown again when the size bar has three stops, that is
            // outside half-size mode with a video larger than 640. In two-stop modes it stays
            // hidden, as updateSizeOptions left it.
            if (!getViewModel().isHalfSizeMode() && getViewModel().getVideoSize() > 640) {
                secondPoint = this.sizeSecondPointView;
                if (secondPoint != null) secondPoint.setVisibility(View.VISIBLE);
            }
            View thirdPointSz = this.sizeThirdPointView;
            if (thirdPointSz != null) thirdPointSz.setVisibility(View.VISIBLE);
            return;
        }
        if (progress == this.midValue) {
            firstPoint = this.sizeFirstPointView;
            if (firstPoint != null) firstPoint.setVisibility(View.VISIBLE);
            View secondPointSz = this.sizeSecondPointView;
            if (secondPointSz != null) secondPointSz.setVisibility(View.GONE);
            View thirdPointSz = this.sizeThirdPointView;
            if (thirdPointSz != null) thirdPointSz.setVisibility(View.VISIBLE);
            return;
        }
        if (progress == this.maxValue) {
            firstPoint = this.sizeFirstPointView;
            if (firstPoint != null) firstPoint.setVisibility(View.VISIBLE);
            if (!getViewModel().isHalfSizeMode() && getViewModel().getVideoSize() > 640) {
                secondPoint = this.sizeSecondPointView;
                if (secondPoint != null) secondPoint.setVisibility(View.VISIBLE);
            }
            View thirdPointSz = this.sizeThirdPointView;
            if (thirdPointSz != null) thirdPointSz.setVisibility(View.GONE);
        }
    }

    // Maps the snapped seek bar position to a scale fraction
    private final float computeSeekFraction(SeekBar seekBar) {
        // In half-size mode the size bar maps 0 to 0.25 and any other position to 0.5, so its
        // maximum means half size.
        if (getViewModel().isHalfSizeMode() && !Intrinsics.areEqual(seekBar, this.qualitySeekBar)) {
            float progress = (seekBar.getProgress() * 1.0f) / seekBar.getMax();
            return progress != 0.0f ? 0.5f : 0.25f;
        }

        int videoSize = getViewModel().getVideoSize();
        // For a video size from 321 to 640 the size bar maps 0 to 0.5 and any other position to
        // 1.0. The quality bar always falls through to the general mapping.
        if (321 <= videoSize && videoSize < 641) {
            if (!Intrinsics.areEqual(seekBar, this.qualitySeekBar)) {
                float progress = (seekBar.getProgress() * 1.0f) / seekBar.getMax();
                return progress != 0.0f ? 1.0f : 0.5f;
            }
        }

        // The general mapping sends 0 to 0.25, exactly half of max to 0.5 and anything else to
        // 1.0. With max 100, progress 50 gives 0.5 and progress 100 gives 1.0.
        float progress = (seekBar.getProgress() * 1.0f) / seekBar.getMax();
        if (progress != 0.0f) {
            return progress == 0.5f ? 0.5f : 1.0f;
        }
        return 0.25f;
    }

    /**
     * Tries the stops in the order min, max, half and keeps the first whose mapped fraction equals
     * the target. For example, a half-size size bar with target 0.5 misses at 0 (0.25) and matches
     * at the max. When no stop matches, the progress becomes fraction times 100, so 0.75 gives 75.
     * These trial settings leave the view model unchanged, because the listener's
     * onProgressChanged does nothing.
     */
    private final void setProgressForFraction(SeekBar seekBar, float fraction) {
        int[] stops = {this.minValue, seekBar.getMax(), seekBar.getMax() / 2};
        for (int stop : stops) {
            seekBar.setProgress(stop);
            if (computeSeekFraction(seekBar) == fraction) return;
        }
        seekBar.setProgress((int)(fraction * 100.0f));
    }

    /**
     * Does nothing unless the view model says compression was checked. It then re-checks the box
     * and shows the parameter area and spacer before positioning both bars.
     */
    private final void restoreParams() {
        if (!getViewModel().isCompressChecked()) return;

        CheckBox checkBox = this.saveTipCheckBox;
        // setChecked does not fire the click listener, so the compress flags are not recomputed
        // here.
        if (checkBox != null) checkBox.setChecked(getViewModel().isCompressChecked());

        View compressLayout = this.compressParaLayout;
        if (compressLayout != null) compressLayout.setVisibility(getViewModel().isCompressChecked() ? View.VISIBLE : View.GONE);

        View bottomSpace = this.bottomSpaceView;
        if (bottomSpace != null) bottomSpace.setVisibility(getViewModel().isCompressChecked() ? View.VISIBLE : View.GONE);

        SeekBar qualitySeek = this.qualitySeekBar;
        // A fraction becomes the stop of that bar that maps back to it, and is then snapped to a
        // stop.
        if (qualitySeek != null) setProgressForFraction(qualitySeek, getViewModel().getQualityFraction());

        SeekBar sizeSeek = this.sizeSeekBar;
        if (sizeSeek != null) setProgressForFraction(sizeSeek, getViewModel().getSizeFraction());

        // Snapping afterwards turns a fallback value such as 75 into a real stop; values that
        // already sit on a stop stay where they are.
        if (this.qualitySeekBar != null && this.sizeSeekBar != null) {
            snapProgress(this.sizeSeekBar);
            snapProgress(this.qualitySeekBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding has to come before restoreParams, which needs the looked-up bars and checkbox.
        // Without them, restoring would find only null fields and change nothing.
        if (this.needsViewInit) {
            bindViews();
            bindListeners();
            updateButtonStates();
            this.needsViewInit = false;
        }
        if (this.pendingParamsUpdate) {
            restoreParams();
            this.pendingParamsUpdate = false;
        }
    }

    /**
     * Only stored in the view model. bindViews reads it through isCompressAllowed, so it matters
     * only when set before the first onResume.
     */
    public final void setCompressEnabled(boolean enabled) {
        getViewModel().setCompressEnabled(enabled);
    }

    /**
     * In half-size mode the size fraction starts at 0.5, the value that the size bar's maximum
     * maps to in that mode.
     */
    public final void setHalfSizeEnabled(boolean enabled) {
        getViewModel().setHalfSizeEnabled(enabled);
        if (getViewModel().isHalfSizeMode()) {
            getViewModel().setSizeFraction(0.5f);
        }
    }

    /**
     * The int casts truncate toward zero, so 12.9 is stored as 12.
     */
    public final void setCutSizeValue(float cutSize, float audioSize) {
        Log.i(TAG, "video info setCutSizeValue -->" + cutSize + ", audioSize-->" + audioSize);
        getViewModel().setCutSize((int) cutSize);
        getViewModel().setAudioSize((int) audioSize);
    }

    /**
     * Must be set before the dialog resumes so that the next onResume calls restoreParams.
     */
    public final void setPendingParams(boolean pending) {
        this.pendingParamsUpdate = pending;
    }

    public final void setSizeLimit(int sizeLimit) {
        getViewModel().setSizeLimit(sizeLimit);
    }

    /**
     * Rejects null through Kotlin's parameter check.
     */
    public final void setCallback(Function2<? super Integer, ? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    /**
     * All four values are passed to the view model unchanged.
     */
    public final void setSaveParams(int size, int quality, int limit, int flag) {
        getViewModel().setSaveSize(size);
        getViewModel().setSaveQuality(quality);
        getViewModel().setSaveLimit(limit);
        getViewModel().setSaveFlag(flag);
    }

    public final void setTipChecked(boolean checked) {
        getViewModel().setTipChecked(checked);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
