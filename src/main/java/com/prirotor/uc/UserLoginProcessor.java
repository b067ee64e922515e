/*
 * Verifies an official game account during UCGameSDK's login. It sets GameData.waitingForVerify,
 * asks PlatformManager to verify the uid and password, and polls every 100 ms until that flag is
 * cleared. It returns 0 with the platform session ID and marks the owner logged in when verified,
 * otherwise -201.
 */
package com.prirotor.uc;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;

import com.prirotor.android.platform.PlatformManager;
import com.prirotor.base.data.GameData;
import com.prirotor.base.util.DebugLog;

final class UserLoginProcessor implements IGameUserLogin {
    final UcSdk owner;

    UserLoginProcessor(UcSdk owner) {
        this.owner = owner;
    }

    @Override
    public final GameUserLoginResult process(String uid, String password) {
        DebugLog.log("UC--游戏官方帐号-开始验证");

        GameData.waitingForVerify = true;
        PlatformManager.getInstance().verifyLogin(uid, password);
        // 等待验证结果
        while (GameData.waitingForVerify)
        {
            try
            {
                // An interruption is printed and polling continues, so only clearing the flag ends
                // the loop.
                Thread.sleep(100);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        DebugLog.log("UC--游戏官方帐号-验证结束");

        // 返回登陆处理的结果并返回UCSdk
        GameUserLoginResult result = new GameUserLoginResult();
        if (PlatformManager.getInstance().isVerified())
        {
            // Reset so the next verification starts unverified.
            PlatformManager.getInstance().setVerified(false);
            // 这边标识上登陆的是游戏官方帐号
            owner.markLoggedIn();

            DebugLog.log("UC--游戏官方帐号-验证成功");

            result.setLoginResult(0);
            result.setSid(PlatformManager.getInstance().getSession().getSid());
        }
        else
        {

            DebugLog.log("UC--游戏官方帐号-验证失败");

            result.setLoginResult(-201);
        }

        return result;
    }
}
