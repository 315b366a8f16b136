package v6;

import java.util.Iterator;

/**
 * An iterator that does not support {@link #remove}.
 *
 */
public abstract class UnmodifiableIterator<E> implements Iterator<E> {
    /**
     * Constructor for use by subclasses.
     */
    protected UnmodifiableIterator() {
    }

    /**
     * @throws UnsupportedOperationException always
     */
    @Deprecated
    @Override
    public final void remove() {
        // Final, so no subclass can bring back removal.
        throw new UnsupportedOperationException();
    }
}
