/*
 * Shows the screen that follows a finished image clean-up. The static start call puts the picture
 * count and the freed byte size into the launching Intent, and initData reads them back to build a
 * highlighted summary line. initData must keep its order: the binding is inflated and set as
 * content first, then the landscape sizes are cached, then initViews fills the views and sizes the
 * tip image. On each configuration change the image is sized again from the cached dimensions.
 */
package com.ralsadex.imageclear.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralsadex.imageclear.activity.base.ImageClearBaseActivity
import imageclear.binding.SuccessBinding
import ext.highlightKeyword
import ext.ActivityUtilsKt.setStatusBarColor
import ext.ActivityUtilsKt.setupToolbar
import app.res.ClearLayoutDimens
import app.res.Colors
import app.res.StringIds
import gallery.clean.ScreenUtil
import app.imageclear.viewmodel.BaseViewModel

/**
 * Extra keys shared by start and initViews; a missing extra falls back to 0 for both the count and
 * the size.
 */
private const val EX_CLEAN_PIC_COUNT = "EX_CLEAN_PIC_COUNT"
private const val EX_CLEAN_SPACE_SIZE = "EX_CLEAN_SPACE_SIZE"

/**
 * @description: 清理成功界面
 */
class ImageClearSuccessActivity : ImageClearBaseActivity() {
    companion object {
        fun start(activity: Activity, picCount: Int, cleanSize: Long) {
            Intent(activity, ImageClearSuccessActivity::class.java).run {
                putExtra(EX_CLEAN_PIC_COUNT, picCount)
                putExtra(EX_CLEAN_SPACE_SIZE, cleanSize)
                activity.startActivity(this)
            }
        }
    }

    private lateinit var binding: SuccessBinding

    /**
     * Cached landscape pixel sizes for the tip image; the initial -2 equals WRAP_CONTENT, so until
     * loadLandscapeSizes runs a landscape layout would just wrap its content.
     */
    private var tipImgWidthLand: Int = -2
    private var tipImgHeightLand: Int = -2

    override fun getDataSource(): BaseViewModel? {
        return null
    }

    override fun initData() {
        setStatusBarColor(this, resources.getColor(Colors.img_clear_status_bg_color, null))
        binding = SuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadLandscapeSizes()
        initViews()
    }

    /**
     * Runs when the activity handles the change itself instead of being recreated, so the image is
     * switched between the landscape and portrait sizing here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateImageLayout()
    }

    private fun loadLandscapeSizes() {
        resources.run {
            tipImgWidthLand =
                getDimensionPixelSize(ClearLayoutDimens.tcl_clean_success_tip_img_width_land)
            tipImgHeightLand =
                getDimensionPixelSize(ClearLayoutDimens.tcl_clean_success_tip_img_height_land)
        }
    }

    private fun initViews() {
        var cleanCount: Int = intent.getIntExtra(EX_CLEAN_PIC_COUNT, 0)
        var cleanSize: Long = intent.getLongExtra(EX_CLEAN_SPACE_SIZE, 0L)
        // A count of 0 or 1 picks the single-image string; for example 5 pictures use the count
        // string, with 5 as its first format argument.
        val countAndSizeTextId =
            if (cleanCount <= 1) StringIds.cleaned_only_one_img_and_size_tip
            else StringIds.cleaned_count_and_size_tip
        val highlightColor = resources.getColor(Colors.tct_stander_accent_primary, null)
        // The same formatted size string is passed to highlightKeyword below, so the highlight
        // covers exactly the size text inside the sentence.
        val formatSize: String = Formatter.formatFileSize(this.applicationContext, cleanSize)
        val countAndSizeText = getString(countAndSizeTextId, cleanCount, formatSize)
        // The size part is drawn in the accent color and enlarged to 1.12 times the surrounding
        // text.
        binding.txtCleanCountAndSizeTip.text = countAndSizeText.highlightKeyword(
            formatSize,
            ForegroundColorSpan(highlightColor),
            RelativeSizeSpan(1.12f)
        )
        binding.btnCleanDone.setOnClickListener { finish() }
        setupToolbar()
        updateImageLayout()
    }

    private fun setupToolbar() {
        val title = getString(StringIds.clean_up)
        val color = resources.getDrawable(Colors.img_clear_status_bg_color, null)
        setupToolbar(this, binding.toolbar, false, title, color)
    }

    /**
     * Landscape uses the cached fixed size pinned to the top (bias 0); portrait wraps content and
     * sits 36% of the way down the free vertical space.
     */
    private fun updateImageLayout() {
        val image = binding.imgCleanSuccess
        var params = image.layoutParams
        // This cast throws ClassCastException unless the image's parent is a ConstraintLayout.
        params as ConstraintLayout.LayoutParams
        if (ScreenUtil.isLandscape(this)) {
            params.width = tipImgWidthLand
            params.height = tipImgHeightLand
            params.verticalBias = 0f
        } else {
            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            params.verticalBias = 0.36f
        }
        // Assigning the params back makes the view lay itself out again with the new size and
        // bias.
        image.layoutParams = params
    }
}
