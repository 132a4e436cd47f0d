/*
 * Static capability switches for setting a wallpaper: supportsSetAs is always true and
 * hasAlternative always false. openAlternative starts the platform's ACTION_SET_WALLPAPER picker
 * from the given activity.
 */
package com.mivorio.dev678369.app842759;

import android.app.Activity;
import android.content.Intent;

/**
 * How this build sets a wallpaper: always through the "set as" chooser, with no alternative
 * wallpaper screen when no app takes the chooser.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    public static boolean supportsSetAs() {
        return true;
    }

    public static boolean hasAlternative() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void openAlternative(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
