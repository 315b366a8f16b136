package com.ai.gallery.ui.act

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.api.SyviTecRepository
import app.api.TaskResult
import app.binding.GeneratorCardBinding
import com.ai.gallery.ui.base.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import com.tclhz.gallery.R
import kotlinx.coroutines.launch

/** My cards, opened from Me: the cards left and used, and the free and bonus cards, as the server counts them. */
class SyviTecGeneratorCardActivity : BaseActivity<GeneratorCardBinding>() {
    override fun createBinding() = GeneratorCardBinding.inflate(layoutInflater)

    override val titleText: String get() = getString(R.string.aimagic_my_card)
    override val isTitleVisible get() = true

    override fun initViews(viewBinding: GeneratorCardBinding, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            when (val result = SyviTecRepository().getGoodsList()) {
                is TaskResult.Success -> with(viewBinding) {
                    textLeftNums.text = result.data.left.toString()
                    textUsed.text = getString(R.string.aimagic_used) + " " + result.data.used
                    textFreeNums.text = result.data.freeCards.toString()
                    textBonusNums.text = result.data.bonusCards.toString()
                }

                is TaskResult.Failure -> ToastUtils.showShort(result.error.message ?: "")
            }
        }
    }
}
