/*
 * Shows a toast for each user-center result: -10 when the SDK is not initialized, -11 when the
 * user must log in first, and 0 when the user center closes. Other codes show nothing.
 */
package com.prirotor.uc;

import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;

final class UserCenterCallback implements UCCallbackListener {
    final UcSdk owner;

    UserCenterCallback(UcSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void callback(int code, Object data) {

        if (code == -10) {
            Toast.makeText(owner.activity, "没有初始化UCsdk", Toast.LENGTH_SHORT)
                    .show();

        } else if (code == -11) {
            Toast.makeText(owner.activity, "请先登陆后操作", Toast.LENGTH_SHORT)
                    .show();
        }

        if (code == 0) {
            Toast.makeText(owner.activity, "退出个人中心", Toast.LENGTH_SHORT).show();

        }

    }

}
