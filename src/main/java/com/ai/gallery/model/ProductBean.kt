/*
 * Describes one product with its count and price; price, mSelect and isPaying are mutable, the
 * rest fixed.
 */
package com.ai.gallery.model

data class ProductBean(
    val info: String = "",     //	套餐描述名称
    val num: Int = 0,   //	次数
    var price: String = "",   //	价格
    val productId: String = "",  //	产品id
    val notice: String = "",
    val productType: String = "",
    val newVipAddNum: Int = 0,
    var mSelect: Boolean = false,
    var isPaying: Boolean = false
)
