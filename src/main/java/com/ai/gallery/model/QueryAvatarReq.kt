/*
 * Request holding one task ID, zero by default; extends BaseReq.
 */
package com.ai.gallery.model

data class QueryAvatarReq(
    val taskId: Long = 0L
) : BaseReq()
