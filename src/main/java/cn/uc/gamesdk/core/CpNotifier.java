package cn.uc.gamesdk.core;

import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.OrderInfo;

/**
 * Hands each result to the listener that the game gave for it.
 */
public class CpNotifier {
    public static UCCallbackListener initListener;
    public static UCCallbackListener loginListener;
    public static IGameUserLogin gameUserLogin;
    public static UCCallbackListener payListener;
    public static UCCallbackListener userCenterListener;

    private static void notify(UCCallbackListener listener, int code, Object data) {
        if (listener != null) {
            listener.callback(code, data);
        }
    }

    public static void notifyInitResult(int code, String message) {
        notify(initListener, code, message);
    }

    public static void notifyLoginResult(int code, String message) {
        notify(loginListener, code, message);
    }

    public static void sendResult(int code, String message) {
        notifyLoginResult(code, message);
    }

    public static void notifyPayResult(int code, OrderInfo order) {
        notify(payListener, code, order);
    }

    public static void notifyUserCenterResult(int code, String message) {
        notify(userCenterListener, code, message);
    }

    /** The game's account check, or null when the game offers none. */
    public static IGameUserLogin getCpCallback() {
        return gameUserLogin;
    }
}
