/*
 * Receives the UCGameSDK initialization result and only logs it: 0 means success, -100 failure,
 * and any other code is ignored.
 */
package com.prirotor.uc;

import cn.uc.gamesdk.UCCallbackListener;

import com.prirotor.base.util.DebugLog;

final class InitCallback implements UCCallbackListener {
    final UcSdk owner;

    InitCallback(UcSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void callback(int code, Object data) {

        switch (code) {
        case 0:
            DebugLog.log("UCGameSDK初始化成功！");
            break;
        case -100:
            DebugLog.log("UCGameSDK初始化失败！");
            break;
        default:
            break;
        }

    }
}
