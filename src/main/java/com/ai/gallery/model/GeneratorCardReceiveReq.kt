/*
 * Request built on BaseReq whose earnCardsType integer has no default and must be passed in.
 */
package com.ai.gallery.model

data class GeneratorCardReceiveReq(
    val earnCardsType: Int
) : BaseReq()
