/*
 * Holds a result integer and a msg string, defaulting to 0 and empty.
 */
package com.ai.gallery.model

data class CheckAvatarData(
    val result: Int = 0,
    val msg: String = ""
)
