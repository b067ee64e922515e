/*
 * Reads the phone line number, subscriber id and device id from TelephonyManager, turning a
 * SecurityException into null, and reads the screen size in pixels from the display metrics.
 */
package cn.uc.gamesdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's screen and phone details; a detail that the system withholds is null.
 */
public class DeviceInfo {
    private static TelephonyManager phone(Context context) {
        // Looked up again on every call; nothing is cached.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getMobileNumber(Context context) {
        try {
            // The system may also return null here without throwing, e.g. when no SIM is present,
            // so callers must handle null in either case.
            return phone(context).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return phone(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getImei(Context context) {
        try {
            return phone(context).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getResX(Context context) {
        // Pixels in the current orientation, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getResY(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
