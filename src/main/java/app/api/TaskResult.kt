package app.api

import com.blankj.utilcode.util.ToastUtils

/**
 * The outcome of one server call: its data, or the error that stopped it.
 */
sealed class TaskResult<out T> {
    data class Success<T>(val data: T) : TaskResult<T>()
    data class Failure(val error: ApiException) : TaskResult<Nothing>()
}

/**
 * A failed call: the server's code and message, or code -1 with the transport's message.
 */
class ApiException(val code: Int, message: String) : Exception(message) {
    fun show() {
        ToastUtils.showShort(message ?: "")
    }
}
