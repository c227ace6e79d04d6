/*
 * A thread-safe list that keeps its items distinct and calls onAdded after each item it actually
 * appends.
 */
package com.dordeno.mobile.engine.collection;

import java.util.concurrent.CopyOnWriteArrayList;

public class UniqueList<T> extends CopyOnWriteArrayList<T> {
    public void onAdded(T item) {
        throw null;
    }

    public void addUnique(T item) {
        // Locking on this makes the contains check and the add a single step, so two threads
        // cannot both add the same item.
        synchronized (this) {
            if (!contains(item)) {
                add(item);
                onAdded(item);
            }
        }
    }

    public void removeItem(T item) {
        synchronized (this) {
            remove(item);
        }
    }

    public void clearAll() {
        synchronized (this) {
            clear();
        }
    }
}
