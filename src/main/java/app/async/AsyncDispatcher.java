/*
 * Declares one generic operation that takes a result type, an executor and a result callback.
 */
package app.async;

import java.util.concurrent.Executor;

public interface AsyncDispatcher {
    <T> void dispatch(Class<T> resultType, Executor executor, ResultCallback<? super T> callback);
}
