/*
 * Thin front over LogUtil: init and stat add lines to its event buffer, while log goes only to the
 * system log.
 */
package cn.uc.gamesdk.log;

import java.util.Arrays;

public class SdkLog {
    /** Marks the start of a page flow in the recorded events. */
    public static void init() {
        LogUtil.record("init");
    }

    public static void log(String className, String method, String message, Object... details) {
        // Details are appended as a bracketed list, e.g. message "x" with details 1 and 2 logs "x
        // [1, 2]".
        LogUtil.log(className, method, details.length == 0 ? message : message + " " + Arrays.toString(details));
    }

    /** Records a step of a business. */
    public static void stat(String business, String step, String content) {
        LogUtil.record("stat " + business + " " + step + " " + content);
    }
}
