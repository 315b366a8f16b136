/*
 * Shows a list of categories from the activity-scoped SyviTecViewModel in a pull-to-refresh
 * RecyclerView, with an optional intro pager laid over it and a native ad placed as the list's
 * header for users who are not VIP. initView builds the header binding and the category adapter.
 * onLazyLoad and onRefresh ask the view model for the list. onLifecycleReady collects the view
 * model's UI state and the billing manager's payment state to drive toasts, dialogs, the list
 * contents and the ad. The lateinit fields mAdapter and mHeaderView are set in initView, so the ad
 * callback and the flow collectors need it to have run first.
 */
package syvitec

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.ai.gallery.ui.act.SyviTecGenerateActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import listeners.bindNativeAd
import adapter.MagicAiCategoryAdapter
import adapter.MagicAiIntroAdapter
import app.res2.BillingManager
import com.tclhz.gallery.R
import app.dialog.BindingFragment
import app.binding.FragmentSyviTecBinding
import app.binding.ViewSyviTecHeaderBinding
import databinding.ViewMagicAiIntroBinding
import databinding.ViewNativeAdBinding
import app.dialog2.ReceiveDialog
import ext.click
import recycler.BaseProductAdapter
import viewmodel.SyviTecViewModel

class SyviTecFragment : BindingFragment<FragmentSyviTecBinding>(),
    BaseProductAdapter.Listener {
    /**
     * Obtained through activityViewModels, so it is scoped to the host activity rather than to
     * this fragment and outlives the fragment's view.
     */
    private val viewModel: SyviTecViewModel by activityViewModels()
    private lateinit var mAdapter: MagicAiCategoryAdapter
    private lateinit var mHeaderView: ViewSyviTecHeaderBinding

    /**
     * The ad currently bound into the header. It is kept so it can be destroyed when a new ad
     * replaces it, when the user becomes VIP, and in onDestroy.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Starts true. A failed load sets it false and a successful load sets it back to true, so
     * onRefresh retries an ad only after the last attempt failed.
     */
    private var load: Boolean = true

    private fun onRefresh() {
        // isVip is compared with false rather than negated, so a null VIP state does not start an
        // ad load.
        if (!load && BillingManager.instance.paymentState.value.isVip == false){
            loadAd()
        }
        // The list is fetched on every pull and every try-again tap, whatever happens with the ad.
        viewModel.fetchSyviTecList(requireContext())
    }
    @SuppressLint("SetTextI18n")
    private fun setupIntro(binding: ViewMagicAiIntroBinding) {
        // The fixed prefix is set first and the spannable is appended after it, so only the phrase
        // "Privacy Policy." is tappable.
        for (linkTextView in arrayOf(binding.mTvPrivacy)) {
            linkTextView.text = "By proceeding, you are agreeing to our "
            val spannable = SpannableString("Privacy Policy.")
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the privacy policy address held by BillingManager in whatever app
                    // handles ACTION_VIEW for it.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(BillingManager.instance.privacyPolicyUrl))
                    startActivity(intent)
                }

                // Replaces the default link look with a fixed color and no underline each time the
                // span is drawn.
                override fun updateDrawState(tp: TextPaint) {
                    super.updateDrawState(tp)
                    tp.color = Color.parseColor("#FF4C72BF")
                    tp.isUnderlineText = false
                }
            }, 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            linkTextView.append(spannable)
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            linkTextView.movementMethod = LinkMovementMethod.getInstance();
        }

        val guideImages = arrayOf(
            R.mipmap.bg_guide_2,
            R.mipmap.bg_guide_one,
            R.mipmap.bg_guide_3,
            R.mipmap.bg_guide_4,
        )
        // Dots are 7 dp square whether active or inactive and sit 8 dp apart, so only the drawable
        // shows which one is active. populate makes one dot per guide image, four here, with the
        // first dot active.
        binding.mIndicator.apply {
            setActiveSize(intArrayOf(SizeUtils.dp2px(7f), SizeUtils.dp2px(7f)))
            setInactiveSize(intArrayOf(SizeUtils.dp2px(7f), SizeUtils.dp2px(7f)))
            setActiveResource(R.drawable.bg_page_indicator_select)
            setInactiveResource(R.drawable.bg_page_indicator_normal)
            spacing = SizeUtils.dp2px(8f)
            populate(guideImages.size, 0)
        }
        binding.mViewPager.apply {
            // The limit equals the page count, four, so every guide page stays laid out while the
            // user swipes.
            offscreenPageLimit = guideImages.size
            // Each page is shifted by its position times the page_margin dimension. For example, a
            // page at position 1 moves right by one margin, and a page at -0.5 moves left by half
            // a margin.
            setPageTransformer { page, position ->
                page.translationX = position * resources.getDimensionPixelOffset(R.dimen.page_margin)
            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Keeps the indicator's active dot in step with the page the user lands on.
                override fun onPageSelected(position: Int) {
                    binding.mIndicator.setActiveMarker(position)
                }
            })
            adapter = MagicAiIntroAdapter(context).also { it.addData(guideImages.toList()) }
            // Together with the outline provider below, this clips the pager's content to a
            // rounded rectangle.
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline?) {
                    // The outline is null-checked and uses the measured size, rounding all four
                    // corners by 16 dp through SizeUtils.dp2px.
                    outline?.setRoundRect(0, 0, view.measuredWidth, view.measuredHeight, SizeUtils.dp2px(16f).toFloat())
                }
            }

        }
        // Tapping hides the intro and clears showGuide, then shows the receive dialog only if the
        // state is new. The isNew collector skips its dialog while showGuide is true, so the
        // dialog comes from this path instead.
        binding.mFrameTryNow.click {
            binding.root.visibility = View.GONE
            BillingManager.instance.showGuide = false
            if (viewModel.uiState.value.isNew) {
                ReceiveDialog(requireActivity()) {
                    viewModel.receive()
                }.show()
            }
        }
    }

    /**
     * Fetches the list without the ad check that onRefresh makes, then logs a page_load event at
     * step 0.
     */
    override fun onLazyLoad() {
        viewModel.fetchSyviTecList(requireContext())
        BillingManager.instance.logEvent(
            "page_load",
            mapOf("ps" to 1, "page_step" to 0)
        )
    }

    /**
     * On success the ad is handed to showNativeAd, while the listener records the outcome in load.
     */
    private fun loadAd(){
        val adLoader = AdLoader.Builder(requireContext(), "YOUR_AD_UNIT_ID")
            .forNativeAd { nativeAd ->
                showNativeAd(
                    this,
                    nativeAd,
                )
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    LogUtils.i("广告加载失败，失败原因:$adError")
                    // Marks the failure so the next pull-to-refresh tries again.
                    load = false
                }

                override fun onAdClicked() {
                    LogUtils.i("广告被点击，重新加载新的广告")
                    // A click on the current ad starts loading a fresh one, which replaces it in
                    // the header once it arrives.
                    loadAd()
                }

                override fun onAdImpression() {
                    LogUtils.i("广告显示成功")
                }

                override fun onAdLoaded() {
                    LogUtils.i("onAdLoaded")
                    load = true
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .build()
            )
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
    override fun initView(binding: FragmentSyviTecBinding) = with(binding) {
        // The intro lives in a ViewStub and is inflated only while showGuide is set, so its views
        // are not created otherwise.
        if (BillingManager.instance.showGuide) {
            setupIntro(ViewMagicAiIntroBinding.bind(mViewStub.inflate()))
        }
        // Inflated without a parent. It only appears once showNativeAd adds it to the adapter as
        // the header.
        mHeaderView = ViewSyviTecHeaderBinding.inflate(layoutInflater)
        mSwipeRefreshLayout.setOnRefreshListener { onRefresh() }
        mRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // Tapping a category opens the generate screen with the category's id, vip flag and
            // name as extras.
            adapter = MagicAiCategoryAdapter(context) {
                val bundle = Bundle()
                bundle.putInt("id", it.id)
                bundle.putBoolean("vip", it.vip)
                bundle.putString("name", it.name)
                ActivityUtils.startActivity(bundle, SyviTecGenerateActivity::class.java)
            }.also { mAdapter = it }
        }

        mHintView.setOnTryAgainClick { onRefresh() }
    }

    /**
     * Returns the same header view every time; showNativeAd puts the ad inside its mFrame.
     */
    override fun getHeaderView(parent: ViewGroup) = mHeaderView.root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = FragmentSyviTecBinding.inflate(inflater, container, false)

    /**
     * Runs from the ad loader's callback but changes views, so the work is launched in the
     * fragment's lifecycleScope. If the activity is missing, destroyed, finishing or changing
     * configuration, the new ad is destroyed unused. Otherwise the previous ad is destroyed and
     * the new one is bound into a fresh layout. That layout is placed in the header frame, the
     * header is re-added, and the list scrolls to the top so the ad shows.
     */
    private fun showNativeAd(fragment: SyviTecFragment, nativeAd: NativeAd) {
        LogUtils.i("原生广告加载成功")
        fragment.lifecycleScope.launch {
            return@launch if (activity == null || requireActivity().isDestroyed || requireActivity().isFinishing || requireActivity().isChangingConfigurations){
                nativeAd.destroy()
            }else{
                fragment.nativeAd?.destroy()
                fragment.nativeAd = nativeAd
                val viewNativeAdBinding = ViewNativeAdBinding.inflate(fragment.layoutInflater)
                bindNativeAd(
                    nativeAd,
                    viewNativeAdBinding
                )
                fragment.mHeaderView.mFrame.removeAllViews()
                fragment.mHeaderView.mFrame.addView(viewNativeAdBinding.root)
                // Removing before adding keeps a single header when one ad replaces another.
                fragment.mAdapter.removeHeader()
                fragment.mAdapter.addHeader(fragment)
                fragment.binding.mRecyclerView.scrollToPosition(0)
            }
        }
    }

    override fun onDestroy() {
        nativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * Each flow is collected in its own coroutine in the given scope. distinctUntilChanged stops
     * an equal repeated value from showing the same toast again or refilling the list.
     */
    override fun onLifecycleReady(scope: CoroutineScope): Unit = scope.run {
        val state = viewModel.uiState
        launch { state.mapNotNull { it.toast }.distinctUntilChanged().collect { toast ->
                if (toast.resId != 0) {
                    ToastUtils.showShort(toast.resId)
                }
                if (toast.text.isNotEmpty()) {
                    ToastUtils.showShort(toast.text)
                }
        } }
        launch {
            state.map { it.isNew }.distinctUntilChanged().collect {
                // The dialog appears here only while the intro is not up; otherwise the Try Now
                // handler shows it.
                if (it && !BillingManager.instance.showGuide) {
                    ReceiveDialog(requireActivity()) {
                        viewModel.receive()
                    }.show()
                    BillingManager.instance.logEvent(
                        "page_load",
                        mapOf("ps" to 1, "page_step" to 7)
                    )
                }
            }
        }
        launch {
            state.mapNotNull { it.list }.distinctUntilChanged().collect {
                // The adapter is cleared and refilled with each new list rather than diffed.
                mAdapter.clear()
                mAdapter.addData(it)
            }
        }
        launch {
            state.map { it.status }.distinctUntilChanged().collect {
                // Status 1 means loading and turns the spinner on; every other value turns it off.
                // In the branches below, 0 hides the hint view, 2 shows the empty hint and 3 shows
                // the error hint.
                binding.mSwipeRefreshLayout.isRefreshing = when (it) {
                    1 -> true
                    else -> false
                }
                when (it) {
                    0 -> binding.mHintView.hide()
                    1 -> binding.mSwipeRefreshLayout.isRefreshing = true
                    2 -> binding.mHintView.showEmptyHint()
                    3 -> binding.mHintView.showError("")
                }
            }
        }

        launch { BillingManager.instance.paymentState.mapNotNull { it.toastMessage }.distinctUntilChanged().collect { toast ->
                if (toast.resId != 0) {
                    ToastUtils.showShort(toast.resId)
                }
                if (toast.text.isNotEmpty()) {
                    ToastUtils.showShort(toast.text)
                }
        } }
        launch {
            // A count of 3, for example, shows a custom "+3" toast with the card icon. A zero or
            // negative count shows nothing.
            BillingManager.instance.paymentState.mapNotNull { it.addNum }.distinctUntilChanged().collect {
                if (it.count > 0){
                    ToastUtils.make().setNotUseSystemToast().setTopIcon(R.mipmap.ic_card_received_tips).show("+${it.count}")
                }
            }
        }
        launch {
            // mapNotNull drops a null VIP state, so nothing happens until it is known. Becoming
            // VIP destroys the ad and removes the header, while a non-VIP value starts an ad load.
            BillingManager.instance.paymentState.mapNotNull { it.isVip }.distinctUntilChanged().collect {
                if (it){ // 会员
                    nativeAd?.destroy()
                    mHeaderView.mFrame.removeAllViews()
                    mAdapter.removeHeader()
                }
                else{
                    loadAd()
                }
            }
        }
    }
}
