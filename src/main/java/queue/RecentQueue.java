package queue;

import java.util.LinkedList;

/**
 * A queue of the most recent entries, oldest first: adding beyond the size drops the oldest.
 */
public class RecentQueue<E> extends LinkedList<E> {
    private final int maxSize;

    public RecentQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > maxSize) {
            removeFirst();
        }
        return true;
    }
}
