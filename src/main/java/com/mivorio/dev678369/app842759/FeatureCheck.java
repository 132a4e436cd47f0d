package com.mivorio.dev678369.app842759;

/**
 * The features this build turns off. One flag may be asked for under more than one name.
 */
public final class FeatureCheck {
    /** This build lets a photo be set as wallpaper. */
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureCheck() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }

    public static boolean isWallpaperBlocked() {
        return isWallpaperDisabled();
    }
}
