/*
 * Turns JSON text, data and errors into ServiceResult objects carrying ApiResult's JSON text, so
 * pages always get the code form; every error path goes through toErrorResult(String).
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.model.ApiResult;

import org.json.JSONException;

public class ServiceResultConverter {
    /** A result that already is the page's JSON. */
    public static ServiceResult toSuccessResult(String json) {
        return new ServiceResult(json);
    }

    public static ServiceResult toWrapSuccessResult(Object data) {
        // E.g. data 5 gives the text {"code":1,"data":5}.
        return toSuccessResult(ApiResult.success(data).getResult());
    }

    public static ServiceResult toErrorResult(String message) {
        return toSuccessResult(ApiResult.error(message).getResult());
    }

    public static ServiceResult toErrorResult(String action, JSONException e) {
        // Puts a fixed prefix before the action name and the exception's own message.
        return toErrorResult("json\u89e3\u6790\u5f02\u5e38: " + action + ", " + e.getMessage());
    }

    public static ServiceResult toActionNotFoundResult(String service, String action) {
        return toErrorResult("action not found: " + service + "." + action);
    }
}
