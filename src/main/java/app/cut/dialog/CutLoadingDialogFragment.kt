/*
 * Shows a non-cancelable loading dialog with a title and a Lottie animation. The dialog is built
 * in onCreateDialog, and the animation starts in onStart. The Cancel button forwards to a callback
 * the host sets. Back-key presses are consumed, so the dialog closes only through dismissSafely or
 * the host's callback. Both the title and the callback are read from fields, so the host sets them
 * before the dialog is shown.
 */
package app.cut.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.resources.LayoutIds
import app.resources.StringIds
import app.resources.ViewIds
import com.airbnb.lottie.LottieAnimationView

class CutLoadingDialogFragment : DialogFragment() {

    /**
     * Assigned only in onCreateDialog. dismissSafely checks isInitialized so it can be called
     * before the dialog exists.
     */
    private lateinit var dialog: Dialog
    private var cancelCallback: (() -> Unit)? = null
    private lateinit var titleView: TextView
    private lateinit var animationView: LottieAnimationView
    /**
     * Zero means no back press has been seen yet.
     */
    private var lastBackPressTime = 0L
    /**
     * Read once, when onCreateDialog sets titleView. A later setTitleResId call does not change a
     * dialog that is already built.
     */
    private var titleRes = StringIds.video_cut_save_dialog_title

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Log.i("CutLoadingDialogFragment", "onCreateDialog")
        val view: View = layoutInflater
            .inflate(LayoutIds.cut_loading_view, null);
        val builder: android.app.AlertDialog.Builder =
            android.app.AlertDialog.Builder(requireContext())
                .setTitle(null)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, ::onNegativeClicked);
        // The local copy is kept in the field so dismissSafely can reach it later.
        val dialog = builder.create().also { this.dialog = it }
        dialog.setCanceledOnTouchOutside(false)
        titleView = view.findViewById<TextView>(ViewIds.title)!!
        titleView.setText(titleRes)
        animationView = view.findViewById(ViewIds.sate_view)!!
        // Together with setCanceledOnTouchOutside(false) and the key listener, this stops outside
        // taps and Back from closing the dialog.
        dialog.setCancelable(false)
        dialog.setOnKeyListener { dialog, keyCode, event -> onBackKeyPressed(dialog, keyCode, event) }
        return dialog
    }

    private fun onNegativeClicked(dialog: DialogInterface?, which: Int) {
        // With no callback set, Cancel just closes the AlertDialog and notifies no one.
        cancelCallback?.invoke()
    }

    /**
     * Every branch for KEYCODE_BACK records the time and returns true, so Back never reaches the
     * dialog. Other keys return false and keep their default handling.
     */
    private fun onBackKeyPressed(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val now = System.currentTimeMillis()
            if (lastBackPressTime == 0L) {
                lastBackPressTime = now
            } else if (now - 1_000 < lastBackPressTime) {
                // 连续点击 2 次
                lastBackPressTime = now
            } else {
                lastBackPressTime = now
            }
            return true
        }
        return false
    }

    fun dismissSafely() {
        try {
            if (::dialog.isInitialized) {
                val context = dialog.context
                // The cast throws if the context is not a ContextWrapper. The catch below logs
                // that case.
                val base = (context as ContextWrapper).baseContext
                if (base is Activity && !base.isFinishing && !base.isDestroyed) {
                    dialog.dismiss()
                }
                // Runs whatever the Activity check decided, so a dialog that is still showing gets
                // dismissed anyway.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        } catch (e: Exception) {
            Log.w("CutLoadingDialogFragment", "dismiss loading error")
        }
    }

    fun setCancelCallback(callback: (() -> Unit)?) {
        this.cancelCallback = callback
    }

    fun setTitleResId(titleResId: Int) {
        titleRes = titleResId
    }

    override fun onStart() {
        Log.i("CutLoadingDialogFragment", "onStart")
        super.onStart()
        // animationView is set in onCreateDialog, which the fragment runs before onStart.
        animationView.playAnimation()
    }

    companion object
}
