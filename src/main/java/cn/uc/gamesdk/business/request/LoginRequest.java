package cn.uc.gamesdk.business.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login: account type 0 is an SDK account, 1 a mobile number, 2 the game's own account.
 */
public class LoginRequest {
    private String account;
    private int accountType;
    private String password;
    private boolean rememberPassword;
    private boolean autoLogin;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("account", account).put("accountType", accountType)
                .put("password", password).put("autoLogin", autoLogin);
    }
}
