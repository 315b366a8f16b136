/*
 * A dialog lets the user unlock one avatar generation by watching an interstitial ad, or go to the
 * membership screen instead. newInstance packs the asset id and two paths into arguments, and the
 * free button reads them back when the ad callback fires. The ViewModel is scoped to the host
 * activity, so the submitted request outlives this dialog. An ad-loading flow toggles the progress
 * bar and the free button's enabled state.
 */
package app.dialog2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.WatchVideoBinding
import app.dialog.BindingDialogFragment
import com.ai.gallery.ui.act.SyviTecPermiumMemberActivity
import com.blankj.utilcode.util.ActivityUtils
import app.res2.BillingManager
import ext.click
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import i0.AdState
import viewmodel.SyviTecGenerateViewModel

/**
 * 观看广告后免费
 */
class WatchVideoFreeDialog : BindingDialogFragment<WatchVideoBinding>() {

    companion object {
        /**
         * The keys "id", "path" and "contentPath" must match the keys read in initView.
         */
        fun newInstance(assetsId: Int, path: String, contentPath: String): WatchVideoFreeDialog {
            val args: Bundle = Bundle()
            args.putInt("id", assetsId)
            args.putString("path", path)
            args.putString("contentPath", contentPath)
            val fragment = WatchVideoFreeDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Owner, extras and factory all come from the activity, so this resolves the activity's
     * instance instead of creating one for the fragment.
     */
    private val viewModel by viewModels<SyviTecGenerateViewModel>(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    override fun onLifecycleReady(scope: CoroutineScope): Unit = scope.run {
        val flow = BillingManager.instance.billingViewModel.uiState
        launch {
            // Null ad states are skipped. distinctUntilChanged keeps identical consecutive states
            // from reapplying the same visibility.
            flow.mapNotNull { it.adState }
                .distinctUntilChanged()
                .collect { updateLoadingState(it) }
        }
    }

    override fun initView(binding: WatchVideoBinding): Unit = with(binding) {
        imgClose.click {
            dismiss()
        }
        viewFreeBg.click {
            BillingManager.instance.billingViewModel
                .showInterstitialAd {
                    // Launched on the fragment's lifecycleScope, so it will not run if the dialog
                    // is already destroyed.
                    lifecycleScope.launch {
                        // Missing arguments fall back to 0 and empty strings.
                        val assetsId: Int = arguments?.getInt("id") ?: 0
                        val originalPath = arguments?.getString("path", "") ?: ""
                        val contentPath = arguments?.getString("contentPath", "") ?: ""
                        viewModel.submitAvatar(assetsId, originalPath, 1, contentPath)
                        dismiss()
                    }
                }
        }
        viewMemberBg.click {
            ActivityUtils.startActivity(SyviTecPermiumMemberActivity::class.java)
            dismiss()
        }
    }

    override fun createBinding(): WatchVideoBinding {
        return WatchVideoBinding.inflate(LayoutInflater.from(requireContext()))
    }

    private fun updateLoadingState(loadingState: AdState) {
        val binding = getBinding()
        binding.pbLoading.visibility =
            if (loadingState.loading) View.VISIBLE else View.GONE
        binding.txtFree.visibility = if (loadingState.loading) View.GONE else View.VISIBLE
        // Disabling the button during loading stops repeated taps from requesting another
        // interstitial.
        binding.viewFreeBg.isEnabled = !loadingState.loading
    }

}
