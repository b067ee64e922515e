/*
 * A login history entry holding an account string and a password, which toJson writes under the
 * keys account and password.
 */
package cn.uc.gamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account of the login history, with its password when the player let it be remembered.
 */
public class UserAccount {
    private String account;
    private String password = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put throws only for a null key or a non-finite number, neither of which
            // can occur here; a null value drops that key instead.
            json.put("account", account).put("password", password);
        } catch (JSONException e) {
            // both keys are plain strings
        }
        return json;
    }
}
