/*
 * Wraps a value of any type together with an int saveTime and a long currentTime. Nothing in this
 * class compares the two numbers; they are only stored. It is Serializable, so the wrapped value
 * must be serializable too for a stored copy to work.
 */
package com.example.dingtong.entity;

import java.io.Serializable;

public class SpSaveModel<T> implements Serializable {

    private int saveTime;
    private T value;
    private long currentTime;

    public SpSaveModel() {
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getSaveTime() {
        return saveTime;
    }

    public T getValue() {
        return value;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setSaveTime(int saveTime) {
        this.saveTime = saveTime;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Sets all three fields at once. The no-argument constructor instead leaves value null and
     * both numbers 0.
     */
    public SpSaveModel(int saveTime, T value, long currentTime) {
        this.saveTime = saveTime;
        this.value = value;
        this.currentTime = currentTime;
    }
}
