/*
 * Starts a coroutine at once: it builds an unintercepted coroutine from the block, receiver and
 * completion, wraps it through intercepted, and resumes it once with a result holding Unit so the
 * block begins running.
 */
package coroutine;

import ei.Function2;

import fi.Intrinsics;

import coroutines.IntrinsicsKt;

import sh.Result;
import sh.Unit;

public final class CoroutineStartKt {
   public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
      Intrinsics.checkNotNullParameter(block, "<this>");
      Intrinsics.checkNotNullParameter(completion, "completion");
      Continuation continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
      Result.Companion companion = Result.Companion;
      continuation.resume(Result.a(Unit.INSTANCE));
   }
}
