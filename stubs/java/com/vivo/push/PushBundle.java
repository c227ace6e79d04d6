// Stand-in for vivo push's command carrier (com.vivo.push.PushBundle): named values kept in an
// android Bundle.
package com.vivo.push;

import android.os.Bundle;

public class PushBundle {
    private final Bundle bundle = new Bundle();

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }
}
