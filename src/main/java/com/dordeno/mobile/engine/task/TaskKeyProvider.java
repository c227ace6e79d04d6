package com.dordeno.mobile.engine.task;

/**
 * Gives a task its equality key; KeyedTask treats two tasks with the same non-empty key as equal.
 */
public interface TaskKeyProvider {
    String getTaskEqualKey();
}
