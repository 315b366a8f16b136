/*
 * Request body holding a template id, a user avatar string and a free-video flag, with defaults.
 */
package com.ai.gallery.model

data class SubmitAvatarReq(
    val templateId: Int = 0,
    val userAvatar: String = "",
    val freeVideo: Int = 0
):BaseReq()
