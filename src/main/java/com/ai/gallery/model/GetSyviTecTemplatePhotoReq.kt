/*
 * Request carrying one template id for photo lookup, defaulting to zero.
 */
package com.ai.gallery.model

data class GetSyviTecTemplatePhotoReq(
    val templateId: Int = 0,
) : BaseReq()
