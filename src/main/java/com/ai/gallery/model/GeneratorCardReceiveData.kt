/*
 * Holds the left, recStatus and addNum integers, each defaulting to 0.
 */
package com.ai.gallery.model

data class GeneratorCardReceiveData(
    val left: Int = 0,
    val recStatus: Int = 0,
    val addNum: Int = 0
)
