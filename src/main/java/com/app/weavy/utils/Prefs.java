/*
 * Thin wrapper over the app's single "weavy_prefs" SharedPreferences file, with a typed get and
 * set pair for strings, booleans, ints and longs. Every setter writes through apply, which updates
 * memory at once and the disk later, so a read right after a set already sees the new value.
 */
package com.app.weavy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static final String PREFS_NAME = "weavy_prefs";

    private SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default is returned only when the key is absent. A stored empty string is returned as it
     * is.
     */
    public String getValue(String key, String def) {
        return preferences.getString(key, def);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBool(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void setBool(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        // Reading a key with a different type from the one stored throws ClassCastException, for
        // example getInt on a key that was set with setValue.
        return preferences.getInt(key, def);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void clear() {
        // Removes every key in this file, not just the ones this class wrote.
        preferences.edit().clear().apply();
    }
}
