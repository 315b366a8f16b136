/*
 * Reuses instances: get takes a queued object or calls create when none is queued. recycle queues
 * an object only while fewer than 20 are held and drops the rest.
 */
package cache.bitmap;

import java.util.ArrayDeque;
import java.util.Queue;

abstract class ObjectPool<T extends Recyclable> {
    private static final int MAX_SIZE = 20;

    private final Queue<T> available = new ArrayDeque<>(MAX_SIZE);

    protected abstract T create();

    protected T get() {
        T result = available.poll();
        if (result == null) {
            result = create();
        }

        return result;
    }

    public void recycle(T object) {
        if (available.size() < MAX_SIZE) {
            available.offer(object);
        }
    }
}
