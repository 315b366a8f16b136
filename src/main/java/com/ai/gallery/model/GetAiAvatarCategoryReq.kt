/*
 * Paging request for avatar categories, defaulting to page zero with 100 items.
 */
package com.ai.gallery.model

data class GetAiAvatarCategoryReq(
    //当前页码
    val page: Int = 0,
    //单页大小
    val pageSize: Int = 100,
) : BaseReq()
