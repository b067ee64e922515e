/*
 * Maps the active network to one of three strings.
 */
package cn.uc.gamesdk.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** The active network's type: "wifi", "mobile" for any other, or "none". */
    public static String getApnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having no active network and having one that is not yet connected both count as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any other connected type, such as ethernet, also reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
