/*
 * Shows a premium membership screen with three purchase options and starts a store purchase for
 * the chosen one. onCreate asks the view model for the product list, and initViews builds parallel
 * view lists where index i belongs to product i. onScopeReady collects the view model's state for
 * toasts, product text, store prices and the loading group. When the first product list arrives,
 * it also starts collecting BillingManager's billing state for button loading and VIP status.
 * selectedIndex is shared by the option clicks, the VIP collector and the Continue button, which
 * launches the billing flow for the product at that index.
 */
package com.ai.gallery.ui.act

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import app.res2.BillingManager
import com.tclhz.gallery.R
import com.ai.gallery.ui.base.BaseActivity
import com.ai.gallery.widget.RobotoMediumTextView
import com.ai.gallery.widget.RobotoRegularTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import app.binding.PremiumMemberBinding
import ext.click
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import viewmodel.SyviTecPermiumMemberViewModel

class SyviTecPermiumMemberActivity : BaseActivity<PremiumMemberBinding>() {

    private val viewModel: SyviTecPermiumMemberViewModel by viewModels()
    /**
     * -1 means no option is chosen; Continue then finds no product through getOrNull(-1) and
     * starts no billing flow.
     */
    private var selectedIndex = -1

    /**
     * These lists are filled in initViews and read by index alongside the product list, so they
     * must not be touched before initViews has run.
     */
    private lateinit var viewBackgrounds: List<ImageView>
    private  lateinit var drinkViews: List<RobotoRegularTextView>
    private lateinit var timeViews: List<RobotoMediumTextView>
    private lateinit var priceViews: List<TextView>
    private lateinit var productDescViews: List<TextView>

    /**
     * Set on the first call to collectAppUiState so later product lists don't start duplicate
     * billing collectors.
     */
    private var collecting = false

    // Billing state is collected only once, after the first product list has arrived.
    @SuppressLint("SetTextI18n")
    private fun collectAppUiState(scope: CoroutineScope) {
        if (collecting) return
        collecting = true
        val s = BillingManager.instance.billingViewModel.uiState
        // Both collectors are children of the scope passed in, which is the products collector's
        // coroutine, so they are cancelled along with it.
        scope.launch {
            s.mapNotNull { it.buttonUiState }.distinctUntilChanged().collect {
                // A button state is applied only when its productId matches a product in the
                // current list; any other event changes nothing.
                val lijsti =
                    viewModel.uiState.value.products?.firstOrNull { a -> a.productId == it.productId }
                lijsti?.let { _ ->
                    getBinding.pbLoading.visibility = if (it.isLoading) View.VISIBLE else View.GONE
                    getBinding.txtContinue.isEnabled = it.isLoading.not()
                    getBinding.txtContinue.text = if (it.isLoading) "" else getString(R.string.member_continue)
                }

            }
        }
        scope.launch {
            s.mapNotNull { it.isVip }.distinctUntilChanged().collect {
                getBinding.txtContinue.isEnabled = it.not()
                getBinding.txtContinue.text = if (it) "" else getString(R.string.member_continue)
                // When VIP, every option is cleared and disabled and the selection is reset, so
                // Continue cannot start a purchase. Otherwise the first option is selected, and
                // txtAddCard shows "+" followed by product 0's newVipAddNum.
                if (it) {
                    getBinding.txtAlredySub.visibility = View.VISIBLE
                    viewBackgrounds.forEach {
                        it.isSelected = false
                        it.isEnabled = false
                    }
                    drinkViews.forEach { it.isSelected = false }
                    priceViews.forEach { it.isSelected = false }
                    timeViews.forEach { it.isSelected = false }
                    selectedIndex = -1
                    viewModel.setLoading(false)
                } else {
                    getBinding.txtAlredySub.visibility = View.GONE
                    // Index 0 is always present because initViews fills each list with three
                    // views.
                    viewBackgrounds[0].isSelected = true
                    drinkViews[0].isSelected = true
                    priceViews[0].isSelected = true
                    timeViews[0].isSelected = true
                    selectedIndex = 0
                    viewModel.uiState.value.products?.getOrNull(selectedIndex)?.let {
                        getBinding.txtAddCard.text =
                            "+${it.newVipAddNum}"
                    }
                }
            }
        }
    }

