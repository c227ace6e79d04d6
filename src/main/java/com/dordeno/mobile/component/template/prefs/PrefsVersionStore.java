/*
 * Process-wide store for two version numbers, one for default templates and one for the rest, kept
 * in private SharedPreferences. initialize must run before getVersion or setVersion; until then
 * getVersion returns -1 and setVersion does nothing.
 */
package com.dordeno.mobile.component.template.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsVersionStore {

    private static volatile PrefsVersionStore instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private boolean initialized = false;

    private PrefsVersionStore() {

    }

    /**
     * Uses double-checked locking; volatile makes the fully built instance visible to other
     * threads.
     */
    public static PrefsVersionStore getInstance() {
        if (instance == null) {
            synchronized (PrefsVersionStore.class) {
                if (instance == null) {
                    instance = new PrefsVersionStore();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only once: after the first success, later contexts are ignored. Using the application
     * context avoids keeping an Activity alive.
     */
    private void initPrefs(Context context) {
        if (prefs == null && !initialized) {
            prefs = context
                    .getApplicationContext()
                    .getSharedPreferences("sp_qv_xyt", Context.MODE_PRIVATE);
            if (prefs != null) {
                editor = prefs.edit();
                initialized = true;
            }
        }
    }

    public long getVersion(boolean isDefault) {
        if (prefs == null) return -1;
        String key = isDefault ? "last_defalut_version" : "last_version";
        return prefs.getLong(key, -1);
    }

    public void setVersion(boolean isDefault, long version) {
        if (prefs == null) return;
        String key = isDefault ? "last_defalut_version" : "last_version";
        editor.putLong(key, version);
        // commit writes synchronously, so the value is on disk when setVersion returns.
        editor.commit();
    }

    public synchronized boolean initialize(Context context) {
        initPrefs(context);
        return true;
    }
}
