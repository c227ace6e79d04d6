/*
 * Lazily created singleton; constructing it obtains the shared SelroBexCore instance and keeps
 * nothing else.
 */
package app.voip;

import java.util.HashMap;

import app.rtc.SelroBexCore;

public class RecordCache {
    public static RecordCache instance;

    public RecordCache() {
        SelroBexCore engine = SelroBexCore.getInstance();
        new HashMap<>();
    }

    public static RecordCache getInstance() {
        if (instance == null) {
            instance = new RecordCache();
        }
        return instance;
    }
}
