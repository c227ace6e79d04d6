/*
 * Lazy singleton over the "ve_config_sp" SharedPreferences file, with typed getters and setters
 * plus static helpers for a few fixed keys. open must run once with a Context before use. Until
 * then, getters return their defaults and setters do nothing. Every instance method is
 * synchronized, and each put calls commit, so the value is written to disk before the call
 * returns.
 */
package com.dordeno.mobile.engine.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SpConfig {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private boolean initialized = false;

    private static volatile SpConfig instance;

    public static SpConfig getInstance() {
        if (instance == null) {
            synchronized (SpConfig.class) {
                if (instance == null) {
                    instance = new SpConfig();
                }
            }
        }
        return instance;
    }

    private void initPrefs(Context context) {
        // This runs only once, so later open calls keep the preferences obtained from the first
        // Context.
        if (preferences == null && !initialized) {
            preferences = context.getApplicationContext().getSharedPreferences("ve_config_sp", Context.MODE_PRIVATE);
            if (preferences != null) {
                editor = preferences.edit();
                initialized = true;
            }
        }
    }

    public synchronized boolean open(Context context) {
        initPrefs(context);
        return true;
    }

    private SpConfig() {
        super();
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        // A null key is treated the same as missing preferences, so the default is returned.
        if (preferences == null || key == null) {
            return defValue;
        }

        return preferences.getBoolean(key, defValue);
    }

    public synchronized void putInt(String key, int value) {
        if (this.preferences == null || key == null) {
            return;
        }

        // putInt makes a fresh editor on every call, while putLong reuses the editor cached in
        // initPrefs. Both commit immediately.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized int getInt(String key, int defValue) {
        if (preferences == null || key == null) {
            return defValue;
        }

        return preferences.getInt(key, defValue);
    }

    public static int getSampleRate() {
        // Returns 0 when no sample rate has been stored or when open has not yet run.
        return getInstance().getInt("pref_record_samplerate", 0);
    }

    public static void setSampleRate(int sampleRate) {
        getInstance().putInt("pref_record_samplerate", sampleRate);
    }

    public static boolean isEncodeEnabled() {
        return getInstance().getBoolean("pref_encode", false);
    }

    public synchronized void putLong(String key, long value) {
        if (preferences == null || key == null) {
            return;
        }
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized long getLong(String key, long defValue) {
        if (preferences == null || key == null) {
            return defValue;
        }

        return preferences.getLong(key, defValue);
    }

    public static long getLastVersionCode() {
        // Like getSampleRate, this yields 0 before a value is stored or before open has run.
        return getInstance().getLong("lastVersionCode", 0);
    }

    public static void setLastVersionCode(long versionCode) {
        getInstance().putLong("lastVersionCode", versionCode);
    }
}
