/*
 * Lazily created singleton; constructing it obtains the shared SelroBexCore instance and keeps
 * nothing else.
 */
package app.voip;

import java.util.HashMap;

import app.rtc.SelroBexCore;

public class EventCache {
    public static EventCache instance;
    public EventCache(){
        SelroBexCore engine = SelroBexCore.getInstance();
        new HashMap<>();
    }

    public static EventCache getInstance() {
        if (instance == null) {
            instance = new EventCache();
        }
        return instance;
    }
}
