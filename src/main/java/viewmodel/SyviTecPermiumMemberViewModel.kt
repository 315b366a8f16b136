/*
 * Loads the goods list from the repository, fills product prices from the billing view model's
 * cached product details, and publishes the loading flag, the products and the vip flag. It then
 * asks billing for details of any in-app and subscription products not yet cached, and priceState
 * records whether the query came back OK. On failure, the error message becomes a toast. The
 * screen reads uiState, while the vip flag and product details live in BillingManager's billing
 * view model.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.SyviTecRepository
import app.api.TaskResult
import app.res2.BillingManager
import com.ai.gallery.model.GeneratorCardData
import com.ai.gallery.model.ProductBean
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.QueryProductDetailsParams
import state.PermiumUiState
import state.PriceUiState
import state.ToastMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SyviTecPermiumMemberViewModel : ViewModel(){
    val uiState = MutableStateFlow(PermiumUiState())

    /**
     * Created on first use, so the repository is only built once a fetch runs.
     */
    private val repository by lazy { SyviTecRepository() }

    fun setLoading(loading: Boolean) {
        uiState.update { it.copy(loading = loading) }
    }

    fun fetchGoodList() {
        viewModelScope.launch {
            when(val result = repository.getGoodsList()) {
                is TaskResult.Success -> {
                    val data: GeneratorCardData = result.data
                    val billingViewModel = BillingManager.instance.billingViewModel
                    val subProductList: List<ProductBean> = data.subVipList
                    // A price is set only where cached details exist and carry a one-time offer;
                    // every other product keeps the price the server sent.
                    subProductList.forEach { product ->
                        billingViewModel.productDetailsMap[product.productId]?.oneTimePurchaseOfferDetails?.formattedPrice?.also {
                            product.price = it
                        }
                    }
                    // only a non-vip user keeps loading, and only while no product has newVipAddNum == 0
                    val loading = if (data.isVip == 0) {
                        subProductList.none { product ->
                            product.newVipAddNum == 0
                        }
                    } else {
                        false
                    }
                    uiState.update { it.copy(loading = loading , products = subProductList) }
                    // isVip 1 maps to true; any other value, 0 included, maps to false.
                    billingViewModel.uiState.update { it.copy(isVip = data.isVip == 1) }
                    // Only products missing from the cache are queried, so a repeated fetch skips
                    // products whose details are already known.
                    val filter = subProductList.filter {
                        it.productType == BillingClient.ProductType.INAPP && billingViewModel.productDetailsMap[it.productId] == null
                    }
                    if (filter.isNotEmpty()) {
                        val queryParams =
                            filter.map { product ->
                                QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(product.productId)
                                    .setProductType(product.productType)
                                    .build()
                            }
                        // The query is suspended on, so the subscription query below starts only
                        // after this one returns.
                        val queryResult = billingViewModel.queryProductDetailsAsync(queryParams)
                        // A later subscription query overwrites this priceState: in-app OK and
                        // subscriptions failing gives PriceUiState(false).
                        uiState.update { it.copy(
                            priceState = PriceUiState(queryResult.billingResult.responseCode == BillingResponseCode.OK)
                        ) }
                    }
                    val filterSub = subProductList.filter {
                        it.productType == BillingClient.ProductType.SUBS && billingViewModel.productDetailsMap[it.productId] == null
                    }
                    if (filterSub.isEmpty()) {
                        // Ends the coroutine, leaving priceState from the in-app query, or
                        // unchanged if none ran.
                        return@launch
                    }
                    val subQueryParams = filterSub.map { product ->
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(product.productId)
                            .setProductType(product.productType)
                            .build()
                    }
                    val subQueryResult = billingViewModel.queryProductDetailsAsync(subQueryParams)
                    uiState.update { it.copy(
                        priceState = PriceUiState(subQueryResult.billingResult.responseCode == BillingResponseCode.OK)
                    ) }
                }
                is TaskResult.Failure -> {
                    // A null message gives a toast with empty text; loading and products keep
                    // their earlier values.
                    val message = result.error.message ?: ""
                    uiState.update { it.copy(toast = ToastMessage(message)) }
                }
            }
        }
    }
}
