package lazy;

import java.util.function.Supplier;

/** A value built by its supplier on the first {@link #getValue()}, then kept. */
public final class LazyValue<T> {
    private Supplier<? extends T> supplier;
    private T value;

    LazyValue(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public synchronized T getValue() {
        if (supplier != null) {
            value = supplier.get();
            supplier = null;
        }
        return value;
    }

    public synchronized boolean isInitialized() {
        return supplier == null;
    }
}
