/*
 * Request built on BaseReq that carries a single userAvatar string.
 */
package com.ai.gallery.model

data class CheckAvatarReq(
    val userAvatar: String = ""
) : BaseReq()
