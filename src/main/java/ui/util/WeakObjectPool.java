/*
 * Small synchronized stack of weak references for reusing objects, with five slots by default. top
 * indexes the last filled slot and is -1 when the pool is empty.
 */
package ui.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public final class WeakObjectPool<T> {
    public int top = -1;
    public WeakReference<T>[] items;

    public WeakObjectPool() {
        this(5);
    }

    @SuppressWarnings("unchecked")
    public WeakObjectPool(int capacity) {
        items = (WeakReference<T>[]) Array.newInstance(WeakReference.class, capacity);
    }

    public synchronized T acquire() {
        if (top == -1 || top > items.length) {
            return null;
        } else {
            // The object may already have been collected, so a non-empty pool can still return
            // null.
            T instance = items[top].get();
            items[top] = null;
            top -= 1;
            return instance;
        }
    }

    public synchronized boolean release(T item) {
        // With five slots, a top of 4 means the pool is full and the item is not stored.
        if (top != -1 && top >= items.length - 1) return false;

        top += 1;
        items[top] = new WeakReference<>(item);
        return true;
    }
}
