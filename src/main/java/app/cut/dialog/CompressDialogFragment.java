/*
 * Shows a progress dialog for a running video compression and turns every way of cancelling it
 * into a call that stops VideoCompressor and notifies the caller. onCreateDialog builds the
 * dialog. onResume looks up the progress bar and the two text views inside it, so updateProgress
 * only changes the screen once a resume has run; before that, posted updates find null fields and
 * are dropped. updateProgress may be called from any thread, because it posts the work to the main
 * looper. A static flag set through Companion is shared by every instance, and when it is false
 * each resume dismisses the dialog at once.
 */
package app.cut.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.util.ResourceUtil;
import app.util.VideoCompressor;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class CompressDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();
    /**
     * Static, so one value is shared by all instances of this fragment; read on every onResume to
     * decide whether the dialog stays open.
     */
    private static boolean keepDialog;
    private AlertDialog mDialog;
    private Function0<Unit> mCancelCallback;
    private TextView mProgressCountText;
    private TextView mProgressText;
    private ProgressBar mProgressBar;
    /**
     * Bound to the main looper so a worker thread can report progress without touching views
     * directly.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once in the constructor and used by both the cancel button and the dialog's cancel
     * listener, so both paths run the same stop-then-notify sequence.
     */
    private Function0<Unit> defaultCancelCallback;

    public CompressDialogFragment() {
        // Stops the running compression, then notifies the caller's cancel callback
        final class DefaultCancelCallback extends Lambda implements Function0 {
            DefaultCancelCallback() {
                super(0);
            }

            /**
             * Stops the compressor before notifying the caller, so the caller's callback runs
             * after the stop request has been made.
             */
            public final void cancel() {
                VideoCompressor.INSTANCE.forceStop();
                Function0 callback = mCancelCallback;
                if (callback != null) {
                    callback.invoke();
                }
                Log.e("CompressDialogFragment", "CompressUtil onCancel:()");
            }

            @Override
            public Object invoke() {
                cancel();
                return Unit.INSTANCE;
            }
        }
        this.defaultCancelCallback = new DefaultCancelCallback();
    }

    /**
     * Exposes the same stop-and-notify callback the dialog uses, so outside code can trigger the
     * identical cancellation.
     */
    public final Function0<Unit> getDefaultCancelCallback() {
        return this.defaultCancelCallback;
    }

    /**
     * Replaces any earlier callback and rejects null; the field is read only when a cancel
     * happens, so it can be set after the dialog is shown.
     */
    public final void setCancelCallback(Function0<Unit> cancelCallback) {
        Intrinsics.checkNotNullParameter(cancelCallback, "cancelCallback");
        this.mCancelCallback = cancelCallback;
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cancel button label is upper-cased through ResourceUtil; the progress views come
        // from the inflated layout and are looked up later, in onResume.
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).setTitle(StringIds.video_cut_compressing)
                .setView(LayoutIds.dialog_progress_compress)
                .setNegativeButton(ResourceUtil.INSTANCE.getUpperString(StringIds.video_cut_cancel), (di, which) -> onCancelButtonClick(this, di, which)).create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "Builder(requireContext()…  }\n            .create()");
        this.mDialog = alertDialog;
        // checkNotNullExpressionValue has already thrown if create() returned null, so these
        // uninitialized-property branches cannot be reached here.
        if (alertDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
            alertDialog = null;
        }
        alertDialog.setCanceledOnTouchOutside(false);
        if (this.mDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        }
        this.mDialog.setOnCancelListener(di -> onDialogCancel(this, di));
        if (this.mDialog != null) {
            return this.mDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        return null;
    }

    /**
     * Stops the compression and notifies the caller before dismissing, so the dialog closes only
     * after the stop request.
     */
    private static final void onCancelButtonClick(CompressDialogFragment this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.defaultCancelCallback.invoke();
        dialog.dismiss();
    }

    private static final void onDialogCancel(CompressDialogFragment this$0, DialogInterface it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.defaultCancelCallback.invoke();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        Function0<Unit> callback = this.mCancelCallback;
        if (callback != null) {
            callback.invoke();
        }
        VideoCompressor.INSTANCE.forceStop();
        Log.e("CompressDialogFragment", "CompressUtil onCancel");
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // The views are looked up on each resume; until the first resume the fields stay null and
        // updateProgressViews skips them.
        if (this.mDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        }
        this.mProgressBar = this.mDialog.findViewById(ViewIds.progressBar);
        if (this.mDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        }
        this.mProgressCountText = this.mDialog.findViewById(ViewIds.tv_count);
        if (this.mDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDialog");
        }
        this.mProgressText = this.mDialog.findViewById(ViewIds.tv_progress);
        // Example: after Companion.keepDialog(false), every resume finds the views and then closes
        // the dialog straight away.
        if (!keepDialog) {
            dismissDialog();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateProgress(int progress, int count, int total) {
        // Example: updateProgress(45, 2, 5) shows the bar at 45, the count as "2/5" and the
        // percentage as "45%" once the main looper runs the posted task.
        mUiHandler.post(() -> updateProgressViews(this, progress, count, total));
    }

    private static final void updateProgressViews(CompressDialogFragment this$0, int progress, int count, int total) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ProgressBar progressBar = this$0.mProgressBar;
        if (progressBar != null) {
            // The second argument requests an animated move to the new value rather than a jump.
            progressBar.setProgress(progress, true);
        }

        TextView countText = this$0.mProgressCountText;
        if (countText != null) {
            countText.setText(count + "/" + total);
        }

        TextView progressText = this$0.mProgressText;
        if (progressText != null) {
            progressText.setText(progress + "%");
        }
    }

    /**
     * Does nothing if onCreateDialog has not yet assigned the dialog.
     */
    public final void dismissDialog() {
        Dialog dialog = this.mDialog;
        if (dialog != null) {
            if (dialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDialog");
                dialog = null;
            }
            dialog.dismiss();
        }
    }

    /**
     * Static accessors for the shared keepDialog flag, so it can be set before any instance
     * exists.
     */
    public static final class Companion {
        private Companion() {
        }

        public final boolean needShowDialog() {
            return CompressDialogFragment.keepDialog;
        }

        public final void keepDialog(boolean keep) {
            CompressDialogFragment.keepDialog = keep;
        }
    }
}
