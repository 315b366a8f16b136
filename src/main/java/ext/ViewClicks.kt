/*
 * Kotlin click form that takes a tap at most once per 500 ms.
 */
package ext

import android.view.View

fun View.click(block: (View) -> Unit) = ViewClickKt.setOnClick(this, 500L, block)
