/*
 * Describes one creation task with its status, progress, cover and result images, and is
 * Serializable.
 */
package com.ai.gallery.model

import java.io.Serializable

data class MyCreationBean(
    val taskId: Long = 0L,
    val status: Int = 0, //	任务状态
    val progress: Int = 0,  //	进度百分比 默认是0
    val name: String = "",  //	模板名称
    val coverUrl: String = "", //封面地址
    val photoUrls: ArrayList<String> = arrayListOf(),   //任务结果图片
    val createTime: Long = 0L,
    var mShowTime: String = "",
    var mEditMode: Boolean = false,
    var mSelect: Boolean = false
) : Serializable
