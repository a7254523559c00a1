// Empty on purpose: on sdk 35, Robolectric 4.18.1's WallpaperManager shadow refers to this class, which
// the android-all 15 jar lacks (NoClassDefFoundError). With it on the test class path the wallpaper job runs.
package android.app.wallpaper;

/**
 * Only the class's presence is needed here, so it declares no members.
 */
public class WallpaperDescription {
}
