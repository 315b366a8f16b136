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

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import viewmodel.DivideViewModel;

import kotlin.Unit;

/**
 * Dialog for choosing whether to compress a cut video and by which size and quality step. The
 * choices live in the view model, and the button presses are passed to the callback.
 */
public final class SaveDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final Companion companion = new Companion(null);
    private static final String TAG = "SaveDialogFragment";

    private Function2<? super Integer, ? super Boolean, Unit> callback;
    private AlertDialog dialog;
    private CheckBox saveTipCheckBox;
    private RelativeLayout compressParaLayout;
    private SeekBar sizeSeekBar;
    private SeekBar qualitySeekBar;
    private TextView insteadButton;
    private TextView addButton;
    private TextView resultSizeText;

    private final int minValue;
    private final int maxValue;
    private final int midValue;

    private boolean pendingParamsUpdate;
    private boolean needsViewInit;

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
        // The stops are 0, 50 and 100. midValue uses integer division.
        this.midValue = maxValue / 2;
    }

    public final void dismissDialog() {
        AlertDialog currentDialog = this.dialog;
        if (currentDialog != null) {
            if (currentDialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            currentDialog.dismiss();
        }
    }

    /**
     * Throws if setViewModel has not been called, so it must be called before the dialog resumes
     * or any setter below runs.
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
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog builder = new AlertDialog.Builder(requireContext())
                .setTitle(null)
                .setView(LayoutIds.save_dialog_layout)
                .create();
        Intrinsics.checkNotNullExpressionValue(builder, "Builder(requireContext()\u2026ut)\n            .create()");
        this.dialog = builder;
        if (builder == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        builder.setCanceledOnTouchOutside(true);
        // Makes the next onResume bind views and listeners against this new dialog.
        this.needsViewInit = true;
        AlertDialog dialog = this.dialog;
        if (dialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        return dialog;
    }

    private final void bindViews() {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.saveTipCheckBox = alertDialog.findViewById(ViewIds.save_tip_check_box);
        AlertDialog alertDialog2 = this.dialog;
        if (alertDialog2 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.compressParaLayout = alertDialog2.findViewById(ViewIds.compress_para_layout);
        AlertDialog alertDialog3 = this.dialog;
        if (alertDialog3 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeSeekBar = alertDialog3.findViewById(ViewIds.save_size_seek_bar);
        AlertDialog alertDialog4 = this.dialog;
        if (alertDialog4 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualitySeekBar = alertDialog4.findViewById(ViewIds.save_quality_seek_bar);
        AlertDialog alertDialog5 = this.dialog;
        if (alertDialog5 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.insteadButton = alertDialog5.findViewById(ViewIds.save_instead);
        AlertDialog alertDialog6 = this.dialog;
        if (alertDialog6 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.addButton = alertDialog6.findViewById(ViewIds.save_add);
        AlertDialog alertDialog7 = this.dialog;
        if (alertDialog7 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.resultSizeText = alertDialog7.findViewById(ViewIds.save_result_size);

        // Both bars start at their top stop, which matches the default fractions of 1.0.
        SeekBar seekBar = this.sizeSeekBar;
        int max = seekBar != null ? seekBar.getMax() : this.minValue;
        SeekBar seekBar2 = this.sizeSeekBar;
        if (seekBar2 != null) seekBar2.setProgress(max);

        SeekBar seekBar3 = this.qualitySeekBar;
        int max2 = seekBar3 != null ? seekBar3.getMax() : this.minValue;
        SeekBar seekBar4 = this.qualitySeekBar;
        if (seekBar4 != null) seekBar4.setProgress(max2);

        AlertDialog alertDialog8 = this.dialog;
        if (alertDialog8 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.halfSizeText = alertDialog8.findViewById(ViewIds.half_size);
        AlertDialog alertDialog9 = this.dialog;
        if (alertDialog9 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.originSizeText = alertDialog9.findViewById(ViewIds.origin_size);
        AlertDialog alertDialog10 = this.dialog;
        if (alertDialog10 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.smallestSizeText = alertDialog10.findViewById(ViewIds.smallest_size);
        AlertDialog alertDialog11 = this.dialog;
        if (alertDialog11 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.bottomSpaceView = alertDialog11.findViewById(ViewIds.save_dialog_bottom_space);

        AlertDialog alertDialog12 = this.dialog;
        if (alertDialog12 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeText = alertDialog12.findViewById(ViewIds.size);
        AlertDialog alertDialog13 = this.dialog;
        if (alertDialog13 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeParaLayout = alertDialog13.findViewById(ViewIds.size_para_layout);
        AlertDialog alertDialog14 = this.dialog;
        if (alertDialog14 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeSeekBarLayout = alertDialog14.findViewById(ViewIds.size_seek_bar_layout);
        AlertDialog alertDialog15 = this.dialog;
        if (alertDialog15 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeFirstPointView = alertDialog15.findViewById(ViewIds.size_first_point_view);
        AlertDialog alertDialog16 = this.dialog;
        if (alertDialog16 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeSecondPointView = alertDialog16.findViewById(ViewIds.size_second_point_view);
        AlertDialog alertDialog17 = this.dialog;
        if (alertDialog17 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.sizeThirdPointView = alertDialog17.findViewById(ViewIds.size_third_point_view);

        AlertDialog alertDialog18 = this.dialog;
        if (alertDialog18 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualityText = alertDialog18.findViewById(ViewIds.quality);
        AlertDialog alertDialog19 = this.dialog;
        if (alertDialog19 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualityParaLayout = alertDialog19.findViewById(ViewIds.quality_para_layout);
        AlertDialog alertDialog20 = this.dialog;
        if (alertDialog20 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualitySeekBarLayout = alertDialog20.findViewById(ViewIds.quality_seek_bar_layout);
        AlertDialog alertDialog21 = this.dialog;
        if (alertDialog21 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualityFirstPointView = alertDialog21.findViewById(ViewIds.quality_first_point_view);
        AlertDialog alertDialog22 = this.dialog;
        if (alertDialog22 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualitySecondPointView = alertDialog22.findViewById(ViewIds.quality_second_point_view);
        AlertDialog alertDialog23 = this.dialog;
        if (alertDialog23 == null) Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        this.qualityThirdPointView = alertDialog23.findViewById(ViewIds.quality_third_point_view);

        updateSizeOptions();

        // Where compression is not allowed, the checkbox is hidden, so the compress controls can
        // never be opened.
        if (!getViewModel().isCompressAllowed()) {
            CheckBox checkBox = this.saveTipCheckBox;
            if (checkBox != null) checkBox.setVisibility(8);
            View bottomSpace = this.bottomSpaceView;
            if (bottomSpace != null) bottomSpace.setVisibility(8);
        }

        // At the top stop the third point is hidden on both bars.
        updatePointViews(true, this.maxValue);
        updatePointViews(false, this.maxValue);
    }

    /**
     * Fits the size and quality controls to the video. Size controls are hidden up to 320, become
     * two stops up to 640 or in half-size mode, and keep three stops otherwise. Quality controls
     * are hidden at a bitrate of 2,000,000 or less.
     */
    private final void updateSizeOptions() {
        // This branch returns early, so in half-size mode it applies the bitrate check itself
        // before returning.
        if (getViewModel().isHalfSizeMode()) {
            TextView originSizeText = this.originSizeText;
            if (originSizeText != null) originSizeText.setText(getResources().getString(StringIds.video_cut_half_size));
            TextView halfSizeText = this.halfSizeText;
            if (halfSizeText != null) halfSizeText.setVisibility(8);
            View sizeSecond = this.sizeSecondPointView;
            if (sizeSecond != null) sizeSecond.setVisibility(8);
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
                TextView halfSizeText2 = this.halfSizeText;
                if (halfSizeText2 != null) halfSizeText2.setVisibility(8);
                View sizeSecond2 = this.sizeSecondPointView;
                if (sizeSecond2 != null) sizeSecond2.setVisibility(8);
            }
        }

        if (getViewModel().getBitrate() <= 2000000) {
            hideQualityViews();
        }
    }

    private final void hideSizeViews() {
        View sizeText = this.sizeText;
        if (sizeText != null) sizeText.setVisibility(8);
        View sizeParaLayout = this.sizeParaLayout;
        if (sizeParaLayout != null) sizeParaLayout.setVisibility(8);
        View sizeSeekBarLayout = this.sizeSeekBarLayout;
        if (sizeSeekBarLayout != null) sizeSeekBarLayout.setVisibility(8);
    }

    private final void hideQualityViews() {
        View qualityText = this.qualityText;
        if (qualityText != null) qualityText.setVisibility(8);
        View qualityParaLayout = this.qualityParaLayout;
        if (qualityParaLayout != null) qualityParaLayout.setVisibility(8);
        View qualitySeekBarLayout = this.qualitySeekBarLayout;
        if (qualitySeekBarLayout != null) qualitySeekBarLayout.setVisibility(8);
    }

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

    @Override
    public void onClick(View view) {
        if (Intrinsics.areEqual(view, this.saveTipCheckBox)) {
            CheckBox saveTip = this.saveTipCheckBox;
            // The click listener runs after the checkbox has toggled, so isChecked() already holds
            // the new state.
            if (saveTip != null && saveTip.isChecked()) {
                View paraLayout = this.compressParaLayout;
                if (paraLayout != null) paraLayout.setVisibility(0);
                View bottomSpace = this.bottomSpaceView;
                if (bottomSpace != null) bottomSpace.setVisibility(0);
                // The flag is computed before compressOn is set; it depends only on the checkbox
                // and the fractions.
                updateCompressFlag();
                getViewModel().setCompressOn(true);
            } else {
                View paraLayout2 = this.compressParaLayout;
                if (paraLayout2 != null) paraLayout2.setVisibility(8);
                View bottomSpace2 = this.bottomSpaceView;
                if (bottomSpace2 != null) bottomSpace2.setVisibility(8);
                getViewModel().setCompressFlag(false);
                getViewModel().setCompressOn(false);
            }
            updateButtonStates();
        } else if (Intrinsics.areEqual(view, this.addButton)) {
            // The callback receives a code for the pressed button together with the view model's
            // save-enabled state.
            Function2<? super Integer, ? super Boolean, Unit> cb = this.callback;
            if (cb != null) cb.invoke(2, getViewModel().isSaveEnabled());
        } else if (Intrinsics.areEqual(view, this.insteadButton)) {
            Function2<? super Integer, ? super Boolean, Unit> cb2 = this.callback;
            if (cb2 != null) cb2.invoke(1, getViewModel().isSaveEnabled());
        }
    }

    /**
     * The compress flag is true only when the box is checked and at least one fraction is below
     * full, because full size and full quality mean there is nothing to compress.
     */
    private final void updateCompressFlag() {
        getViewModel().setCompressFlag(this.saveTipCheckBox != null && this.saveTipCheckBox.isChecked() && (getViewModel().getQualityFraction() != 1.0f || getViewModel().getSizeFraction() != 1.0f));
    }

    /**
     * Cancelling, by back or by a touch outside the dialog, discards the chosen settings.
     * dismissDialog does not pass through here, so a dismiss keeps them.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        super.onCancel(dialogInterface);
        resetParams();
        Log.e(TAG, "onCancel");
    }

    /**
     * Returns the view model to full size, full quality and compression off.
     */
    public final void resetParams() {
        getViewModel().setSizeFraction(1.0f);
        getViewModel().setQualityFraction(1.0f);
        getViewModel().setCompressFlag(false);
        getViewModel().setCompressOn(false);
        Log.i(TAG, "resetParams");
    }

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        }

        // Only the release of a drag is acted on, so fractions change once per gesture. Snapping
        // comes first so that the fraction and the points read the stop, not the raw drag
        // position.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            snapProgress(seekBar);
            if (Intrinsics.areEqual(seekBar, qualitySeekBar)) {
                getViewModel().setQualityFraction(computeSeekFraction(seekBar));
            } else {
                getViewModel().setSizeFraction(computeSeekFraction(seekBar));
            }
            updatePointViews(Intrinsics.areEqual(seekBar, sizeSeekBar), seekBar.getProgress());
            updateCompressFlag();
            updateButtonStates();
        }
    };

    /**
     * Rounds the bar to the nearest stop so that computeSeekFraction and updatePointViews only
     * ever see exact positions. The 25 and 75 cutoffs assume a max of 100: 30 becomes 50 and 80
     * becomes 100.
     */
    private final void snapProgress(SeekBar seekBar) {
        // The size bar has only two steps in half-size mode or for mid-sized videos
        if (!Intrinsics.areEqual(seekBar, this.qualitySeekBar)) {
            boolean twoSteps = getViewModel().isHalfSizeMode();
            if (!twoSteps) {
                int videoSize = getViewModel().getVideoSize();
                twoSteps = 321 <= videoSize && videoSize < 641;
            }
            if (twoSteps) {
                // On a two-stop bar, anything below the middle drops to 0 and the rest jumps to
                // max, so 30 becomes 0 and 60 becomes 100.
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
     * Disables and fades both save buttons while compression is unchecked or left at full size and
     * quality. A locked view model leaves the buttons exactly as they are.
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
            TextView add3 = this.addButton;
            if (add3 != null) add3.setEnabled(false);
            TextView add4 = this.addButton;
            if (add4 != null) add4.setAlpha(0.3f);
            TextView instead3 = this.insteadButton;
            if (instead3 != null) instead3.setEnabled(false);
            TextView instead4 = this.insteadButton;
            if (instead4 != null) instead4.setAlpha(0.3f);
        } else {
            TextView add5 = this.addButton;
            if (add5 != null) add5.setEnabled(true);
            TextView add6 = this.addButton;
            if (add6 != null) add6.setAlpha(1.0f);
            TextView instead5 = this.insteadButton;
            if (instead5 != null) instead5.setEnabled(true);
            TextView instead6 = this.insteadButton;
            if (instead6 != null) instead6.setAlpha(1.0f);
        }
    }

    /**
     * z selects the size bar (true) or the quality bar (false). The point at the current stop is
     * hidden and the others are shown. Values other than 0, 50 and 100 change nothing.
     */
    private final void updatePointViews(boolean z, int i) {
        View firstPoint;
        View thirdPoint;
        View secondPoint;

        if (!z) {
            if (i == this.minValue) {
                firstPoint = this.qualityFirstPointView;
                if (firstPoint != null) firstPoint.setVisibility(8);
                secondPoint = this.qualitySecondPointView;
                if (secondPoint != null) secondPoint.setVisibility(0);
                thirdPoint = this.qualityThirdPointView;
                if (thirdPoint != null) thirdPoint.setVisibility(0);
                return;
            }
            if (i == this.midValue) {
                firstPoint = this.qualityFirstPointView;
                if (firstPoint != null) firstPoint.setVisibility(0);
                secondPoint = this.qualitySecondPointView;
                if (secondPoint != null) secondPoint.setVisibility(8);
                thirdPoint = this.qualityThirdPointView;
                if (thirdPoint != null) thirdPoint.setVisibility(0);
                return;
            }
            if (i == this.maxValue) {
                firstPoint = this.qualityFirstPointView;
                if (firstPoint != null) firstPoint.setVisibility(0);
                secondPoint = this.qualitySecondPointView;
                if (secondPoint != null) secondPoint.setVisibility(0);
                thirdPoint = this.qualityThirdPointView;
                if (thirdPoint != null) thirdPoint.setVisibility(8);
                return;
            }
            return;
        }

        if (i == this.minValue) {
            firstPoint = this.sizeFirstPointView;
            if (firstPoint != null) firstPoint.setVisibility(8);
            // The middle size point only exists for full-mode videos above 640, so it is left
            // hidden on two-stop bars.
            if (!getViewModel().isHalfSizeMode() && getViewModel().getVideoSize() > 640) {
                secondPoint = this.sizeSecondPointView;
                if (secondPoint != null) secondPoint.setVisibility(0);
            }
            View thirdPointSz = this.sizeThirdPointView;
            if (thirdPointSz != null) thirdPointSz.setVisibility(0);
            return;
        }
        if (i == this.midValue) {
            firstPoint = this.sizeFirstPointView;
            if (firstPoint != null) firstPoint.setVisibility(0);
            View secondPointSz = this.sizeSecondPointView;
            if (secondPointSz != null) secondPointSz.setVisibility(8);
            View thirdPointSz = this.sizeThirdPointView;
            if (thirdPointSz != null) thirdPointSz.setVisibility(0);
            return;
        }
        if (i == this.maxValue) {
            firstPoint = this.sizeFirstPointView;
            if (firstPoint != null) firstPoint.setVisibility(0);
            if (!getViewModel().isHalfSizeMode() && getViewModel().getVideoSize() > 640) {
                secondPoint = this.sizeSecondPointView;
                if (secondPoint != null) secondPoint.setVisibility(0);
            }
            View thirdPointSz = this.sizeThirdPointView;
            if (thirdPointSz != null) thirdPointSz.setVisibility(8);
        }
    }

    // Maps the snapped seek bar position to a scale fraction
    private final float computeSeekFraction(SeekBar seekBar) {
        float f = 0.25f;
        // In half-size mode the size bar has two stops: the top gives 0.5 and the bottom gives
        // 0.25.
        if (getViewModel().isHalfSizeMode() && !Intrinsics.areEqual(seekBar, this.qualitySeekBar)) {
            float progress = (seekBar.getProgress() * 1.0f) / seekBar.getMax();
            return (progress != 0.0f ? 0 : 1) == 0 ? 0.5f : f;
        }

        int videoSize = getViewModel().getVideoSize();
        // Videos from 321 to 640 get a two-stop size bar: the top gives 1.0 and the bottom gives
        // 0.5. This range must match snapProgress and updatePointViews.
        if (321 <= videoSize && videoSize < 641) {
            if (!Intrinsics.areEqual(seekBar, this.qualitySeekBar)) {
                float progress2 = (seekBar.getProgress() * 1.0f) / seekBar.getMax();
                return (progress2 != 0.0f ? 0 : 1) == 0 ? 1.0f : 0.5f;
            }
        }

        float progress3 = (seekBar.getProgress() * 1.0f) / seekBar.getMax();
        if ((progress3 == 0.0f ? 1 : 0) == 0) {
            return (progress3 != 0.5f ? 0 : 1) != 0 ? 0.5f : 1.0f;
        }
        return f;
    }

    private final void setProgressForFraction(SeekBar seekBar, float fraction) {
        int[] stops = {this.minValue, seekBar.getMax(), seekBar.getMax() / 2};
        for (int stop : stops) {
            seekBar.setProgress(stop);
            if (computeSeekFraction(seekBar) == fraction) return;
        }
        seekBar.setProgress((int)(fraction * 100.0f));
    }

    private final void restoreParams() {
        // Does nothing unless the view model says compression was checked, so the defaults set in
        // bindViews stay in place.
        if (!getViewModel().isCompressChecked()) return;

        CheckBox checkBox = this.saveTipCheckBox;
        if (checkBox != null) checkBox.setChecked(getViewModel().isCompressChecked());

        View compressLayout = this.compressParaLayout;
        if (compressLayout != null) compressLayout.setVisibility(getViewModel().isCompressChecked() ? 0 : 8);

        View bottomSpace = this.bottomSpaceView;
        if (bottomSpace != null) bottomSpace.setVisibility(getViewModel().isCompressChecked() ? 0 : 8);

        SeekBar qualitySeek = this.qualitySeekBar;
        // A fraction becomes the stop of that bar that maps back to it, and is then snapped to a
        // stop.
        if (qualitySeek != null) setProgressForFraction(qualitySeek, getViewModel().getQualityFraction());

        SeekBar sizeSeek = this.sizeSeekBar;
        if (sizeSeek != null) setProgressForFraction(sizeSeek, getViewModel().getSizeFraction());

        if (this.qualitySeekBar != null && this.sizeSeekBar != null) {
            snapProgress(this.sizeSeekBar);
            snapProgress(this.qualitySeekBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up here rather than in onCreateDialog because an AlertDialog builds its
        // content only when it is shown, and DialogFragment shows it in onStart. The flag keeps
        // bindViews to one run per created dialog.
        if (this.needsViewInit) {
            bindViews();
            bindListeners();
            updateButtonStates();
            this.needsViewInit = false;
        }
        // Runs after the view setup above, so restoreParams can write to bars that are already
        // bound.
        if (this.pendingParamsUpdate) {
            restoreParams();
            this.pendingParamsUpdate = false;
        }
    }

    public final void setCompressEnabled(boolean z) {
        getViewModel().setCompressEnabled(z);
    }

    public final void setHalfSizeEnabled(boolean z) {
        getViewModel().setHalfSizeEnabled(z);
        // In half-size mode the size fraction starts at 0.5, which is what the top stop of the
        // two-stop size bar maps to.
        if (getViewModel().isHalfSizeMode()) {
            getViewModel().setSizeFraction(0.5f);
        }
    }

    public final void setCutSizeValue(float f, float f2) {
        Log.i(TAG, "video info setCutSizeValue -->" + f + ", audioSize-->" + f2);
        // The fraction is truncated toward zero, so 12.9 is stored as 12.
        getViewModel().setCutSize((int) f);
        DivideViewModel divideViewModel = getViewModel();
        int audioSize = (int) f2;
        divideViewModel.setAudioSize(audioSize);
    }

    /**
     * When set, the next onResume reloads the checkbox and bar positions from the view model.
     */
    public final void setPendingParams(boolean z) {
        this.pendingParamsUpdate = z;
    }

    public final void setSizeLimit(int i) {
        getViewModel().setSizeLimit(i);
    }

    public final void setCallback(Function2<? super Integer, ? super Boolean, Unit> function2) {
        Intrinsics.checkNotNullParameter(function2, "callback");
        this.callback = function2;
    }

    public final void setSaveParams(int i, int i2, int i3, int i4) {
        getViewModel().setSaveSize(i);
        getViewModel().setSaveQuality(i2);
        getViewModel().setSaveLimit(i3);
        getViewModel().setSaveFlag(i4);
    }

    public final void setTipChecked(boolean z) {
        getViewModel().setTipChecked(z);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
