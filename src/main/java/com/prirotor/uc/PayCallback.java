/*
 * Reacts to the UCGameSDK payment result with a log line and a toast: -10 means the SDK was not
 * initialized, 0 means the order was placed. Any other code produces only the opening log line.
 */
package com.prirotor.uc;

import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;

import com.prirotor.base.util.DebugLog;

final class PayCallback implements UCCallbackListener {
    final UcSdk owner;

    PayCallback(UcSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void callback(int code, Object data) {

        DebugLog.log("UC充值开始");

        if (code == -10) {

            DebugLog.log("UC充值——没有初始化UCsdk");

            Toast.makeText(owner.activity, "没有初始化UCsdk", Toast.LENGTH_SHORT)
                    .show();

        }

        if (code == 0) {

            DebugLog.log("UC充值——充值成功");

            Toast.makeText(owner.activity, "下单成功", Toast.LENGTH_SHORT).show();

        }

    }
}
