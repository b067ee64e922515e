package cn.uc.gamesdk.business;

import android.content.Context;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.business.request.LoginRequest;
import cn.uc.gamesdk.business.request.RegisterRequest;
import cn.uc.gamesdk.core.CpNotifier;
import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.data.DaoProvider;
import cn.uc.gamesdk.entity.MobileAccount;
import cn.uc.gamesdk.entity.UserAccount;
import cn.uc.gamesdk.model.ApiResult;
import cn.uc.gamesdk.net.HttpUtil;
import cn.uc.gamesdk.session.SdkSession;
import cn.uc.gamesdk.view.PageNavigator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account actions of the login pages, against the SDK's server or the game's own check.
 */
public class AccountManager {
    private static final int ACCOUNT_TYPE_MOBILE = 1;
    private static final int ACCOUNT_TYPE_GAME = 2;

    public static ApiResult login(LoginRequest req) {
        try {
            if (req.getAccountType() == ACCOUNT_TYPE_GAME) {
                return loginWithGameAccount(req);
            }
            ApiResult result = HttpUtil.post(SdkConfig.serverUrl + "/account/login", req.toJson());
            if (result.isSuccess()) {
                JSONObject data = (JSONObject) result.getData();
                SdkConfig.sid = data.optString("sid");
                SdkConfig.ucid = data.optLong("ucid");
                SdkConfig.nickname = data.optString("nickname");
                SdkSession.setLastAccountType(req.getAccountType());
                String password = req.isRememberPassword() ? req.getPassword() : "";
                if (req.getAccountType() == ACCOUNT_TYPE_MOBILE) {
                    MobileAccount account = new MobileAccount();
                    account.setAccount(req.getAccount());
                    account.setPassword(password);
                    DaoProvider.getMobileAccountDao().add(account);
                } else {
                    addHistory(req.getAccount(), password);
                }
            }
            return result;
        } catch (JSONException e) {
            return ApiResult.error(e.getMessage());
        }
    }

    /** Lets the game check its own account; its session id logs the SDK in. */
    private static ApiResult loginWithGameAccount(LoginRequest req) throws JSONException {
        IGameUserLogin gameLogin = CpNotifier.getCpCallback();
        if (gameLogin == null) {
            return ApiResult.error("游戏不支持官方帐号登录");
        }
        GameUserLoginResult result = gameLogin.process(req.getAccount(), req.getPassword());
        if (result.getLoginResult() != 0) {
            return ApiResult.error("游戏帐号登录失败(" + result.getLoginResult() + ")");
        }
        SdkConfig.sid = result.getSid();
        SdkConfig.nickname = req.getAccount();
        SdkSession.setLastAccountType(ACCOUNT_TYPE_GAME);
        return ApiResult.success(new JSONObject().put("sid", result.getSid()));
    }

    private static void addHistory(String account, String password) {
        UserAccount userAccount = new UserAccount();
        userAccount.setAccount(account);
        userAccount.setPassword(password);
        DaoProvider.getUserAccountDao().add(userAccount);
        DaoProvider.getAccountCache().saveAccount(account, password);
    }

    /** Fills this run's history from the saved one. */
    public static boolean loadLoginHistory(Context context) {
        JSONArray saved = DaoProvider.getAccountCache().getAccounts();
        for (int i = saved.length() - 1; i >= 0; i--) {
            UserAccount account = new UserAccount();
            account.setAccount(saved.optJSONObject(i).optString("account"));
            account.setPassword(saved.optJSONObject(i).optString("password"));
            DaoProvider.getUserAccountDao().add(account);
        }
        return true;
    }

    /** Registers the account; the server answers its name, which joins the login history. */
    public static ApiResult register(Context context, RegisterRequest req) {
        try {
            ApiResult result = HttpUtil.post(SdkConfig.serverUrl + "/account/register", req.toJson());
            if (result.isSuccess()) {
                addHistory(((JSONObject) result.getData()).optString("account"), req.getPassword());
            }
            return result;
        } catch (JSONException e) {
            return ApiResult.error(e.getMessage());
        }
    }

    public static ApiResult changePassword(Context context, String oldPassword, String newPassword) {
        try {
            return HttpUtil.post(SdkConfig.serverUrl + "/account/password", new JSONObject()
                    .put("sid", SdkConfig.sid).put("oldPassword", oldPassword).put("password", newPassword));
        } catch (JSONException e) {
            return ApiResult.error(e.getMessage());
        }
    }

    public static void showLoginForRegister(Context context) {
        PageNavigator.openSdkPage("login");
    }
}
