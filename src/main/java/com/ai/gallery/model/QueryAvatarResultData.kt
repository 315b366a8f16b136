package com.ai.gallery.model

/**
 * taskId is Int here, unlike the Long in QueryAvatarReq, and createTime is a String.
 */
data class QueryAvatarResultData(
    val status: Int = 0, // 任务状态
    val progress: Int = 0, // 进度百分比
    val createTime: String = "", // 任务创建时间
    val templateId: Int = 0, // 模板ID
    val photoUrls: List<String> = emptyList(), // 结果图片列表
    val taskId: Int = 0, // 任务ID
    val isVip: Int = 0, // 是否是vip
)
