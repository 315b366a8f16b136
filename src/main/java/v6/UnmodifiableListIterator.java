package v6;

import java.util.ListIterator;

/**
 * A list iterator that does not support {@code remove}, {@code set} or {@code add}.
 */
public abstract class UnmodifiableListIterator<E> extends UnmodifiableIterator<E>
        implements ListIterator<E> {
    /**
     * Constructor for use by subclasses.
     */
    protected UnmodifiableListIterator() {
    }

    /**
     * @throws UnsupportedOperationException always
     */
    @Deprecated
    @Override
    public final void add(E e) {
        // Final like remove and set, so every list iterator of this type stays read-only.
        throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException always
     */
    @Deprecated
    @Override
    public final void set(E e) {
        // Together with the inherited remove, no mutator works on this iterator.
        throw new UnsupportedOperationException();
    }
}
