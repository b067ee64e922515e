/*
 * Downloads web UI zip packages from the server, unpacks each one into ucgamesdk/ui/<version>
 * under the files dir, and saves the current version in the ucgamesdk shared preferences.
 * runUpdate, checkUpdate and downloadUi each start a plain thread that calls update or download,
 * then post the result back through a main-looper Handler. update asks the server for its newest
 * version, downloads and unpacks it when it differs from the caller's version or is not yet
 * unpacked, and only then commits it. commitUpdate saves the static serverVersion that
 * fetchVersion wrote, so it must come after a successful fetchVersion.
 */
package cn.uc.gamesdk.net.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.core.AppUtil;
import cn.uc.gamesdk.core.Callback;
import cn.uc.gamesdk.core.CpNotifier;
import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.model.ApiResult;
import cn.uc.gamesdk.net.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Keeps the web UI packages that the server offers, one folder per version under the app's files
 * dir. Network work runs on a worker thread; callbacks come on the main thread.
 */
public class UiCacheManager {
    /** How often the UI is checked while a download runs; 0 makes a page wait for it. */
    public static int updateFrequency = 0;
    /**
     * Volatile because download writes it on a worker thread while isDownloading may be read on
     * another; it is true only while a download call runs.
     */
    private static volatile boolean downloading;
    /**
     * Written only by fetchVersion; getCurrentVersion falls back to it when nothing is saved, and
     * commitUpdate saves it.
     */
    private static String serverVersion;

    static File versionDir(String version) {
        return new File(AppUtil.getContext().getFilesDir(), "ucgamesdk/ui/" + version);
    }

    private static File packageFile(String version) {
        return new File(AppUtil.getContext().getFilesDir(), "ucgamesdk/ui/" + version + ".zip");
    }

    /**
     * The saved preference wins over serverVersion, so a fetched version becomes current only
     * after commitUpdate; both are null before any update.
     */
    public static String getCurrentVersion() {
        String saved = AppUtil.getContext().getSharedPreferences("ucgamesdk", Context.MODE_PRIVATE)
                .getString("uiVersion", null);
        return saved != null ? saved : serverVersion;
    }

    public static boolean isDownloading() {
        return downloading;
    }

    public static String getEntryUrl(String key) {
        return "file://" + new File(versionDir(getCurrentVersion()), key + ".html").getAbsolutePath();
    }

    /**
     * Queues cb.onResult on the main thread; the calling worker thread does not wait for it to
     * run.
     */
    private static <T> void post(final Callback<T> cb, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                cb.onResult(result);
            }
        });
    }

    /** Asks the server for its newest UI version; null when it can't be reached. */
    private static String fetchVersion() {
        // Posts an empty JSON body; on success the reply's data must be a JSON object, or the cast
        // throws on the worker thread.
        ApiResult result = HttpUtil.post(SdkConfig.serverUrl + "/ui/version", new JSONObject());
        if (result.isSuccess()) {
            serverVersion = ((JSONObject) result.getData()).optString("version");
            return serverVersion;
        }
        return null;
    }

    private static boolean download(String version) {
        // Set before the request and cleared in finally, so the flag is false again whatever the
        // outcome.
        downloading = true;
        try {
            // The whole package is held in memory, then written to ucgamesdk/ui/<version>.zip,
            // replacing any earlier file of that name.
            byte[] zip = HttpUtil.get(SdkConfig.serverUrl + "/ui/package?version=" + version);
            packageFile(version).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(packageFile(version));
            out.write(zip);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            downloading = false;
        }
    }

    /** Brings the cache to the server's version; false when that version can't be had. */
    private static boolean update(String version) {
        // Trace: if the server is unreachable, the result is whether the caller's version is
        // unpacked; if the server says "5" and "5" is unpacked, nothing is done and the result is
        // true; if it says "6", package 6 is downloaded, unpacked and saved, giving true, or on
        // any failure the result falls back to the caller's version.
        String newest = fetchVersion();
        if (newest == null) {
            return VersionChecker.isCached(version);
        }
        if (!newest.equals(version) || !VersionChecker.isCached(newest)) {
            // Short-circuiting means applyVersion runs only after a successful download, and
            // commitUpdate only after both, so this path saves only a version that is fully
            // unpacked.
            if (!download(newest) || !applyVersion(newest)) {
                return VersionChecker.isCached(version);
            }
            commitUpdate();
        }
        return true;
    }

    /**
     * Updates the UI; on init it reports 0 to the game when the UI is ready and -100 when not.
     */
    public static void runUpdate(final boolean init, final String version, final Callback<String> cb) {
        new Thread(new Runnable() {
            public void run() {
                // update runs on the new thread; setting the init flag, notifying the game and
                // calling cb happen afterwards on the main thread, in that order.
                final boolean ready = update(version);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (init) {
                            // SdkConfig.initialized takes the same ready value that is reported to
                            // CpNotifier.
                            SdkConfig.initialized = ready;
                            CpNotifier.notifyInitResult(ready ? 0 : -100, ready ? "初始化成功" : "初始化失败");
                        }
                        cb.onResult(getCurrentVersion());
                    }
                });
            }
        }).start();
    }

    public static void checkUpdate(final String version, final Callback<String> cb) {
        new Thread(new Runnable() {
            public void run() {
                // Unlike runUpdate, the result of update is ignored; cb only gets the version that
                // is current afterwards, which may be unchanged.
                update(version);
                post(cb, getCurrentVersion());
            }
        }).start();
    }

    public static void downloadUi(final Callback<Boolean> cb) {
        new Thread(new Runnable() {
            public void run() {
                // Downloads the current version's package but neither unpacks nor commits it; cb
                // gets whether the zip file was written.
                post(cb, download(getCurrentVersion()));
            }
        }).start();
    }

    /** Unpacks the downloaded package of that version into its folder. */
    public static boolean applyVersion(String version) {
        File dir = versionDir(version);
        try {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(packageFile(version)));
            byte[] buf = new byte[4096];
            // Each entry is written under the version folder by its stored name, replacing any
            // file already there.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                File file = new File(dir, entry.getName());
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                // zip.read returns only the current entry's bytes, so this inner loop copies
                // exactly one entry per pass of the outer loop.
                for (int n; (n = zip.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                out.close();
            }
            zip.close();
            return true;
        } catch (IOException e) {
            // Any read or write failure returns false, and update then falls back to whether the
            // caller's version is unpacked.
            return false;
        }
    }

    /** Saves the server's version as the current one. */
    public static void commitUpdate() {
        // commit writes synchronously, so when called from update it blocks only the worker
        // thread.
        AppUtil.getContext().getSharedPreferences("ucgamesdk", Context.MODE_PRIVATE).edit()
                .putString("uiVersion", serverVersion).commit();
    }
}
