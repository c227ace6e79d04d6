/*
 * Holds a value together with a save duration and a timestamp in one serializable object; the
 * class never compares the two numbers, so any expiry check is left to its users.
 */
package com.xinlan.imageeditlibrary.editimage.model;

import java.io.Serializable;

public class SpSaveModel<T> implements Serializable {
    private int saveTime; //SharedPreferences保存的有效时间
    private T value;
    /**
     * Stored as given, and the class puts no unit or range on it or on saveTime.
     */
    private long currentTime;

    public SpSaveModel() {
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public int getSaveTime() {
        return this.saveTime;
    }

    public T getValue() {
        return this.value;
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
     * Takes the arguments in the order saveTime, value, currentTime; the no-arg constructor leaves
     * them at 0, null and 0.
     */
    public SpSaveModel(int saveTime, T value, long currentTime) {
        this.saveTime = saveTime;
        this.value = value;
        this.currentTime = currentTime;
    }
}
