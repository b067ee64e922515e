/*
 * Handles login callbacks from UCGameSDK. It hides the cover shown by UcSdk.login, remembers a
 * success code 0, and on a later -600 code starts either the official-account or the UC-account
 * game login. Code -10 shows an initialization error.
 */
package com.prirotor.uc;

import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;

import com.prirotor.base.util.DebugLog;

final class LoginCallback implements UCCallbackListener {
    final UcSdk owner;

    LoginCallback(UcSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void callback(int code, Object data) {

        // 隐藏遮挡层
        owner.listener.setCoverVisible(false);
        DebugLog.log("login_callback");
        if (code == 0) {
            DebugLog.log("UC--游戏官方帐号-登陆成功");
            // Code 0 only arms the flag; the game login waits for -600.
            owner.isListenSdkPlatformLogin = true;
        }

        if (code == -600 && owner.isListenSdkPlatformLogin) {

            // Cleared first so a repeated -600 cannot start a second game login.
            owner.isListenSdkPlatformLogin = false;

            Toast.makeText(owner.activity, "登陆成功", Toast.LENGTH_SHORT).show();

            // This is true only if UserLoginProcessor verified an official game account during
            // this attempt; otherwise the UC account route is taken.
            if (owner.isLoggedIn()) {
                DebugLog.log("官方帐号登录");

                owner.listener.loginOfficial(owner.listener.loginAccount);

            } else

            {
                DebugLog.log("UC帐号登录");
                owner.listener.loginWithUc();

            }

        }

        if (code == -10) {

            DebugLog.log("UC--游戏官方帐号-没有初始化");

            owner.listener.showError("UC的SDK初始化失败，请检查您的网络是否正常");

        }

    }
}
