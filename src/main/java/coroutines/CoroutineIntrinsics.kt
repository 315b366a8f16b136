/*
 * Turns a suspend lambda with a receiver into a continuation that has not started yet and runs the
 * block once resumed with Unit. It also finds the intercepted form of a continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/** Creates unintercepted start coroutine function with the given completion continuation. */
 fun <R, T> (suspend R.() -> T).createCoroutine(
    receiver: R, completion: Continuation<T>
): Continuation<Unit> {
    val completion1 = probeCoroutineCreated(completion)
    // A compiled suspend lambda can create a fresh copy bound to the receiver and completion, so
    // no wrapper is needed.
    return if (this is BaseContinuationImpl)
        create(receiver, completion1)
    else {
        // RestrictedContinuationImpl accepts only an empty context, so any other context takes the
        // ContinuationImpl-based wrapper.
        val completion2 = if (completion1.context===EmptyCoroutineContext)
            UnconfinedCompletion(completion1, this, receiver)
        else
            DispatchedCompletion(completion1, completion1.context, this, receiver)
        completion2
    }
}

fun <T> Continuation<T>.intercepted(): Continuation<T> {
    // Only a ContinuationImpl can ask its context's interceptor; any other continuation is
    // returned unchanged.
    return (this as? ContinuationImpl)?.intercepted() as Continuation<T>? ?: this
}
