/*
 * Shows a swipeable viewer of images described by a DiootoConfig passed through the launching
 * intent, with one MediaSection page per origin model. start() packs the config, initViews reads
 * it back, builds pageItems in order, hands them to a ViewPager and keeps an "n/total" indicator
 * in step with the selected page. The companion callback and imageLoader, plus DiootoState, hold
 * shared static references that closeViewer clears before finishing. Back presses go to the
 * current page's dismiss instead of finishing the activity directly.
 */
package com.ai.gallery.diooto

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ai.gallery.diooto.config.ContentViewOriginModel
import com.ai.gallery.diooto.config.DiootoConfig
import com.ai.gallery.ui.base.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.d0_2
import com.blankj.utilcode.util.e_2
import com.blankj.utilcode.util.n0_2
import com.blankj.utilcode.util.o_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.binding.ImageBinding
import ext.clickDebounce
import moments.MomentsFragment
import moments.PeopleMomentsFragment

class ImageActivity : BaseActivity<ImageBinding>() {
    private val className = ImageActivity::class.java.name
    private lateinit var diootoConfig: DiootoConfig
    /**
     * Index i holds the page built from contentViewOriginModels[i]. The adapter, closeViewer and
     * the back handler all find the current page here by pager index.
     */
    private val pageItems: MutableList<MediaSection> = ArrayList()

    // endTransition() 调用后置为 false
    private var transitionPending = true

    companion object {
        var callback: PeopleMomentsFragment? = null
        var imageLoader: MomentsFragment? = null

        /**
         * The config travels as a parcelable extra under "config", the key initViews reads back.
         * Zero animations here and in closeViewer mean no system window transition plays on open
         * or close.
         */
        fun start(activity: Activity, diootoConfig: DiootoConfig) {
            val intent = Intent(activity, ImageActivity::class.java)
            intent.putExtra("config", diootoConfig)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }

    override fun isFullScreenEnabled(): Boolean {
        return false
    }

    /**
     * The close listener gets the current page's drag view only when both the page and its drag
     * view exist. All the static references are dropped after that call, so the listener must be
     * used first.
     */
    fun closeViewer() {
        val mediaSection = pageItems.getOrNull(binding.viewPager.getCurrentItem())
        if (mediaSection != null) {
            mediaSection.dragView?.let { dragView ->
                DiootoState.closeListener?.onClose(dragView)
            }
        }
        DiootoState.sourceView = null
        DiootoState.targetView = null
        DiootoState.pendingView = null
        DiootoState.closeListener = null // 释放引用避免内存泄漏

        callback = null
        imageLoader = null
        finish()
        overridePendingTransition(0, 0)
    }

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun ImageBinding.initViews(savedInstanceState: Bundle?) {
        val binding = this
        // Android 13 及以上使用带类型参数的 getParcelableExtra
        val intent = intent
        // A missing extra falls back to a default DiootoConfig, so the rest of initViews always
        // has a config to read.
        diootoConfig = if (android.os.Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("config", DiootoConfig::class.java) ?: DiootoConfig()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("config") ?: DiootoConfig()
        }

        binding.textIndicator.visibility = diootoConfig.indicatorVisibility
        val indicatorParams =
            binding.textIndicator.layoutParams as ConstraintLayout.LayoutParams
        val topBarHeight = e_2.b()
        val top12dp = d0_2.a(12.0f)
        // The indicator sits 12dp below topBarHeight. For example, a 24px value plus 36px for 12dp
        // gives a 60px top margin.
        indicatorParams.topMargin = topBarHeight + top12dp
        binding.textIndicator.layoutParams = indicatorParams
        binding.imageDownload.visibility = if (diootoConfig.showDownload()) View.VISIBLE else View.GONE
        clickDebounce(binding.imageDownload, 1000L) {
            ToastUtils.x("Saved successfully")
            // The URL comes from the pager's current index, looked up again on each click. Both
            // listener methods return false, so Glide goes on with its normal handling. A loaded
            // bitmap is handed to o_2.e as JPEG.
            Glide.with(applicationContext).asBitmap().load(
                diootoConfig.imageUrls.getOrNull(binding.viewPager.getCurrentItem()) ?: ""
            ).listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    ToastUtils.x("Save failed")
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    o_2.e(resource, Bitmap.CompressFormat.JPEG)
                    return false
                }
            }).submit()
        }
        // 初始化数据和适配器
        for (i in 0 until diootoConfig.contentViewOriginModels.size) {
            // The fourth argument is true for every page when there is a single model. Otherwise
            // it is true only for the page at diootoConfig.position. For example, with 3 models
            // and position 1, pages 0..2 get false, true, false.
            pageItems.add(
                MediaSection.newInstance(
                    diootoConfig.imageUrls.getOrNull(i) ?: "",
                    i,
                    diootoConfig.type,
                    if (diootoConfig.contentViewOriginModels.size == 1) true else diootoConfig.position == i,
                    diootoConfig.isBottomDragClose,
                    diootoConfig.isClickClose,
                    diootoConfig.contentViewOriginModels[i] as ContentViewOriginModel
                )
            )
        }
        // The limit equals the page count, so each page stays attached once created. This keeps
        // pageItems entries valid for the close and back handlers.
        binding.viewPager.offscreenPageLimit = pageItems.size
        binding.viewPager.adapter = object : FragmentPagerAdapter(
            supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int {
                return pageItems.size
            }

            override fun getItem(position: Int): Fragment {
                // Each MediaSection instance is returned as is, so the pager shows the very
                // objects kept in pageItems.
                return pageItems[position] as Fragment
            }
        }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // When n0_2.a() is true the count runs from the end. With 5 pages, position 0
                // reads "5/5" instead of "1/5".
                binding.textIndicator.text =
                    (if (n0_2.a()) pageItems.size - position else position + 1)
                        .toString() + "/" + pageItems.size

            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Selecting the page that is already showing, such as position 0, does not report a
        // selection. For that reason the indicator text is also set directly below.
        binding.viewPager.setCurrentItem(diootoConfig.position)
        binding.textIndicator.text =
            (if (n0_2.a()) pageItems.size - binding.viewPager.getCurrentItem() else binding.viewPager.getCurrentItem() + 1)
                .toString() + "/" + pageItems.size
        if (callback != null) {
            // The indicator and pager are handed to the callback only when there is more than one
            // page.
            if (diootoConfig.contentViewOriginModels.size != 1) {
                callback?.onIndicatorShown(binding.indicatorLayout)
                callback?.onPagerShown(binding.viewPager)
            }
        }

        binding.imageClose.visibility = if (diootoConfig.isShowCloseBtn) View.VISIBLE else View.GONE
        clickDebounce(binding.imageClose) {
            closeViewer()
        }
    }

    fun isCurrentPosition(position: Int): Boolean {
        // This is true only for the configured start page, and only until endTransition() runs.
        // After that it is false for every position.
        return transitionPending && diootoConfig.position == position
    }

    override fun createBinding(): ImageBinding {
        return ImageBinding.inflate(layoutInflater)
    }

    fun endTransition() {
        transitionPending = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed, even when no page exists at the current index. The page's
        // dismiss takes over closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val mediaSection = pageItems.getOrNull(binding.viewPager.getCurrentItem())
            mediaSection?.dismiss()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
