/*
 * Small GlobalScope launch helpers. launchOnMain runs a block on the main dispatcher.
 * startCoroutineTimer waits delayMs, then runs the action either inline on a background coroutine
 * or by posting it to the main thread.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun launchOnMain(action: suspend CoroutineScope.() -> Unit): Job {
    return GlobalScope.launch(Dispatchers.Main, block = action)
}

internal inline fun startCoroutineTimer(
    delayMs: Long = 0,
    periodicDelayMs: Long = 0,
    onMain: Boolean = false,
    crossinline action: () -> Unit
): Job {
    // The returned Job is the only handle for stopping a periodic timer.
    return GlobalScope.launch {
        delay(delayMs)
        // A zero or negative period means the action runs exactly once.
        if (periodicDelayMs <= 0) {
            if (onMain) launchOnMain { action() } else action()
        } else {
            // Loops until cancelled; with onMain each tick only posts the action and does not
            // wait for it.
            while (true) {
                if (onMain) launchOnMain { action() } else action()
                delay(periodicDelayMs)
            }
        }
    }
}
