/*
 * An abstract activity base that makes the status bar transparent with content laid out beneath
 * it, inflates the subclass's view binding and then sets up an optional toolbar and title view
 * found by fixed ids. onCreate runs in a fixed order: window flags, createBinding, setContentView,
 * initViews, onScopeReady, then toolbar, title and action bar setup, then status bar light mode.
 * Subclasses supply the binding and view setup, and may override the title text, title visibility,
 * title gravity and the full-screen flag.
 */
package com.ai.gallery.ui.base

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import kotlinx.coroutines.CoroutineScope
import res.R
import app.res2.ViewIds

/**
 * Activity基类，提供StatusBar的沉浸模式，以及绑定一个泛型所声明的viewbinding
 */
@Suppress("UNCHECKED_CAST", "unused")
abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {

    /**
     * Stays null until onCreate assigns it, so reading getBinding before then throws
     * IllegalStateException.
     */
    private var binding: T?=null
    protected val getBinding: T
        get() = binding ?: throw IllegalStateException("初始化binding失败")

    /**
     * 创建`binding`
     */
    protected abstract fun createBinding(): T

    /**
     * 初始化View
     */
    protected abstract fun initViews(viewBinding: T, savedInstanceState: Bundle?)

    /**
     * 是否全屏，子类可复写
     */
    protected open val isFullScreenEnabled: Boolean
        get() = true

    /**
     * 传入lifecycleScope，子类可在此启动协程
     */
    protected open fun onScopeReady(scope: CoroutineScope) {}

    /**
     * 获取标题
     */
    protected open val titleText: String get() = ""

    /**
     * 标题是否展示
     */
    protected open val isTitleVisible: Boolean get() = false

    /**
     * 获取标题显示的方向
     */
    protected open val titleGravity: Int get() = Gravity.CENTER


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 透明状态栏，布局延伸至状态栏下方
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
        // insets from shifting when the bars change.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // Must be assigned before getBinding is read on the next two lines, or they throw.
        binding = createBinding()
        setContentView(getBinding.root)
        initViews(getBinding, savedInstanceState)
        // Runs after initViews, so coroutines started here can use views that are already set up;
        // the scope is cancelled when the activity is destroyed.
        onScopeReady(lifecycleScope)

        // Layouts without this id skip the block. The cast below requires the toolbar's parent to
        // be a ConstraintLayout, or it throws ClassCastException.
        findViewById<Toolbar?>(ViewIds.mToolbar)?.let {
            it.setContentInsetStartWithNavigation(0)
            it.navigationIcon = AppCompatResources.getDrawable(it.context, R.drawable.ic_arrow_back_grey2)
            setSupportActionBar(it)
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            // A top margin equal to the status bar height keeps the toolbar below the transparent
            // status bar that the content extends under.
            layoutParams.topMargin = BarUtils.getStatusBarHeight()
            it.layoutParams = layoutParams
            it.setTitleTextAppearance(it.context, R.style.ToolbarTitleStyle)
        }

        // The title TextView must sit directly inside a Toolbar for the cast to
        // Toolbar.LayoutParams to succeed.
        findViewById<TextView?>(ViewIds.mTxtTitle)?.let {
            val toolbarLayoutParams: Toolbar.LayoutParams =
                it.layoutParams as Toolbar.LayoutParams
            toolbarLayoutParams.gravity = titleGravity
            it.layoutParams = toolbarLayoutParams
            it.text = titleText
        }

        supportActionBar?.run {
            title = titleText
            setDisplayHomeAsUpEnabled(true)
            // With the default isTitleVisible of false, the action bar's built-in title stays
            // hidden and only the custom title TextView can show titleText.
            setDisplayShowTitleEnabled(isTitleVisible)
        }

        // isFullScreenEnabled is passed as the light-mode flag, so the default of true requests
        // dark status bar icons.
        BarUtils.setStatusBarLightMode(this, isFullScreenEnabled)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 返回
        if (item.itemId == android.R.id.home) onBackPressedDispatcher.onBackPressed()
        // The up button triggers back navigation and still falls through to super, so the returned
        // value comes from the framework.
        return super.onOptionsItemSelected(item)
    }
}
