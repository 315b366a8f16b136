/*
 * Wraps Google Play Billing and rewarded ads for the UI, and writes every result into the payment
 * state flow held by BillingManager.instance. Construction opens the billing connection; once
 * setup finishes and three seconds pass, existing purchases are queried and each one is sent to
 * the repository for verification. A purchase started through launchBillingFlow comes back through
 * the billing client's listener to onPurchasesUpdated, which runs the same verification but shows
 * failures to the user. Rewarded ads are either shown as soon as they load or kept in loadedAds
 * for showInterstitialAd, and that list is emptied once an ad is shown or fails.
 */
package viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import app.api.SyviTecRepository
import app.api.TaskResult
import app.res2.BillingManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import i0.AdState
import i0.AddNum
import i0.ButtonUiState
import state.ToastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BillingViewModel(application: Application) : AndroidViewModel(application) {
    // 支付状态
    val uiState = BillingManager.instance.paymentState
    // 产品详情缓存
    val productDetailsMap: MutableMap<String, ProductDetails> by lazy { mutableMapOf<String, ProductDetails>() }
    // 购买结果回调
    private val purchaseListener = PurchasesUpdatedListener { billingResult, purchases ->
        onPurchasesUpdated(billingResult, purchases)
    }
    // 连接状态
    private var connected = false
    /**
     * Built on first access, which happens in init through startBillingConnection. It reads
     * purchaseListener, so that property must stay declared above the init block, or the builder
     * would receive null. enablePendingPurchases is required by the billing library for build to
     * succeed.
     */
    private val billingClient by lazy {
        BillingClient.newBuilder(application)
            .enablePendingPurchases()
            .setListener(purchaseListener)
            .build()
    }

    private val repository by lazy { SyviTecRepository() }

    /**
     * Holds rewarded ads kept for later display. Entries are added only when an ad loads with no
     * callback; showInterstitialAd reads index 0, and the list is emptied when any ad records an
     * impression or fails to show.
     */
    private val loadedAds = mutableListOf<RewardedAd>()

    /**
     * The connection starts at construction, so the purchase check runs without any call from the
     * UI.
     */
    init {
        startBillingConnection()
    }

    /**
     * Sends one purchase's original JSON to the repository and folds the answer into uiState. It
     * runs in its own coroutine, so callers looping over purchases do not wait, and several
     * verifications can be in flight at once. showToast is true only for purchases the user just
     * made; background checks pass false, so their failures stay silent.
     */
    private fun verifyPurchase(purchase: Purchase, showToast: Boolean) {
        viewModelScope.launch {
            // An empty products list gives an empty id instead of throwing.
            val productId = purchase.products.getOrElse(0) { "" }

            // While the request is pending, the state holds a ButtonUiState with the product id
            // and showToast; both outcomes below replace it with ButtonUiState(productId) alone.
            uiState.update {
                it.copy(
                    buttonUiState = ButtonUiState(productId, showToast)
                )
            }
            val originalJson = purchase.originalJson
            val verifyResult = repository.veriftyPurchase(originalJson)
            when (verifyResult) {
                is TaskResult.Success -> {
                    uiState.update {
                        it.copy(
                            buttonUiState = ButtonUiState(productId),
                            addNum = AddNum(verifyResult.data.addNum)
                        )
                    }
                    // The product type reported by the server picks which field changes: "inapp"
                    // sets the remaining count from left, and "subs" sets isVip when isVip equals
                    // 1. Any other type leaves both untouched, although addNum has already been
                    // set above.
                    when (verifyResult.data.productType) {
                        "inapp" -> {
                            uiState.update {
                                it.copy(leftCount = verifyResult.data.left)
                            }
                        }

                        "subs" -> {
                            uiState.update {
                                it.copy(isVip = verifyResult.data.isVip == 1)
                            }
                        }
                    }
                }

                is TaskResult.Failure -> {
                    uiState.update {
                        it.copy(
                            buttonUiState = ButtonUiState(productId)
                        )
                    }
                    if (showToast){
                        verifyResult.error.show()
                    }
                }
            }
        }
    }

    /**
     * Re-verifies what the account already owns, returning silently if the client is not connected
     * or no account id is set. The queries run in a fixed order: in-app history, current in-app
     * purchases, then current subscriptions. Each list is handled only when its own response code
     * is OK, so one failed query does not stop the others.
     */
    private suspend fun checkPurchase() {
        if (billingClient.connectionState != BillingClient.ConnectionState.CONNECTED) {
            return
        }

        if (BillingManager.config.getInstance().getAccountId().isEmpty()) {
            return
        }

        val queryPurchaseHistoryInAppParam = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val mPuchaseHistoryInAppResult = billingClient.queryPurchaseHistory(queryPurchaseHistoryInAppParam)

        LogUtils.i("mPuchaseHistoryInAppResult code:${mPuchaseHistoryInAppResult.billingResult.responseCode} \n purchaseHistoryRecordList:${mPuchaseHistoryInAppResult.purchaseHistoryRecordList}")
        if (mPuchaseHistoryInAppResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            mPuchaseHistoryInAppResult.purchaseHistoryRecordList?.forEach {
                // History records are not Purchase objects, so one is rebuilt from the record's
                // original JSON and signature, which supply the products and JSON that
                // verifyPurchase reads.
                val purchase = Purchase(
                    it.originalJson,
                    it.signature
                )
                verifyPurchase(purchase, false)
            }
        }

        val queryPurchasesInAppParam = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val mPurchasesInAppResult = billingClient.queryPurchasesAsync(queryPurchasesInAppParam)

        LogUtils.i("mPurchasesInAppResult code:${mPurchasesInAppResult.billingResult.responseCode} \n purchasesList:${mPurchasesInAppResult.purchasesList}")
        if (mPurchasesInAppResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val mPurchasesInAppList = mPurchasesInAppResult.purchasesList
            // An in-app purchase that also appears in the history above is sent for verification a
            // second time here.
            mPurchasesInAppList.forEach {
                verifyPurchase(it, false)
            }
        }

        val queryPurchasesInSubParam = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val mPurchasesInSubResult = billingClient.queryPurchasesAsync(queryPurchasesInSubParam)
        LogUtils.i("mPurchasesInSubResult code:${mPurchasesInSubResult.billingResult.responseCode} \n purchasesList:${mPurchasesInSubResult.purchasesList}")
        if (mPurchasesInSubResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val mPurchasesInSubList = mPurchasesInSubResult.purchasesList
            mPurchasesInSubList.forEach {
                verifyPurchase(it, false)
            }
        }
    }

    /**
     * Registers the setup and disconnect callbacks. It is also called again from launchBillingFlow
     * whenever the client is not connected.
     */
    private fun startBillingConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(p0: BillingResult) {
                LogUtils.i("onBillingSetupFinished result is:${p0.responseCode}")
                // 查询已有购买
                viewModelScope.launch{
                    // 延时3秒后检查购买
                    delay(3000)
                    // The check is launched whatever the setup response code is; the connection
                    // test inside checkPurchase makes a failed setup a no-op.
                    checkPurchase()
                }
            }

            // Only logs and clears the flag. No reconnect is attempted here, so the next
            // launchBillingFlow call is what reconnects.
            override fun onBillingServiceDisconnected() {
                LogUtils.w("onBillingServiceDisconnected")
                connected = false
            }
        })
    }

    /**
     * Starts a purchase of one product. When the client is not connected, it only begins
     * reconnecting and returns, so that call buys nothing and must be repeated after setup. Cached
     * ProductDetails are used directly; otherwise details are fetched, and the first entry of an
     * OK result is launched. An empty list does nothing, and a failed query shows the library's
     * debug message as a toast.
     */
    fun launchBillingFlow(productId: String, productType: String) {
        LogUtils.i("launchBillingFlow productId:$productId, productType:$productType")
        if (billingClient.connectionState != BillingClient.ConnectionState.CONNECTED) {
            startBillingConnection()
            return
        }
        viewModelScope.launch {
            // 根据传入的productId查询productDetails
            productDetailsMap[productId]?.run {
                launchProductFlow(this)
                // Returning here skips the network query below.
                return@launch
            }
            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId) // 商品id
                    .setProductType(productType) // 商品类型，付费/内购
                    .build()
            )
            // 异步查询商品详情, 拉起商品信息
            queryProductDetailsAsync(productList).run {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    productDetailsList?.getOrNull(0)?.run {
                        launchProductFlow(this)
                    }
                } else {
                    ToastUtils.showShort(billingResult.debugMessage)
                }
            }
        }
    }

    /**
     * Runs the query on the IO dispatcher and stores each returned ProductDetails in
     * productDetailsMap under its own product id, so a later launchBillingFlow for the same id
     * skips the query. The whole result is returned even when the code is not OK, which leaves
     * error handling to the caller.
     */
    suspend fun queryProductDetailsAsync(productList: List<QueryProductDetailsParams.Product>): ProductDetailsResult {
        val productListResult = withContext(Dispatchers.IO) {
            // 异步查询商品列表
            billingClient.queryProductDetails(
                QueryProductDetailsParams.newBuilder().setProductList(productList).build()
            )
        }
        LogUtils.i("queryProductDetailsAsync responseCode:${productListResult.billingResult.responseCode},productDetailsList:${productListResult.productDetailsList}")
        if (productListResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productListResult.productDetailsList?.forEach {
                val productId = it.productId
                productDetailsMap[productId] = it
                LogUtils.i("queryProductDetailsAsync productId:${it.productId}, mProductDetails size:${productDetailsMap.size}")
            }
        }
        return productListResult
    }

    private fun launchProductFlow(productDetails: ProductDetails) {
        // 获取acitivity用于拉起支付界面
        ActivityUtils.getTopActivity()?.run {
            if (!this.isDestroyed) {
                // 账户id
                val accountId = BillingManager.config.getInstance().getAccountId()
                // 构建支付信息
                val builder = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(accountId)
                // Each flow carries exactly one product. A subscription uses its first offer's
                // token, and a product without subscription offers, such as an in-app item, gets
                // an empty token.
                val productDetailsParamsList = listOf(
                    // 构建商品信息
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setOfferToken(productDetails.subscriptionOfferDetails?.getOrNull(0)?.offerToken ?: "")
                        .setProductDetails(productDetails)
                        .build()
                )
                builder.setProductDetailsParamsList(productDetailsParamsList)
                // 构建支付参数
                val billingFlowParams = builder.build()
                // 支付
                billingClient.launchBillingFlow(this, billingFlowParams)
            }
        }
    }

    /**
     * Loads one rewarded ad. With a callback, the ad is shown as soon as it loads, and if no top
     * activity exists at that moment it is discarded rather than stored. Without a callback, the
     * ad is appended to loadedAds.
     */
    private fun loadInterstitialAd(callback: OnUserEarnedRewardListener?) {
        // adState stays true until onAdFailedToLoad or onAdLoaded resets it.
        uiState.update {
            it.copy(adState = AdState(true))
        }
        RewardedAd.load(Utils.getApp(), "ca-app-pub-0000000000000000/0000000000", AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                LogUtils.i("广告加载失败，失败原因:$adError")
                uiState.update {
                    it.copy(adState = AdState())
                }
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                uiState.update {
                    it.copy(adState = AdState())
                }
                LogUtils.i("onAdLoaded ${rewardedAd.adUnitId}")
                rewardedAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        LogUtils.i("广告被点击")
                    }

                    override fun onAdDismissedFullScreenContent() {
                        LogUtils.i("关闭广告")
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        LogUtils.i("广告显示失败 error:${adError.message}")
                        // Both this and onAdImpression clear loadedAds, so a stored entry is handed
                        // out at most once.
                        loadedAds.clear()
                        // The failure text also reaches the user as a toast through uiState.
                        uiState.update {
                            it.copy(toastMessage = ToastMessage(adError.message))
                        }
                    }

                    override fun onAdImpression() {
                        LogUtils.i("广告显示成功")
                        loadedAds.clear()
                    }

                    override fun onAdShowedFullScreenContent() {
                        LogUtils.i("显示广告")
                    }
                })
                if (callback != null) {
                    // 加载完成后直接展示
                    ActivityUtils.getTopActivity()?.let {
                        rewardedAd.show(it, callback)
                    }
                } else {
                    loadedAds.add(rewardedAd)
                }
            }
        })
    }

    /**
     * Receives the outcome of every billing flow. Only an OK result leads to verification, with
     * toasts enabled because the user is waiting; cancellations and errors are only logged, and an
     * OK result with a null list does nothing.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        LogUtils.i("支付结果:" + billingResult.responseCode)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchases?.forEach {
                verifyPurchase(it, true)
            }
        }
    }

    /**
     * Shows the first stored ad if there is one; otherwise it loads an ad and shows it on arrival
     * with the same listener. The ad is not removed here, because its impression or show-failure
     * callback empties loadedAds. A destroyed top activity skips showing and leaves the ad stored.
     */
    fun showInterstitialAd(listener: OnUserEarnedRewardListener) {
        val ad = loadedAds.getOrNull(0)
        if (ad == null) {
            loadInterstitialAd(listener)
            return
        }
        ActivityUtils.getTopActivity()?.run {
            if (!this.isDestroyed){
                ad.show(this, listener)
            }
        }
    }
}
