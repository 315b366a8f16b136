/*
 * Immutable holder whose every field defaults to zero or an empty string.
 */
package com.ai.gallery.model

data class PayVerifyData(
    val left: Int = 0,
    val isVip: Int = 0,
    val productType: String = "",
    val addNum: Int = 0 //	新增次数
)
