/*
 * Request carrying the list of task IDs to delete; extends BaseReq.
 */
package com.ai.gallery.model

data class MyCreationDeleteReq(
    val taskIdList: List<Long>
) : BaseReq()
