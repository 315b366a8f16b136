package app.api

import com.ai.gallery.model.BaseRep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs server calls off the main thread and turns their answers into TaskResults.
 */
open class BaseRepository {
    protected suspend fun <T> executeRequest(block: suspend () -> T): TaskResult<T> =
        withContext(Dispatchers.IO) {
            try {
                TaskResult.Success(block())
            } catch (e: ApiException) {
                TaskResult.Failure(e)
            } catch (e: Exception) {
                TaskResult.Failure(ApiException(-1, e.message ?: e.toString()))
            }
        }

    /** Code 0 is success; any other code fails with the server's message. */
    protected fun <T> BaseRep<T>.processResponse(): T {
        if (code != 0) throw ApiException(code, msg)
        return data
    }
}
