/*
 * Wraps shared preferences for writing string settings; PrefsReader, in the same package, reads
 * through the package-private field.
 */
package com.google.android.gms.dynamic;

import android.content.SharedPreferences;

/**
 * The app's settings, kept in its shared preferences.
 */
public final class SettingsStore {
    final SharedPreferences preferences;

    SettingsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // afterwards already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
