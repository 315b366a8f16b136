/*
 * Runs the same two-step state machine for completions with an empty context. Because it is not a
 * ContinuationImpl, the intercepted() helper returns it unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.throwOnFailure

class UnconfinedCompletion<R, T>(
    completion: Continuation<T>,

    private val block: suspend R.() -> T,
    private val receiver: R
) : RestrictedContinuationImpl(completion as Continuation<Any?>) {

    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? = when (label) {
        0 -> {
            label = 1
            result.throwOnFailure()
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
        }
        // Step 1 hands back the value the block resumed with, or rethrows its failure.
        1 -> {
            label = 2
            result.getOrThrow()

        }
        else -> error("This coroutine had already completed")
    }
}
