/*
 * Provides one process-wide handler on the main looper that posts asynchronous messages where the
 * platform allows, so those messages are not held back by synchronization barriers. It is built
 * through reflection and falls back to an ordinary handler.
 */
@file:JvmName("MainThreadHandler")

package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.InvocationTargetException

@Volatile
private var choreographer: Choreographer? = null

// Null when the main-looper handler could not be created
@JvmField
val mainHandler: BaseHandlerWrapper? = runCatching {
  // Any exception thrown by createHandler is caught here, which leaves mainHandler null.
  HandlerWrapper(createHandler(Looper.getMainLooper(), isAsync = true))
}.getOrNull()

@VisibleForTesting
@Throws(
  IllegalAccessException::class,
  InstantiationException::class,
  NoSuchMethodException::class,
  InvocationTargetException::class
)
fun createHandler(looper: Looper, isAsync: Boolean): Handler {
  if (isAsync) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // On API 28 and newer, the static createAsync factory is invoked reflectively.
      return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        .invoke(null, looper) as Handler
    }
    try {
      val ctor = Handler::class.java.getDeclaredConstructor(
        Looper::class.java,
        Handler.Callback::class.java,
        Boolean::class.javaPrimitiveType
      )
      // On older releases, the hidden constructor's third argument turns on asynchronous messages.
      return ctor.newInstance(looper, null, true)
    } catch (ignored: NoSuchMethodException) {
      // Hidden constructor absent. Fall back to non-async constructor.
    }
  }
  return Handler(looper)
}
