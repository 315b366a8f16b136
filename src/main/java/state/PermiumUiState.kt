package state

import com.ai.gallery.model.ProductBean

/** The premium screen's state: its products, loading flag, price lookup and toast. */
data class PermiumUiState(
    val loading: Boolean = false,
    val products: List<ProductBean> = emptyList(),
    val priceState: PriceUiState? = null,
    val toast: ToastMessage? = null,
)

/** Whether the store's price lookup succeeded. */
class PriceUiState(val success: Boolean)
