/*
 * Implements SdkPlatform on top of UCGameSDK. The constructor initializes the shared SDK with the
 * static CP, game, server and channel IDs, and later calls reuse it. login shows a cover, clears
 * loggedIn and starts the SDK login with LoginCallback and UserLoginProcessor. UserLoginProcessor
 * sets the flag through markLoggedIn when an official account verifies, and LoginCallback reads
 * isLoggedIn to pick the route. exit submits a payment request, and openUserCenter opens the SDK
 * user center.
 */
package com.prirotor.uc;

import android.app.Activity;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.prirotor.base.data.GameData;
import com.prirotor.base.ui.GameListener;
import com.prirotor.base.util.DebugLog;

public final class UcSdk implements SdkPlatform {

    /**
     * Passed to initSDK as the debug flag; it is static, so it must be set before construction.
     */
    public static boolean debug = false;

    /**
     * CP编号.
     */
    public static int cpId = 171;
    /**
     * 游戏ID.
     */
    public static int gameId = 8381;
    /**
     * 服务器ID.
     */
    public static int serverId = 1043;

    /**
     * 渠道号
     */
    public static int channelId = 2;
    /**
     * Package-private so the callbacks can toast on this activity and drive the game UI through
     * listener.
     */
    Activity activity;
    GameListener listener;
    private boolean loggedIn = false;
    UCGameSDK sdk;

    public UcSdk(GameListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;

        // defaultSDK returns the shared instance; initSDK reports its outcome through
        // InitCallback.
        sdk = UCGameSDK.defaultSDK();
        try {
            DebugLog.log("UCGameSDK初始化开始！");
            GameParamInfo gameParamInfo = new GameParamInfo();
            gameParamInfo.setChannelId(channelId);
            gameParamInfo.setCpId(cpId);
            gameParamInfo.setGameId(gameId);
            gameParamInfo.setServerId(serverId);
            sdk.initSDK(activity, UCLogLevel.ERROR, debug,
                    gameParamInfo, new InitCallback(
                            this)
            );
        } catch (UCCallbackListenerNullException e) {
            // Only logged; construction still completes.
            DebugLog.log("UCGameSDK初始化失败--listener为null的异常！");
        }

    }

    @Override
    public final void login() {

        try {

            listener.setCoverVisible(true);// 登陆时显示遮挡
            // Cleared before each attempt. UserLoginProcessor sets it only when an official account
            // is verified, and LoginCallback uses it to choose the game login route.
            loggedIn = false;

            sdk.login(activity, new LoginCallback(this),
                    new UserLoginProcessor(this),
                    "游戏官方帐号");
        } catch (UCCallbackListenerNullException e) {
            DebugLog.log("UC--游戏官方帐号-异常处理");

        }

    }

    /**
     * Set by LoginCallback on code 0 and cleared when it handles -600; false by default.
     */
    boolean isListenSdkPlatformLogin;

    /**
     * Called by UserLoginProcessor when an official account verifies.
     */
    public final void markLoggedIn() {
        this.loggedIn = true;
    }

    @Override
    public final void exit() {
        PaymentInfo pInfo = new PaymentInfo();
        // Custom info is read from GameData.payCustomInfo at call time.
        pInfo.setAllowContinuousPay(true);
        // 填写CP透传参数
        pInfo.setCustomInfo(GameData.payCustomInfo);

        // 填写服务器ID
        pInfo.setServerId(serverId);
        // 填写角色ID
        pInfo.setRoleId("123456");
        pInfo.setRoleName("梦回西游");
        pInfo.setGrade("100");
        try {
            // Uses defaultSDK() rather than the sdk field; the result arrives in PayCallback.
            UCGameSDK.defaultSDK().pay(activity, pInfo, new PayCallback(this));
        } catch (UCCallbackListenerNullException e) {
            DebugLog.log("UC充值异常(1)");
        }

    }

    @Override
    public final void openUserCenter() {

        try {
            // Any exception is ignored; results come through UserCenterCallback.
            sdk.enterUserCenter(activity, new UserCenterCallback(this));
        } catch (UCCallbackListenerNullException e) {

        }

    }

    @Override
    public final String getSid() {
        // Reads the session ID from the SDK instance, not from HandlerSdk's static field.
        return sdk.getSid();
    }

    @Override
    public final String getUid() {

        return "";
    }

    public final boolean isLoggedIn() {
        return this.loggedIn;
    }

}
