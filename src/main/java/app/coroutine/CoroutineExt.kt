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
    __delayMs: Long = 0,
    __periodicDelayMs: Long = 0,
    __onMain: Boolean = false,
    crossinline action: () -> Unit
): Job {
    // Runs in GlobalScope, so only cancelling the returned Job stops it; the caller's scope does
    // not.
    return GlobalScope.launch {
        delay(__delayMs)
        if (__periodicDelayMs <= 0) {
            if (__onMain) launchOnMain { action() } else action()
        } else {
            // Loops until cancelled; with __onMain each tick only posts the action and does not
            // wait for it.
            while (true) {
                if (__onMain) launchOnMain { action() } else action()
                delay(__periodicDelayMs)
            }
        }
    }
}
