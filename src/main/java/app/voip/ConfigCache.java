package app.voip;

import app.rtc.SelroBexCore;

public class ConfigCache {
    public static ConfigCache instance;

    public ConfigCache() {
        SelroBexCore engine = SelroBexCore.getInstance();
    }

    /**
     * Created on the first call; building it obtains the SelroBexCore instance.
     */
    public static ConfigCache getInstance() {
        if (instance == null) {
            instance = new ConfigCache();
        }
        return instance;
    }
}
