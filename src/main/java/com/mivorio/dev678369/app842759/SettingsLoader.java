/*
 * Returns the number of keys in the default shared preferences, which is zero when none are
 * stored; getAll reads the whole map to count them.
 */
package com.mivorio.dev678369.app842759;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Loads the app's saved settings.
 */
public final class SettingsLoader {
    private SettingsLoader() {
    }

    /**
     * Returns how many settings were loaded, never -1.
     */
    public static int load(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getAll().size();
    }
}
