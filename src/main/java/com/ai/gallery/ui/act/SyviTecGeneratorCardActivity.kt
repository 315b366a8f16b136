/*
 * On start the screen asks the repository for the card counts and fills the labels. A receive
 * way's button is enabled only while its status from the server is 0. A tap on a button goes to
 * receive with that way's type; the video way first waits for the ad's callback. receive swaps the
 * label for a spinner, calls the repository, then writes the new count of cards left both to this
 * screen and to BillingManager's shared paymentState.
 */
package com.ai.gallery.ui.act

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.api.SyviTecRepository
import app.api.TaskResult
import app.binding.GeneratorCardBinding
import app.res2.BillingManager
import com.ai.gallery.ui.base.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import com.tclhz.gallery.R
import ext.click
import i0.AddNum
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * My cards, opened from Me: the cards left and used, and the free and bonus cards, as the server counts them.
 * Free (type 1), bonus (type 2) and, after a rewarded video, video cards (type 3) are received here through
 * the repository call of the tab's receive dialog; a way already received today stays off.
 */
class SyviTecGeneratorCardActivity : BaseActivity<GeneratorCardBinding>() {
    override fun createBinding() = GeneratorCardBinding.inflate(layoutInflater)

    override val titleText: String get() = getString(R.string.aimagic_my_card)
    override val isTitleVisible get() = true

    override fun initViews(viewBinding: GeneratorCardBinding, savedInstanceState: Bundle?) = with(viewBinding) {
        lifecycleScope.launch {
            when (val result = SyviTecRepository().getGoodsList()) {
                is TaskResult.Success -> {
                    textLeftNums.text = result.data.left.toString()
                    textUsed.text = getString(R.string.aimagic_used) + " " + result.data.used
                    textFreeNums.text = result.data.freeCards.toString()
                    textBonusNums.text = result.data.bonusCards.toString()
                    // A status of 0 means the card has not been received yet, so the button is
                    // enabled; any other value leaves it off.
                    imageFreeReceiveBg.isEnabled = result.data.freeRecStatus == 0
                    imageVipReceiveBg.isEnabled = result.data.bonusRecStatus == 0
                    viewWatchBg.isEnabled = result.data.videoRecStatus == 0
                }

                is TaskResult.Failure -> ToastUtils.showShort(result.error.message ?: "")
            }
        }
        imageFreeReceiveBg.click { receive(1, it, textFreeReceive, progressFreeReceive) }
        imageVipReceiveBg.click { receive(2, it, textVipReceive, progressVipReceive) }
        viewWatchBg.click { button ->
            BillingManager.instance.billingViewModel.showInterstitialAd {
                receive(3, button, textWatchReceive, progressWatchReceive)
            }
        }
    }

    private fun receive(type: Int, button: View, label: View, progress: View) {
        // The button goes off before the request, so a second tap cannot send a second request.
        // After a success it stays off, as a way received today should.
        button.isEnabled = false
        label.visibility = View.GONE
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            val result = SyviTecRepository().receive(type)
            // The label comes back and the spinner hides on either outcome, before the result is
            // handled.
            label.visibility = View.VISIBLE
            progress.visibility = View.GONE
            when (result) {
                is TaskResult.Success -> {
                    getBinding.textLeftNums.text = result.data.left.toString()
                    // Updates the shared payment state, so screens that collect it see the new
                    // count; copy keeps its other fields, such as isVip.
                    BillingManager.instance.paymentState.update {
                        it.copy(leftCount = result.data.left, addNum = AddNum(result.data.addNum))
                    }
                }

                is TaskResult.Failure -> {
                    // Only a failure gives the button back, so the user can try again.
                    button.isEnabled = true
                    ToastUtils.showShort(result.error.message ?: "")
                }
            }
        }
    }
}
