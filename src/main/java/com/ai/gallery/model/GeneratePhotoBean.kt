/*
 * Read-only photo entry that pairs an id and url with a vip flag.
 */
package com.ai.gallery.model

data class GeneratePhotoBean(
    val id: Int = 0,
    val url: String = "",
    val vip: Boolean = false
)
