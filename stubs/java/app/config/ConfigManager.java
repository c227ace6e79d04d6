// Stand-in for the taobao monitor's (Olympic) ConfigManager: the monitor's switches and limits, read
// from the app's "olympic_config" preferences (the defaults when a key is not set).
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigManager {
    private static SharedPreferences preferences() {
        Context context = OlympicRuntime.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("olympic_config", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defaultValue : preferences.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }
}
