/*
 * Rebinds the scan result adapter and resizes the header views for the current orientation.
 * updateLayout is the entry point. When the list is visible, it waits for item animations to
 * finish, rebinds the adapter in the new layout mode, and then uses observeScrollRange to fix the
 * list height after the next layout pass. A hidden list is rebound at once. adjustTipLayout runs
 * on every call and switches the tip text, divider and tip image between their portrait and
 * landscape dimensions.
 */
package app.imageclear

import android.content.res.Configuration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import gallery.clean.ScreenUtil

/**
 * Layout helper for ImageClearMainActivity: rebinds the scan result adapter for the
 * current orientation and sizes the tip views for portrait or landscape.
 */
class ImageClearLayoutHelper(
    private val activity: com.ralsadex.imageclear.activity.ImageClearMainActivity,
    private val scanResultAdapter: gallery.ui.ScanCategoryAdapter,
) {

    /**
     * Post-GlobalLayout listener that:
     * 1. In portrait, sets the RecyclerView height to its scroll range
     * 2. Disables nested scrolling on the RecyclerView
     */
    fun observeScrollRange(config: Configuration? = null) {
        val rv = activity.binding.rv
        // Only a visible list is handled; for a hidden one no listener is added and nested
        // scrolling is left as it is.
        if (rv.visibility != android.view.View.VISIBLE) return

        // A null config falls back to the activity's configuration, read now rather than when the
        // listener fires.
        val cfg = config ?: activity.resources.configuration
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first so it runs once per call; otherwise every
                // later layout pass would resize the list again.
                rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val lp = rv.layoutParams
                if (android.content.res.Configuration.ORIENTATION_PORTRAIT == cfg.orientation) {
                    // In portrait the list gets a fixed height equal to its full content height
                    // (for example 12 rows of 200 px give 2400 px), so every row is laid out at
                    // once; other orientations keep their current height.
                    lp.height = rv.computeVerticalScrollRange()
                }
                // Reassigning the params is what requests a new layout with the changed height.
                rv.layoutParams = lp
            }
        }
        rv.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // With nested scrolling off, the list does not take part in nested scrolling with a
        // scrolling parent.
        rv.isNestedScrollingEnabled = false
    }

    /**
     * Refresh RecyclerView + adapter layout mode.
     * Handles both itemAnimation-running and idle states.
     */
    fun updateLayout(
        config: Configuration?,
        uiState: gallery.model.ScanConfig
    ) {
        val rv = activity.binding.rv

        if (rv.visibility == android.view.View.VISIBLE) {
            val anim = rv.itemAnimator
            if (anim != null) {
                // ItemAnimator.isRunning with a listener calls it at once when nothing is
                // animating, or after all animations finish, so the adapter is never swapped
                // mid-animation.
                anim.isRunning {
                    runAfterAnimation(config, rv)
                }
            }
        } else {
            // A hidden list is rebound straight away, and its height is not recomputed.
            refreshAdapter(config, rv)
        }

        // Runs on both paths and right away, even when the rebind is deferred until animations
        // end.
        adjustTipLayout(uiState)
    }

    private fun runAfterAnimation(config: Configuration?, rv: RecyclerView) {
        // The rebind comes first so that the height measured by observeScrollRange reflects rows
        // in the new layout mode.
        refreshAdapter(config, rv)
        observeScrollRange(config)
    }

    private fun refreshAdapter(config: Configuration?, view: RecyclerView) {
        val cfg = config ?: activity.resources.configuration
        // Detaching the adapter before attaching it again makes the list drop views bound in the
        // old mode and bind new ones in the mode set below.
        view.adapter = null
        val landscape = Configuration.ORIENTATION_LANDSCAPE == cfg.orientation
        // Multi-window mode is passed to the adapter along with orientation.
        val inMulti = activity.isInMultiWindowMode
        scanResultAdapter.setLayoutMode(landscape, inMulti)
        view.adapter = scanResultAdapter
    }

    /**
     * Portrait/landscape tip layout sizing.
     */
    fun adjustTipLayout(uiState: gallery.model.ScanConfig) {
        val res = activity.resources
        // Orientation here comes from ScreenUtil, not from the config given to updateLayout.
        val isLandscape = ScreenUtil.isLandscape(activity)

        if (isLandscape) {
            val txt = activity.binding.txtFirstTip
            // Each view's params are changed in place and then reassigned to trigger a relayout;
            // the casts require margin-capable params from the parent layout.
            val lp = txt.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = res.getDimensionPixelSize(app.res.ClearLayoutDimens.tcl_clean_top_first_txt_width_land)
            lp.topMargin = res.getDimensionPixelSize(app.res.ClearLayoutDimens.tcl_clean_top_first_txt_margin_top_land)
            txt.layoutParams = lp

            val div = activity.binding.topBgDividerLine
            val dlp = div.layoutParams as ViewGroup.MarginLayoutParams
            dlp.bottomMargin = res.getDimensionPixelSize(app.res.ClearLayoutDimens.btn_clear_all_margin_bottom_land)
            div.layoutParams = dlp
        } else {
            val txt = activity.binding.txtFirstTip
            val lp = txt.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = res.getDimensionPixelSize(app.res.ClearLayoutDimens.tcl_clean_top_first_txt_width)
            lp.topMargin = res.getDimensionPixelSize(app.res.ClearLayoutDimens.tcl_clean_top_first_txt_margin_top)
            txt.layoutParams = lp

            val div = activity.binding.topBgDividerLine
            val dlp = div.layoutParams as ViewGroup.MarginLayoutParams
            dlp.bottomMargin = res.getDimensionPixelSize(app.res.ClearLayoutDimens.btn_clear_all_margin_bottom)
            div.layoutParams = dlp
        }

        // The tip image is sized in a second branch on the same flag, with both width and height
        // read from dimension resources.
        val tipImg = activity.binding.imgCleanTip
        val iLP = tipImg.layoutParams as ViewGroup.MarginLayoutParams
        if (isLandscape) {
            iLP.width = res.getDimensionPixelSize(app.res.ClearLayoutDimens.tcl_clean_tip_img_width_land)
            iLP.height = res.getDimensionPixelSize(app.res.ClearLayoutDimens.tcl_clean_tip_img_height_land)
        } else {
            iLP.width = res.getDimensionPixelSize(app.res.ClearLayoutDimens.tcl_clean_tip_img_width)
            iLP.height = res.getDimensionPixelSize(app.res.ClearLayoutDimens.tcl_clean_tip_img_height)
        }
        tipImg.layoutParams = iLP
    }
}
