/*
 * Builds the pay order body from SdkConfig.currentPayment, replaces its amount with the argument,
 * adds sid and gameId, and posts it to the server's /pay/order path.
 */
package cn.uc.gamesdk.net;

import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.model.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequester {
    /**
     * Places the current payment as an order; the server answers its payUrl.
     */
    public static ApiResult requestPay(float amount) {
        try {
            JSONObject body = SdkConfig.currentPayment.toJson().put("amount", (double) amount)
                    .put("sid", SdkConfig.sid).put("gameId", SdkConfig.gameInfo.getGameId());
            return HttpUtil.post(SdkConfig.serverUrl + "/pay/order", body);
        } catch (JSONException e) {
            return ApiResult.error(e.getMessage());
        }
    }
}
