/*
 * Read-only snapshot of card counts, receive statuses, an isVip integer and two ProductBean lists,
 * with every field defaulting to zero or an empty list.
 */
package com.ai.gallery.model

data class GeneratorCardData(
    val left: Int = 0,
    val used: Int = 0,
    val bonusCards: Int = 0,
    val bonusRecStatus: Int = 0,
    val freeCards: Int = 0,
    val freeRecStatus: Int = 0,
    val myCardList: List<ProductBean> = listOf(),
    val subVipList: List<ProductBean> = listOf(),
    val videoCardsDay: Int = 0,
    val videoRecStatus: Int = 0,
    val isVip: Int = 0,
)
