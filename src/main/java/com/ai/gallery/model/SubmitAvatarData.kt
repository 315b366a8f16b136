package com.ai.gallery.model

/**
 * taskId is a Long, matching QueryAvatarReq. left and isVip default to 0.
 */
data class SubmitAvatarData(
    val taskId: Long = 0L,  //任务ID
    val left: Int = 0,  //剩余次数
    val isVip: Int = 0  // 是否是vip
)
