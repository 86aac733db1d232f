/*
 * Wraps the SharedPreferences passed to the constructor. Each getter returns the stored value, or
 * the caller's default when the key is absent. Each setter opens its own editor for one key and
 * calls apply. The typed accessors are protected, so only subclasses and classes in this package
 * can reach them.
 */
package com.syretra.homesmart.utils;

import android.content.SharedPreferences;

/**
 * Typed reads and writes of one SharedPreferences file.
 */
public class SharedPreferenceUtil {

    private final SharedPreferences preferences;

    public SharedPreferenceUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    protected String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    protected void setString(String key, String value) {
        // apply returns before the disk write, but a get made right after already sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    protected void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    protected int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    protected void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    protected long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    protected void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Removes every key in this preferences file, not only the keys these setters wrote.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
