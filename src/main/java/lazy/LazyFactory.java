/*
 * Builds a LazyValue from outside its package, where its constructor is package-private.
 */
package lazy;

import java.util.function.Supplier;

public final class LazyFactory {
    private LazyFactory() {
    }

    public static <T> LazyValue<T> lazy(Supplier<? extends T> supplier) {
        return new LazyValue<>(supplier);
    }
}
