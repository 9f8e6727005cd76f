/*
 * Reads a string setting from the preferences held in a SettingsStore, and returns the given
 * default when the key is absent.
 */
package com.google.android.gms.dynamic;

/**
 * Reads values from a SettingsStore.
 */
public final class PrefsReader {
    private PrefsReader() {
    }

    public static String getString(SettingsStore settings, String key, String defaultValue) {
        return settings.preferences.getString(key, defaultValue);
    }
}
