@file:JvmName("BillingClientKotlinKt")

package com.android.billingclient.api

// Stand-in for Play Billing's Kotlin extensions (see BillingClient): no product is offered and
// nothing has been bought, so every query answers OK with empty lists.

data class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

data class PurchaseHistoryResult(val billingResult: BillingResult, val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?)

private fun ok() = BillingResult.of(BillingClient.BillingResponseCode.OK, "")

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    ProductDetailsResult(ok(), emptyList())

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    PurchasesResult(ok(), emptyList())

suspend fun BillingClient.queryPurchaseHistory(params: QueryPurchaseHistoryParams): PurchaseHistoryResult =
    PurchaseHistoryResult(ok(), emptyList())
