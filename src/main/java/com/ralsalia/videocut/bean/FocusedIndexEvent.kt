package com.ralsalia.videocut.bean

/** Posted (sticky) to the compress screen with the index of the clip to show first. */
data class FocusedIndexEvent(val index: Int)
