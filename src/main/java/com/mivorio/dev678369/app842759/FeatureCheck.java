/*
 * A compile-time switch for build features; isWallpaperDisabled reports the constant, which is
 * false here.
 */
package com.mivorio.dev678369.app842759;

/**
 * The features this build turns off.
 */
public final class FeatureCheck {
    /** This build lets a photo be set as wallpaper. */
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureCheck() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
