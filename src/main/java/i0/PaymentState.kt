package i0

import state.ToastMessage

/**
 * The shared payment state: membership, cards left, cards just added, the product being bought,
 * an ad loading, and a toast to show. isVip stays null until the server has said.
 */
data class PaymentState(
    val isVip: Boolean? = null,
    val leftCount: Int = 0,
    val addNum: AddNum? = null,
    val buttonUiState: ButtonUiState? = null,
    val adState: AdState? = null,
    val toastMessage: ToastMessage? = null,
)

/** Cards just added; a new object each time, so the same count shows again. */
class AddNum(val count: Int)

/** The product whose purchase is being verified; isLoading while a purchase the user made is. */
data class ButtonUiState(val productId: String = "", val isLoading: Boolean = false)

/** Whether an ad is loading. */
data class AdState(val loading: Boolean = false)
