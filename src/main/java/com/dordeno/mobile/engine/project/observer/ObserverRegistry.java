/*
 * Keeps a copy-on-write list of observers, skipping one already present by equals, and hands each
 * operation event to every registered observer in insertion order.
 */
package com.dordeno.mobile.engine.project.observer;

import com.dordeno.mobile.engine.work.BaseOperate;

import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverRegistry {

    private CopyOnWriteArrayList<BaseObserver> observers = new CopyOnWriteArrayList<>();

    public ObserverRegistry() {
    }

    public void clearObservers() {
        if (observers != null) {
            observers.clear();
        }
    }

    public <T extends BaseObserver> void addObserver(T observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void notifyObservers(BaseOperate event) {
        // Iterates a snapshot of the list, so observers added or removed inside onChange do not
        // affect this pass.
        for (BaseObserver observer : observers) {
            observer.onChange(event);
        }
    }

    public boolean removeObserver(BaseObserver observer) {
        return observers.remove(observer);
    }
}
