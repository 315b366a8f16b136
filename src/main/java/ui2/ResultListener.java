/*
 * Callback that receives one result value of type T through onResult.
 */
package ui2;

public interface ResultListener<T> {
    void onResult(T t);
}
