/*
 * Category name paired with its template list, mapped through explicit SerializedName keys.
 */
package com.ai.gallery.model

import com.google.gson.annotations.SerializedName

data class SyviTecBean(
    @SerializedName("category")
    val category: String = "",

    @SerializedName("template")
    var template: List<SyviTecCategoryBean> = emptyList()
)
