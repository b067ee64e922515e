/*
 * Sends debug lines straight to the Android log and, separately, buffers timestamped event lines
 * in a static list shared with SdkLog. flushLog appends the whole buffer to the file and clears it
 * only after every line is written, so after an IOException the events stay buffered for the next
 * flush. record and flushLog are both synchronized on the class, so an event recorded during a
 * flush waits until the flush ends.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

import cn.uc.gamesdk.core.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Logs to the system log, and records the user's actions and page events until flushLog writes
 * them to ucgamesdk/sdk.log under the app's files dir.
 */
public class LogUtil {
    private static final ArrayList<String> events = new ArrayList<String>();

    public static void log(String tag, String method, String message) {
        Log.d(tag, method + ": " + message);
    }

    static synchronized void record(String event) {
        // Each line starts with the current epoch milliseconds, followed by a space and the event
        // text.
        events.add(System.currentTimeMillis() + " " + event);
    }

    public static void logAction() {
        record("action");
    }

    public static void logPageEvent(String page, String event, String extra) {
        record("page " + page + " " + event + " " + extra);
    }

    public static synchronized void flushLog() {
        // With nothing buffered or no context yet, no file is opened and the events wait for a
        // later call.
        if (events.isEmpty() || AppUtil.getContext() == null) {
            return;
        }
        File file = new File(AppUtil.getContext().getFilesDir(), "ucgamesdk/sdk.log");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file, true);
            for (String event : events) {
                out.write((event + "\n").getBytes("UTF-8"));
            }
            out.close();
            events.clear();
        } catch (IOException e) {
            Log.w("LogUtil", "flushLog", e);
        }
    }
}
