/*
 * Callback that holds a coroutine's context and receives its result through resume.
 */
package coroutine;

public interface Continuation<T> {
   CoroutineContext getContext();

   void resume(Object result);
}
