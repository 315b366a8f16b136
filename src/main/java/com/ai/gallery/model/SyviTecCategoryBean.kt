/*
 * Template entry with cover URL, VIP marker, photo count and creation time.
 */
package com.ai.gallery.model

data class SyviTecCategoryBean (
    val id: Int = 0,
    val name: String = "",
    var coverUrl: String = "",
    var vip: Boolean = false,
    val photoNum: Int = 0,
    val createTime: Long = 0L,
)
