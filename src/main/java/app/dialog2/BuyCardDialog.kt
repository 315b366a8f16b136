package app.dialog2

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ProductAdapter
import app.binding.DialogBuyCardBinding
import app.dialog.BindingDialogFragment
import ext.click
import app.res2.BillingManager
import com.tclhz.gallery.R
import com.blankj.utilcode.util.SizeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import viewmodel.BuyCardViewModel

class BuyCardDialog : BindingDialogFragment<DialogBuyCardBinding>() {

    companion object {
        /**
         * The callback is set as a property on the new instance rather than passed as a fragment
         * argument.
         */
        fun newInstance(onPaySucceed: () -> Unit): BuyCardDialog {
            return BuyCardDialog().apply {
                this.onPaySucceed = onPaySucceed
            }
        }
    }

    private var onPaySucceed: () -> Unit = {}

    private val viewModel: BuyCardViewModel by viewModels()
    private lateinit var mAdapter: ProductAdapter
    private var collecting = false // guards against collecting the payment flow more than once

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks the view model to load products once per fragment creation; the list arrives
        // through the uiState collection in onLifecycleReady.
        viewModel.load()
        // Back presses and outside touches will not close the dialog, so the close icon wired in
        // initView is the exit in this code.
        isCancelable = false
    }

    override fun createBinding(): DialogBuyCardBinding {
        return DialogBuyCardBinding.inflate(LayoutInflater.from(requireContext()))
    }

    override fun initView(binding: DialogBuyCardBinding) = with(binding) {
        imgClose.click { dismiss() }
        // Products scroll horizontally in one row.
        recyclerView.layoutManager =
            LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val pos = parent.getChildAdapterPosition(view)
                // Both edge items get 12dp on their outer side and inner items get 5dp on each
                // side; with three items that gives 12/5, 5/5 and 5/12. A single item is both
                // first and last, so it gets 12dp on each side. This reads mAdapter, which is
                // assigned a few lines below, before any layout pass asks for offsets.
                outRect.left = if (pos == 0) SizeUtils.dp2px(12.0f) else SizeUtils.dp2px(5.0f)
                outRect.right = if (pos == mAdapter.itemCount - 1) SizeUtils.dp2px(12.0f) else SizeUtils.dp2px(5.0f)

            }
        })
        mAdapter = ProductAdapter(recyclerView.context).apply {
            setOnItemSelected { updateSelection(this, it) }
        }
        recyclerView.adapter = mAdapter
        frameContinue.click {
            // Buys the first product flagged as selected; if none is flagged, the tap does
            // nothing.
            mAdapter.allData.find { it.mSelect }
                ?.let { msg ->
                    BillingManager.getInstance().billingViewModel.launchBillingFlow(
                        msg.productId,
                        msg.productType
                    )
                }
        }

    }

    private fun updateSelection(target: ProductAdapter, index: Int) {
        // Keeps exactly one flag set: index 1 of three products gives false, true, false.
        target.allData.forEachIndexed { i, product -> product.mSelect = i == index }
        // The whole range is refreshed because the previously selected row may be anywhere in the
        // list.
        mAdapter.notifyItemRangeChanged(0, target.itemCount)
    }

    private fun collectAppUiState(scope: CoroutineScope) {
        // Product lists can arrive more than once, but the payment state should be collected by
        // one coroutine only.
        if (collecting) return
        collecting = true

        val paymentStateStateFlow = BillingManager.getInstance().paymentState

        scope.launch {
            // Null button states are skipped and equal consecutive states do not redraw the
            // button.
            paymentStateStateFlow.mapNotNull { it.buttonUiState }.distinctUntilChanged()
                .collect { button ->
                    binding.frameContinue.isEnabled = !button.isLoading
                    // While loading, the label is cleared and the progress bar takes its place,
                    // and taps are blocked by disabling the frame.
                    binding.txtContinue.text =
                        if (button.isLoading) "" else getString(R.string.buy_card_continue)
                    binding.pbLoading.visibility =
                        if (button.isLoading) View.VISIBLE else View.GONE
                }
        }

        scope.launch {
        }
    }

    override fun onLifecycleReady(scope: CoroutineScope) {
        // Collect the product data from uiState (no payment involved)
        scope.launch {
            viewModel.uiState.mapNotNull { it.products }.distinctUntilChanged()
                .collect {
                    // Preselects the first product of every new list; an empty list leaves nothing
                    // selected.
                    it.getOrNull(0)?.mSelect = true
                    mAdapter.clear()
                    mAdapter.setData(it)
                    // Passes the collecting coroutine's own scope, so the payment collection runs
                    // as a child of it.
                    collectAppUiState(this)
                }
        }

        scope.launch {
            viewModel.uiState.mapNotNull { it.priceState }.distinctUntilChanged()
                .collect { priceState ->
                    if (priceState.success) {
                        // Prices are looked up by productId; products without details or a
                        // one-time offer keep the price they already have.
                        mAdapter.allData
                            .forEachIndexed { index, bean ->
                                BillingManager.getInstance().billingViewModel.productDetailsMap[bean.productId]
                                    ?.oneTimePurchaseOfferDetails?.formattedPrice
                                    ?.let {
                                        bean.price = it
                                        mAdapter.updateItem(bean, index)
                                    }
                            }
                    }
                }
        }
    }
}
