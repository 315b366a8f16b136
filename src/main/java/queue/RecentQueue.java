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

    /** Unbounded: the queue as Gson rebuilds a saved one (SearchHistoryStore). */
    public RecentQueue() {
        this(Integer.MAX_VALUE);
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