    /**
     * Launches four independent collectors on the screen's scope, each reacting only to changes in
     * its own field of the view model state.
     */
    override fun onScopeReady(scope: CoroutineScope): Unit = scope.run {
        val s = viewModel.uiState
        launch {
            // A toast can carry a resource id, a text or both, and both are shown when both are
            // set. A resId of 0 or an empty text is skipped.
            s.mapNotNull { it.toast }.distinctUntilChanged().collect {
                if (it.resId != 0) ToastUtils.showShort(it.resId)
                if (it.text.isNotEmpty()) ToastUtils.showShort(it.text)
            }
        }

        launch {
            // Each view takes the field of the product at its own index. For example, with two
            // products the third option's views are set to empty text.
            s.mapNotNull { it.products }.distinctUntilChanged().collect {
                drinkViews.forEachIndexed { index, item ->
                    item.text = it.getOrNull(index)?.info ?: ""
                }
                productDescViews.forEachIndexed { index, item ->
                    item.text = it.getOrNull(index)?.notice ?: ""
                }
                priceViews.forEachIndexed { index, item ->
                    item.text = it.getOrNull(index)?.price ?: ""
                }
                collectAppUiState(this@launch)
            }
        }
        launch {
            // When price loading succeeds, each price view is overwritten with the store's
            // formatted price, looked up by productId. If no details are found, the price from the
            // product list stays.
            s.mapNotNull { it.priceState }.distinctUntilChanged().collect { priceState ->
                LogUtils.i("mRefreshList:$priceState")
                if (priceState.success) {
                    // Show the store's formatted price for each product that has details.
                    priceViews.forEachIndexed { index, item ->
                        val mProductId = viewModel.uiState.value.products?.getOrNull(index)?.productId?:""
                        LogUtils.i("mProductId:$mProductId")
                        BillingManager.instance.billingViewModel.productDetailsMap[mProductId]?.let { details ->
                           LogUtils.i("ID:${details.productId}, $details")
                            // For "inapp" the one-time price is used, and for "subs" the first
                            // pricing phase of the first offer. Any other type leaves the text
                            // unchanged.
                            when (details.productType) {
                                "inapp" -> {
                                    details.oneTimePurchaseOfferDetails?.formattedPrice?.let { item.text = it }
                                }
                                "subs" -> {
                                    details.subscriptionOfferDetails?.getOrNull(0)?.pricingPhases?.pricingPhaseList
                                        ?.getOrNull(0)?.formattedPrice?.let { item.text = it }
                                }
                            }
                        }
                    }

                }
            }
        }
        launch {
            // Uses map rather than mapNotNull because loading is read on every emission.
            // distinctUntilChanged then toggles the group only when the value flips.
            s.map { it.loading }.distinctUntilChanged().collect {
                getBinding.groupAddCard.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

    }

    @SuppressLint("SetTextI18n")
    override fun initViews(viewBinding: PremiumMemberBinding, savedInstanceState: Bundle?): Unit = with(viewBinding) {
        // Opens the privacy policy URL in whatever app handles ACTION_VIEW.
        txtPrivacyPolicy.click {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        BillingManager.instance.privacyPolicyUrl
                    )
                )
            )
        }
        txtTitle.setGradientColor(
            intArrayOf(
                ColorUtils.getColor(R.color.member_title_start_color),
                ColorUtils.getColor(R.color.member_title_end_color)
            )
        )
        viewBackgrounds = listOf(img1Month, img12Month, imgLeftMember)
        drinkViews = listOf(
            txbottleDrink1,
            txbottleDrink2,
            txbottleDrink3
        )
        timeViews = listOf(
            txt1Month,
            txt12Month,
            txtLeftMember
        )
        priceViews = listOf(txtPrice1, txtPrice2, txtPrice3)
        productDescViews = listOf(
            txt1Month,
            txt12Month,
            txtLeftMember
        )
        // Clicks do nothing until a product list exists. After that, only the clicked index is
        // marked selected in all four lists, and selectedIndex moves to it.
        viewBackgrounds.forEachIndexed { index, background ->

            background.click {
                viewModel.uiState.value.products?.let {
                    selectedIndex = index
                    viewBackgrounds.forEachIndexed { i, _ -> viewBackgrounds[i].isSelected = i == index }
                    drinkViews.forEachIndexed { i, _ -> drinkViews[i].isSelected = i == index }
                    priceViews.forEachIndexed { i, _ -> priceViews[i].isSelected = i == index }
                    timeViews.forEachIndexed { i, _ -> timeViews[i].isSelected = i == index }
                    val bean = it.getOrNull(index)
                    // If no product exists at the clicked index, this shows "+0".
                    txtAddCard.text = "+${bean?.newVipAddNum ?: 0}"
                }
            }
        }
        // Starts the billing flow with the selected product's id and type. With no selection, or
        // after a VIP reset, nothing happens.
        txtContinue.click {
            val bean = viewModel.uiState.value.products?.getOrNull(selectedIndex)
            bean?.let {
                BillingManager.instance.billingViewModel.launchBillingFlow(
                    it.productId,
                    it.productType
                )
            }
        }
    }

    override fun createBinding(): PremiumMemberBinding {
        return PremiumMemberBinding.inflate(layoutInflater)
    }

    override val titleText: String
        get() = getString(R.string.member_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The up arrow is hidden, so the screen is closed through the close menu item.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Requests the product list once at creation; the collectors in onScopeReady update the
        // screen when it arrives.
        viewModel.fetchGoodList()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_permium_member, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close item finishes the activity, and every other item goes to the base handling.
        if (item.itemId == R.id.mItemClose) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
