/*
 * Builds the "me" screen, where most rows open another screen, a dialog or the store's order
 * history, then log a "page_load" event with their own ps and page_step pair. The footer shows the
 * app name with its version. A coroutine started in onScopeReady collects toast messages from the
 * shared generate view model's state and shows them. onCreate logs the screen's own page load once
 * the base setup has run.
 */
package com.ai.gallery.ui.act

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import app.binding.ActivityMeBinding
import app.dialog2.SelectEditFaceDialog
import ext.click
import app.res2.BillingManager
import com.tclhz.gallery.R
import com.ai.gallery.ui.base.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import viewmodel.SyviTecGenerateViewModel

class SyviTecMeActivity : BaseActivity<ActivityMeBinding>() {
    /**
     * Created through viewModels, so it is scoped to this activity and survives configuration
     * changes; only its toast field is read here.
     */
    private val viewModel by viewModels<SyviTecGenerateViewModel>()
    override fun onScopeReady(scope: CoroutineScope): Unit = scope.run {
        launch {
            // mapNotNull drops states without a toast, and distinctUntilChanged keeps an equal
            // toast from being shown again when other state fields change.
            viewModel.state
                .mapNotNull { it.toast }
                .distinctUntilChanged()
                .collect {
                    // Both fields are checked on their own, so a toast carrying both a resource
                    // and text shows two messages; 0 and an empty string mean unset.
                    if (it.resId != 0) ToastUtils.showShort(it.resId)
                    if (it.text.isNotEmpty()) ToastUtils.showShort(it.text)
                }
        }
    }

    override val titleText: String get() = getString(R.string.me)

    @SuppressLint("SetTextI18n")
    override fun initViews(viewBinding: ActivityMeBinding, savedInstanceState: Bundle?) = with(viewBinding) {
        imgVipBanner.click {
            ActivityUtils.startActivity(SyviTecPermiumMemberActivity::class.java)
            BillingManager.getInstance().logEvent(
                "page_load",
                mapOf(
                    "ps" to 4,
                    "page_step" to 0
                )
            )
        }
        txtMyCreation.click {
            ActivityUtils.startActivity(MaigcAiMyCreationActivity::class.java)
            BillingManager.getInstance().logEvent(
                "page_load",
                mapOf(
                    "ps" to 5,
                    "page_step" to 0
                )
            )
        }
        txtSavedFaces.click {
            // Opens the face dialog in saved mode rather than starting an activity; its event
            // reuses ps 3 from onCreate but with page_step 1.
            SelectEditFaceDialog.newInstance(savedMode = true).showDialog(supportFragmentManager)
            BillingManager.getInstance().logEvent(
                "page_load",
                mapOf(
                    "ps" to 3,
                    "page_step" to 1
                )
            )
        }
        txtMyCard.click {
            ActivityUtils.startActivity(SyviTecGeneratorCardActivity::class.java)
            BillingManager.getInstance().logEvent(
                "page_load",
                mapOf(
                    "ps" to 6,
                    "page_step" to 0
                )
            )
        }
        txtPrivacyPolicy.click {
            // Only shows a string resource as a toast; nothing opens and no event is logged.
            ToastUtils.showShort(R.string.me_privacy_policy)
        }
        txtHistory.click {
            val uri = Uri.parse("https://play.google.com/store/account/orderhistory")
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    uri
                ).apply {
                    // Limits the view intent to the store app; without it installed, startActivity
                    // throws ActivityNotFoundException, which is caught below.
                    setPackage("com.android.vending")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                ToastUtils.showShort("Google Play Store app not installed.")
            }
            // Logged after the try block, so the event fires even when the store app is missing.
            BillingManager.getInstance().logEvent(
                "page_load",
                mapOf(
                    "ps" to 7,
                    "page_step" to 0
                )
            )
        }

        txtVersionName.text =
            "${AppUtils.getAppName()} ${BillingManager.getInstance().getVersionName()}"
    }

    override fun createBinding(): ActivityMeBinding = ActivityMeBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs again each time the activity is recreated, so the page load event is logged once
        // per creation.
        super.onCreate(savedInstanceState)
        BillingManager.getInstance().logEvent(
            "page_load",
            mapOf(
                "ps" to 3,
                "page_step" to 0
            )
        )
    }
}
