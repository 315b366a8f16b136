/*
 * Card option with price, nums and off fields, where mSelect is the only mutable field.
 */
package com.ai.gallery.model

data class GenerateCardBean(
    val price: String = "",
    val nums: Int = 0,
    val off: String = "",
    var mSelect: Boolean = false,
)
