/*
 * Handles account actions sent from the login web page. execute checks the action name against
 * each constant in turn and calls the matching handler, which works through AccountManager, the
 * account DAOs, SdkSession, SdkConfig and CpNotifier. The outcome is logged with any password
 * value masked, then returned, and it is null for an unknown action. Login state is kept in the
 * statics SdkConfig.loggedIn and SdkConfig.sid, which loginNotifyCp and logout set. The static
 * loginHistoryLoaded limits when stored login history is loaded.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.core.AppUtil;
import cn.uc.gamesdk.core.CpNotifier;
import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.bridge.api.BaseService;
import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.business.AccountManager;
import cn.uc.gamesdk.business.request.LoginRequest;
import cn.uc.gamesdk.business.request.RegisterRequest;
import cn.uc.gamesdk.data.DaoProvider;
import cn.uc.gamesdk.data.dao.MobileAccountDao;
import cn.uc.gamesdk.data.dao.UserAccountDao;
import cn.uc.gamesdk.entity.MobileAccount;
import cn.uc.gamesdk.entity.UserAccount;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.session.SdkSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginService extends BaseService {

	public static final String CLASS_NAME = "LoginService";

	public static final String METHOD_EXIT_SDK = "exitSdk";
	public static final String METHOD_GET_LOGIN_CONFIG = "getLoginConfig";
	public static final String METHOD_GET_LOGIN_HISTORY = "getLoginHistory";
	public static final String METHOD_DELETE_LOGIN_HISTORY = "deleteLoginHistory";
	public static final String METHOD_LOGIN = "login";
	public static final String METHOD_REGISTER = "register";
	public static final String METHOD_DO_LOGIN_FOR_REGISTER = "doLoginForRegister";
	public static final String METHOD_LOGOUT = "logout";
	public static final String METHOD_CHANGE_PASSWORD = "changePassword";

	public static final String METHOD_LOGIN_NOTITY_CP = "loginNotifyCp";

	/**
	 * Set from loadLoginHistory's return value. Once it is true, an empty user-account list no
	 * longer triggers another load, for as long as the class stays loaded.
	 */
	private static boolean loginHistoryLoaded = false;

	/**
	 * The new password is read from "password", not "newPassword". A missing field becomes "" and
	 * is still passed to AccountManager.
	 */
	private ServiceResult changePassword(JSONObject p) {
		String oldpassword = p.optString("oldPassword");
		String newpassword = p.optString("password");
		String result = AccountManager.changePassword(ctx.getContext(), oldpassword, newpassword).getResult();
		return ServiceResultConverter.toSuccessResult(result);
	}

	/**
	 * accountType defaults to 0 when it is missing. Deletion matches a new entity that carries
	 * only the account name. Any type other than 0 or 1 returns an error without deleting
	 * anything.
	 */
	private ServiceResult deleteLoginHistory(JSONObject p) {
		final int accountType = p.optInt("accountType");
		final String account = p.optString("account");

		switch (accountType) {
		case 0:
			UserAccountDao uad = DaoProvider.getUserAccountDao();
			UserAccount ua = new UserAccount();
			ua.setAccount(account);
			uad.delete(ua);
			// Only user accounts are also removed from the account cache. Mobile accounts are
			// deleted from their DAO alone.
			DaoProvider.getAccountCache().removeAccount(account);
			return ServiceResultConverter.toWrapSuccessResult(null);
		case 1:
			MobileAccountDao mad = DaoProvider.getMobileAccountDao();
			MobileAccount ma = new MobileAccount();
			ma.setAccount(account);
			mad.delete(ma);
			return ServiceResultConverter.toWrapSuccessResult(null);
		}
		return ServiceResultConverter.toErrorResult("accountType\u53c2\u6570\u6709\u8bef");
	}

	private ServiceResult doLoginForRegister(JSONObject p) {
		AccountManager.showLoginForRegister(ctx.getContext());
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * Finishes the hosting context, yet the handler still returns a success result.
	 */
	private ServiceResult exitSdk() {
		ctx.finish();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private ServiceResult getLoginConfig() {
		JSONObject data = new JSONObject();
		try {
			data.put("lastAccountType", SdkSession.getLastAccountType());
			// True exactly when CpNotifier holds a non-null callback.
			data.put("allowGameLogin", CpNotifier.getCpCallback() != null);
			data.put("gameAccountTitle", SdkConfig.gameAccountTitle);
		} catch (JSONException e) {
			SdkLog.log(CLASS_NAME, METHOD_GET_LOGIN_CONFIG, "json exception", "json\u89e3\u6790\u5f02\u5e38", e);
			return ServiceResultConverter.toErrorResult(METHOD_GET_LOGIN_CONFIG, e);
		}
		return ServiceResultConverter.toWrapSuccessResult(data);
	}

	/**
	 * A missing accountType means 0, the user-account history. Each stored entity becomes one JSON
	 * element, in the order the DAO returns them.
	 */
	private ServiceResult getLoginHistory(JSONObject p) {
		final int accountType = p.optInt("accountType", 0);
		ArrayList accounts = null;
		JSONArray array = new JSONArray();
		int size = 0;

		switch (accountType) {
		case 0:
			UserAccountDao uad = DaoProvider.getUserAccountDao();
			accounts = uad.getAccounts();

			// For example, on the first call with an empty table and the flag still false, history
			// is loaded and the list read again. If the load returns false, the next call with an
			// empty list tries again.
			if (accounts.size() == 0 && !loginHistoryLoaded) {
				loginHistoryLoaded = AccountManager.loadLoginHistory(AppUtil.getContext());
				accounts = uad.getAccounts();
			}
			size = accounts.size();
			for (int i = 0; i < size; i++) {
				UserAccount ua = (UserAccount) accounts.get(i);
				array.put(ua.toJson());
			}
			return ServiceResultConverter.toWrapSuccessResult(array);
		case 1:
			MobileAccountDao mad = DaoProvider.getMobileAccountDao();
			accounts = mad.getAccounts();
			size = accounts.size();
			for (int i = 0; i < size; i++) {
				MobileAccount ma = (MobileAccount) accounts.get(i);
				array.put(ma.toJson());
			}
			return ServiceResultConverter.toWrapSuccessResult(array);
		}
		return ServiceResultConverter.toErrorResult("accountType\u53c2\u6570\u6709\u8bef");
	}

	private ServiceResult login(JSONObject p) {
		try {
			String account = p.optString("account");
			String password = p.optString("password");
			int accountType = p.optInt("accountType");

			// Unlike the other fields, rememberPassword is read strictly. If it is missing or not
			// a boolean, getBoolean throws, and the catch below turns that into an error result.
			boolean rememberPassword = p.getBoolean("rememberPassword");
			boolean autoLogin = p.optBoolean("isAutoLogin", false);
			LoginRequest req = new LoginRequest();
			req.setAccount(account);
			req.setAccountType(accountType);
			req.setPassword(password);
			req.setRememberPassword(rememberPassword);
			req.setAutoLogin(autoLogin);

			String result = AccountManager.login(req).getResult();

			return ServiceResultConverter.toSuccessResult(result);

		} catch (JSONException e) {
			SdkLog.log(CLASS_NAME, METHOD_LOGIN, "json exception", "json\u89e3\u6790\u5f02\u5e38");
			return ServiceResultConverter.toErrorResult(METHOD_LOGIN, e);
		}
	}

	/**
	 * Code 1 marks the user logged in and sends 0 to the CP. Any other code, including 0 when
	 * "code" is missing, marks the user logged out and sends -200.
	 */
	private ServiceResult loginNotifyCp(JSONObject p) {
		int code = p.optInt("code");
		String message = p.optString("msg");
		if (code == 1) {
			SdkConfig.loggedIn = true;
			CpNotifier.sendResult(0, message);
		} else {
			SdkConfig.loggedIn = false;
			CpNotifier.sendResult(-200, message);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * Clears only local state: sid becomes "" and loggedIn becomes false. Nothing else is called.
	 */
	private ServiceResult logout(JSONObject p) {
		SdkConfig.sid = "";
		SdkConfig.loggedIn = false;
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * Missing fields become "" through optString and are still put into the request.
	 */
	private ServiceResult register(JSONObject p) {
		String nickName = p.optString("nickName");
		String password = p.optString("password");
		String email = p.optString("email");
		String name = p.optString("name");
		String mobile = p.optString("mobile");
		RegisterRequest req = new RegisterRequest();
		req.setNickName(nickName);
		req.setEmail(email);
		req.setMobile(mobile);
		req.setName(name);
		req.setPassword(password);
		String result = AccountManager.register(ctx.getContext(), req).getResult();
		return ServiceResultConverter.toSuccessResult(result);
	}

	@Override
	public ServiceResult execute(String action, JSONObject jsonObject, String callback) {
		// The checks below are separate ifs, so every comparison runs. The action names differ, so
		// at most one of them sets sr.
		ServiceResult sr = null;

		if (METHOD_GET_LOGIN_CONFIG.equals(action)) {
			sr = getLoginConfig();
		}
		if (METHOD_GET_LOGIN_HISTORY.equals(action)) {
			sr = getLoginHistory(jsonObject);
		}
		if (METHOD_DELETE_LOGIN_HISTORY.equals(action)) {
			sr = deleteLoginHistory(jsonObject);
		}
		if (METHOD_LOGIN.equals(action)) {
			sr = login(jsonObject);
		}
		if (METHOD_REGISTER.equals(action)) {
			sr = register(jsonObject);
		}
		if (METHOD_DO_LOGIN_FOR_REGISTER.equals(action)) {
			sr = doLoginForRegister(jsonObject);
		}
		if (METHOD_EXIT_SDK.equals(action)) {
			sr = exitSdk();
		}
		if (METHOD_LOGIN_NOTITY_CP.equals(action)) {
			sr = loginNotifyCp(jsonObject);
		}
		if (METHOD_LOGOUT.equals(action)) {
			sr = logout(jsonObject);
		}
		if (METHOD_CHANGE_PASSWORD.equals(action)) {
			sr = changePassword(jsonObject);
		}

		String msg = null;
		// An unknown action leaves sr null. The message is logged and null is returned, rather
		// than an action-not-found result.
		if (sr == null) {
			msg = "action not result or action not found";
		} else {
			msg = sr.toJsonString();
			// mask password values before logging
			if (msg.contains("\"password\":\"")) {
				// The non-greedy pattern stops at the next quote, so "password":"abc" becomes
				// "password":"*". Only the logged text changes, and the returned sr is untouched.
				msg = msg.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
			}
		}
		SdkLog.log(CLASS_NAME, action, msg);

		return sr;
	}

	/**
	 * true for the six listed actions. login, register, getLoginHistory, changePassword and
	 * unknown names return false.
	 */
	@Override
	public boolean isSynch(String method) {
		if (METHOD_DELETE_LOGIN_HISTORY.equals(method)) {
			return true;
		}
		if (METHOD_GET_LOGIN_CONFIG.equals(method)) {
			return true;
		}
		if (METHOD_EXIT_SDK.equals(method)) {
			return true;
		}
		if (METHOD_DO_LOGIN_FOR_REGISTER.equals(method)) {
			return true;
		}
		if (METHOD_LOGIN_NOTITY_CP.equals(method)) {
			return true;
		}
		if (METHOD_LOGOUT.equals(method)) {
			return true;
		}
		return false;
	}
}
