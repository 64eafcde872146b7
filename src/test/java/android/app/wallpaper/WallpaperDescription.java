// Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it in a
// method signature, so on the SDK 35 runtime WallpaperManager fails to initialise with
// NoClassDefFoundError (Robolectric issue 11520) unless the class can be found on the test class path.
package android.app.wallpaper;

public final class WallpaperDescription {
}
