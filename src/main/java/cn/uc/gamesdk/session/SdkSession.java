/*
 * Keeps the last account type in a static field and builds the pages' session JSON from it
 * together with the sid, ucid and loggedIn values in SdkConfig.
 */
package cn.uc.gamesdk.session;

import cn.uc.gamesdk.core.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login session: the account type last used, and the session as the pages see it.
 */
public class SdkSession {
    /**
     * Starts at 0 until setLastAccountType is called, and being static it lasts for the whole
     * process.
     */
    private static int lastAccountType;

    public static int getLastAccountType() {
        return lastAccountType;
    }

    public static void setLastAccountType(int accountType) {
        lastAccountType = accountType;
    }

    public static JSONObject getSessionInfo() throws JSONException {
        return new JSONObject().put("sid", SdkConfig.sid).put("ucid", SdkConfig.ucid)
                .put("loggedIn", SdkConfig.loggedIn).put("accountType", lastAccountType);
    }
}
