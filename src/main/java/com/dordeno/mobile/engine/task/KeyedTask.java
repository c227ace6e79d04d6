/*
 * A Runnable whose equality and hash come from a key supplied by an optional TaskKeyProvider, so
 * tasks with the same key count as duplicates in hash-based collections.
 */
package com.dordeno.mobile.engine.task;

import android.text.TextUtils;

public abstract class KeyedTask implements Runnable {
    private TaskKeyProvider keyProvider;

    public KeyedTask(TaskKeyProvider provider) {
        keyProvider = provider;
    }

    public KeyedTask() {

    }

    private String getTaskKey() {
        if (keyProvider != null) {
            String taskKey = keyProvider.getTaskEqualKey();
            if (taskKey != null) {
                return taskKey;
            }
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KeyedTask) {
            String myKey = getTaskKey();
            // A task with no provider, or with a null or empty key, equals nothing, not even
            // itself, and its hash is that of "".
            if (!TextUtils.isEmpty(myKey)) {
                String otherKey = ((KeyedTask) obj).getTaskKey();
                return myKey.equals(otherKey);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getTaskKey().hashCode();
    }
}
