/*
 * Counts a version as cached when its unpacked folder exists, whatever files the folder holds; a
 * null version is never cached.
 */
package cn.uc.gamesdk.net.update;

public class VersionChecker {
    /** True when the UI of that version is unpacked in the cache. */
    public static boolean isCached(String version) {
        return version != null && UiCacheManager.versionDir(version).isDirectory();
    }
}
