// Stand-in for the host: an Android 16 class that Robolectric's WallpaperManager shadow names, so
// that WallpaperManager loads under Robolectric on SDK 35.
package android.app.wallpaper;

/**
 * Empty here, unlike the Android 16 class, which is Parcelable and built through a Builder.
 */
public final class WallpaperDescription {
}
