package ext

import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View

/** Kotlin call forms of the Java helpers in ViewExtKt and SpanUtilsKt, as the clean-up screens call them. */
fun View.setOnClickListenerOrNull(listener: ((View) -> Unit)?) = ViewExtKt.setOnClickListenerOrNull(this, listener)

fun String.highlightKeyword(keyStr: String, colorSpan: ForegroundColorSpan?, relativeSizeSpan: RelativeSizeSpan?): CharSequence =
    SpanUtilsKt.highlightKeyword(this, keyStr, colorSpan, relativeSizeSpan)
