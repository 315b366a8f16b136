package state

import com.ai.gallery.model.SyviTecBean

/**
 * The AI magic tab's state. status: 0 shown, 1 loading, 2 empty, 3 failed.
 */
data class MagicAiUiState(
    val status: Int = 0,
    val list: List<SyviTecBean>? = null,
    val isNew: Boolean = false,
    val toast: ToastMessage? = null,
)

/** A toast to show: a string resource, a text, or both. */
data class ToastMessage(val text: String = "", val resId: Int = 0)
