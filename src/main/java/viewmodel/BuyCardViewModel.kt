/*
 * Loads the server's card packs in viewModelScope and prices each one from the product details the
 * billing view model has cached. It then publishes the list and asks the store for the products it
 * had no details for. The dialog learns through priceState whether that query succeeded; a failed
 * server call becomes a toast instead.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.SyviTecRepository
import app.api.TaskResult
import app.res2.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.PermiumUiState
import state.PriceUiState
import state.ToastMessage

/** The card packs that the buy-card dialog offers: the server's list, priced by the store. */
class BuyCardViewModel : ViewModel() {
    /**
     * Each step changes it with update and copy, so the fields a step does not set are kept.
     */
    val uiState = MutableStateFlow(PermiumUiState())
    /**
     * Created on the first load, not with the view model.
     */
    private val repository by lazy { SyviTecRepository() }

    fun load() {
        viewModelScope.launch {
            when (val result = repository.getGoodsList()) {
                is TaskResult.Success -> {
                    val billing = BillingManager.instance.billingViewModel
                    // These product objects are changed in place, so their prices are set before
                    // the list is published. A product with no cached details, or none with a
                    // one-time offer, keeps the price the server sent.
                    val products = result.data.myCardList
                    products.forEach { p ->
                        billing.productDetailsMap[p.productId]?.oneTimePurchaseOfferDetails?.formattedPrice?.let { p.price = it }
                    }
                    uiState.update { it.copy(products = products) }
                    // For example, with three products of which one has cached details, the store
                    // is asked about the other two.
                    val missing = products.filter { billing.productDetailsMap[it.productId] == null }
                    if (missing.isNotEmpty()) {
                        val query = billing.queryProductDetailsAsync(missing.map {
                            QueryProductDetailsParams.Product.newBuilder().setProductId(it.productId)
                                .setProductType(it.productType.ifEmpty { BillingClient.ProductType.INAPP }).build()
                        })
                        // This carries only whether the store answered OK. When no product was
                        // missing, priceState is left as it was.
                        uiState.update { it.copy(priceState = PriceUiState(query.billingResult.responseCode == BillingResponseCode.OK)) }
                    }
                }

                is TaskResult.Failure -> uiState.update { it.copy(toast = ToastMessage(result.error.message ?: "")) }
            }
        }
    }
}
