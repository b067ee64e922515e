/*
 * Wraps a JSON object holding a numeric code plus data or msg. The factories build one, and the
 * accessors read any such object, including a server reply, without throwing.
 */
package cn.uc.gamesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result as the pages get it: {"code":1,"data":...} on success, {"code":0,"msg":...} on failure.
 * The server answers in the same form.
 */
public class ApiResult {
    private final JSONObject json;

    public ApiResult(JSONObject json) {
        this.json = json;
    }

    public static ApiResult success(Object data) {
        return of(1, "data", data);
    }

    public static ApiResult error(String message) {
        return of(0, "msg", message);
    }

    private static ApiResult of(int code, String key, Object value) {
        try {
            // A null value is stored as JSONObject.NULL so the key still appears, e.g.
            // success(null) gives {"code":1,"data":null}.
            return new ApiResult(new JSONObject().put("code", code).put(key,
                    value == null ? JSONObject.NULL : value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean isSuccess() {
        // A missing or non-numeric code reads as 0, so anything other than code 1 counts as
        // failure.
        return json.optInt("code") == 1;
    }

    public Object getData() {
        // For a result built by success(null) this returns JSONObject.NULL, not null.
        return json.opt("data");
    }

    public String getErrorMessage() {
        return json.optString("msg", null);
    }

    public String getResult() {
        return json.toString();
    }
}
