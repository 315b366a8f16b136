/*
 * Runs a suspend lambda with a receiver as a two-step state machine under a given context, and
 * passes its result on to the completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.throwOnFailure

class DispatchedCompletion<R, T>(
    completion: Continuation<T>,
    context: CoroutineContext,
    private val block: suspend R.() -> T,
    private val receiver: R
) : ContinuationImpl(completion as Continuation<Any?>, context) {

    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? = when (label) {
        0 -> {
            // The label moves before the block runs, so a suspended block that later resumes this
            // continuation lands in step 1, and a third resume hits the error branch.
            label = 1
            result.throwOnFailure()
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
        }
        1 -> {
            label = 2
            result.getOrThrow()

        }
        else -> error("This coroutine had already completed")
    }
}
