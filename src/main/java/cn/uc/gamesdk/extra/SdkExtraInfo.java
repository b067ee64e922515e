/*
 * Joins two Android Build fields into one brand/product string.
 */
package cn.uc.gamesdk.extra;

import android.os.Build;

public class SdkExtraInfo {
    /** The device's brand and product. */
    public static String getExtraInfo() {
        return Build.BRAND + "/" + Build.PRODUCT;
    }
}
