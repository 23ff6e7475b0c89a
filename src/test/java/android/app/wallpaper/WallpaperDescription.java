package android.app.wallpaper;

/**
 * Empty stand-in: Robolectric 4.18.1's WallpaperManager shadow names this class, which SDK 35
 * lacks; without it any use of WallpaperManager fails with NoClassDefFoundError.
 */
public final class WallpaperDescription {
}
