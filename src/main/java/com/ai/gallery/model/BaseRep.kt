/*
 * Wraps a payload of any type with a mutable code and msg, defaulting to 0 and empty.
 */
package com.ai.gallery.model

data class BaseRep<T>(
    val data: T, var code: Int = 0, var msg: String = ""
)
