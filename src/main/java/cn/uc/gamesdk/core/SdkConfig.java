package cn.uc.gamesdk.core;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

/**
 * The SDK's state: the game's settings from init and the logged-in session.
 */
public class SdkConfig {
    /** The SDK's server; the host sets it. */
    public static String serverUrl;
    public static Context appContext;
    public static GameParamInfo gameInfo;
    public static int channelId;
    public static boolean isDebug;
    public static String gameName;
    public static String gameAccountTitle;
    public static UCUIStyle uiStyle = UCUIStyle.STANDARD;
    public static boolean initialized;
    public static boolean nativeUiActive;
    public static PaymentInfo currentPayment;

    public static boolean loggedIn;
    public static String sid = "";
    public static long ucid;
    public static String nickname;
    public static boolean isRandomPassword;
    public static String randomPassword;

    public static void saveState(Bundle out) {
        out.putString("serverUrl", serverUrl);
        out.putSerializable("gameInfo", gameInfo);
        out.putInt("channelId", channelId);
        out.putBoolean("isDebug", isDebug);
        out.putString("gameName", gameName);
        out.putString("gameAccountTitle", gameAccountTitle);
        out.putBoolean("initialized", initialized);
        out.putBoolean("loggedIn", loggedIn);
        out.putString("sid", sid);
        out.putLong("ucid", ucid);
        out.putString("nickname", nickname);
    }

    public static void restoreState(Bundle in) {
        serverUrl = in.getString("serverUrl");
        gameInfo = (GameParamInfo) in.getSerializable("gameInfo");
        channelId = in.getInt("channelId");
        isDebug = in.getBoolean("isDebug");
        gameName = in.getString("gameName");
        gameAccountTitle = in.getString("gameAccountTitle");
        initialized = in.getBoolean("initialized");
        loggedIn = in.getBoolean("loggedIn");
        sid = in.getString("sid");
        ucid = in.getLong("ucid");
        nickname = in.getString("nickname");
    }
}
