/*
 * Single photo URL tied to a template through its templateId field.
 */
package com.ai.gallery.model

data class SyviTecTemplatePhotoBean(
    val id: Int = 0,
    val templateId: Int = 0,
    val url: String = "",
)
