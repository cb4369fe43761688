package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that Robolectric's wallpaper shadow names in its signatures;
 * SDK 35, which the tests run on, lacks it, and without it WallpaperManager can't be used there.
 */
public final class WallpaperDescription {
}
