package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.uc.gamesdk.core.CpNotifier;
import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.view.PageNavigator;
import cn.uc.gamesdk.view.SdkWebActivity;

/**
 * The game's entry to the SDK. Every call but initSDK answers -10 until an init has succeeded.
 */
public class UCGameSDK {
    private static final UCGameSDK sdk = new UCGameSDK();

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    private static void checkListener(UCCallbackListener listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
    }

    private static boolean notReady(UCCallbackListener listener) throws UCCallbackListenerNullException {
        checkListener(listener);
        if (!SdkConfig.initialized) {
            listener.callback(-10, "没有初始化");
            return true;
        }
        return false;
    }

    /**
     * Stores the game's settings and starts the update screen, which reports the result.
     */
    public void initSDK(Context ctx, UCLogLevel logLevel, boolean debug, GameParamInfo gameInfo,
            UCCallbackListener listener) throws UCCallbackListenerNullException {
        checkListener(listener);
        SdkConfig.gameInfo = gameInfo;
        SdkConfig.channelId = gameInfo.getChannelId();
        SdkConfig.isDebug = debug;
        SdkConfig.appContext = ctx.getApplicationContext();
        SdkConfig.gameName = String.valueOf(SdkConfig.appContext.getApplicationInfo()
                .loadLabel(SdkConfig.appContext.getPackageManager()));
        CpNotifier.initListener = listener;
        Intent intent = new Intent(ctx, SdkWebActivity.class);
        intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, SdkWebActivity.ACTIVITY_WORK_TYPE_REX_UPDATE);
        intent.putExtra(SdkWebActivity.SDK_REX_ACTION, SdkWebActivity.SDK_REX_ACTION_INIT);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public void login(Activity activity, UCCallbackListener listener, IGameUserLogin gameLogin,
            String gameAccountTitle) throws UCCallbackListenerNullException {
        if (notReady(listener)) {
            return;
        }
        CpNotifier.loginListener = listener;
        CpNotifier.gameUserLogin = gameLogin;
        SdkConfig.gameAccountTitle = gameAccountTitle;
        PageNavigator.openSdkPage("login");
    }

    public void pay(Activity activity, PaymentInfo info, UCCallbackListener listener)
            throws UCCallbackListenerNullException {
        if (notReady(listener)) {
            return;
        }
        SdkConfig.currentPayment = info;
        CpNotifier.payListener = listener;
        PageNavigator.openSdkPage("pay", SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY);
    }

    public void enterUserCenter(Activity activity, UCCallbackListener listener)
            throws UCCallbackListenerNullException {
        if (notReady(listener)) {
            return;
        }
        if (!SdkConfig.loggedIn) {
            listener.callback(-11, "没有登录");
            return;
        }
        CpNotifier.userCenterListener = listener;
        PageNavigator.openSdkPage("userCenter");
    }

    public String getSid() {
        return SdkConfig.sid;
    }
}
