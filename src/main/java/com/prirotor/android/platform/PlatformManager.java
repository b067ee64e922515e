/*
 * A singleton that posts the game account and password to the game's login server on a background
 * thread. The thread sets verified from the reply, and on success stores a Session with the
 * reply's sid and sets GameListener.loginAccount. GameData.waitingForVerify is set before the
 * thread starts and cleared in finally, so callers can poll it and then read isVerified and
 * getSession.
 */
package com.prirotor.android.platform;

import cn.uc.gamesdk.model.ApiResult;
import cn.uc.gamesdk.net.HttpUtil;

import com.prirotor.base.data.GameData;
import com.prirotor.base.ui.GameListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the game's own accounts against the game's login server.
 */
public class PlatformManager {
    private static final PlatformManager instance = new PlatformManager();
    /**
     * Volatile so the worker thread's writes are seen by the thread that polls; session keeps its
     * last successful value when a later check fails.
     */
    private volatile boolean verified;
    private volatile Session session;

    public static PlatformManager getInstance() {
        return instance;
    }

    /**
     * Posts the account on its own thread; GameData.waitingForVerify stays true until it ends.
     */
    public void verifyLogin(final String account, final String password) {
        // Set before start, so a caller polling right after this method returns already sees true.
        GameData.waitingForVerify = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    // HttpUtil.post turns network errors into a failed result itself, so only
                    // building the JSON can reach the catch below.
                    ApiResult result = HttpUtil.post(GameData.serverUrl + "/game/login",
                            new JSONObject().put("account", account).put("password", password));
                    verified = result.isSuccess();
                    if (verified) {
                        // On success the reply's data must be a JSON object; its sid key is read
                        // as a string.
                        session = new Session(((JSONObject) result.getData()).optString("sid"));
                        GameListener.loginAccount = account;
                    }
                } catch (JSONException e) {
                    verified = false;
                } finally {
                    GameData.waitingForVerify = false;
                }
            }
        }).start();
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public Session getSession() {
        return session;
    }

    public static class Session {
        private final String sid;

        Session(String sid) {
            this.sid = sid;
        }

        public String getSid() {
            return sid;
        }
    }
}
