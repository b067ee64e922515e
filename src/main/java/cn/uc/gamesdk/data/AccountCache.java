package cn.uc.gamesdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.core.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved login history, kept across runs in SharedPreferences, the latest account first.
 */
public class AccountCache {
    private static SharedPreferences prefs() {
        return AppUtil.getContext().getSharedPreferences("ucgamesdk_accounts", Context.MODE_PRIVATE);
    }

    /** The saved accounts as {account, password} objects. */
    public synchronized JSONArray getAccounts() {
        try {
            return new JSONArray(prefs().getString("history", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public synchronized void saveAccount(String account, String password) {
        JSONArray history = new JSONArray();
        try {
            history.put(new JSONObject().put("account", account).put("password", password));
        } catch (JSONException e) {
            return;
        }
        save(history, account);
    }

    public synchronized void removeAccount(String account) {
        save(new JSONArray(), account);
    }

    /** Saves the accounts that head the history, then the saved ones but the given account. */
    private void save(JSONArray history, String account) {
        JSONArray saved = getAccounts();
        for (int i = 0; i < saved.length(); i++) {
            JSONObject item = saved.optJSONObject(i);
            if (!account.equals(item.optString("account"))) {
                history.put(item);
            }
        }
        prefs().edit().putString("history", history.toString()).commit();
    }
}
