package app.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The app's key-value settings, kept in the "data" preferences file. init (from the application)
 * or getInstance(context) opens the file; every put takes effect at once.
 */
public class AppInitializer {

    public static AppInitializer instance;
    public SharedPreferences preferences;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public static AppInitializer getInstance(Context context) {
        init(context);
        return getInstance();
    }

    public static AppInitializer getPrefs(Context context) {
        return getInstance(context);
    }

    /**
     * Opens the preferences through the application context, and hands the application to the
     * utilcode helpers, which need it before their first use on any thread.
     */
    public static void init(Context context) {
        AppInitializer initializer = getInstance();
        initializer.preferences = context.getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        Utils.init((Application) context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public Integer getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
