/*
 * Lazily created singleton; constructing it obtains the shared SelroBexCore instance and keeps
 * nothing else.
 */
package app.voip;

import java.util.HashMap;

import app.rtc.SelroBexCore;

public class StateCache {
    public static StateCache instance;

    public StateCache() {
        SelroBexCore engine = SelroBexCore.getInstance();
        new HashMap<>();
    }

    public static StateCache getInstance() {
        if (instance == null) {
            instance = new StateCache();
        }
        return instance;
    }
}
