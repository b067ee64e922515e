/*
 * Answers bridge calls from a web page for general SDK data and UI actions. execute compares the
 * action name with fixed strings and sends it to one private handler. Each handler reads its
 * arguments from the JSON object and builds its reply with ServiceResultConverter. Most handlers
 * read global state from SdkConfig, DeviceInfo and similar helpers. The page-parameter handlers
 * share the static pageParamsMap, so a value set by one call stays visible to later calls on any
 * instance until it is cleared. isSynch returns false only for the two signing actions.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.core.AppUtil;
import cn.uc.gamesdk.core.SdkBuildInfo;
import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.bridge.api.BaseService;
import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.business.SignCalculator;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.extra.SdkExtraInfo;
import cn.uc.gamesdk.session.SdkSession;
import cn.uc.gamesdk.util.DeviceInfo;
import cn.uc.gamesdk.util.net.NetworkUtil;
import cn.uc.gamesdk.view.PageNavigator;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonService extends BaseService {

	private static final String CLASS_NAME = "CommonService";

	/**
	 * execute matches these action names with case-sensitive equals, so the page script must send
	 * exactly these strings.
	 */
	private static final String METHOD_GET_SDK_INFO = "getSdkInfo";
	private static final String METHOD_GET_GAME_INFO = "getGameInfo";
	private static final String METHOD_GET_CURR_USER = "getCurrUser";
	private static final String METHOD_GET_NETWORK_INFO = "getNetworkInfo";

	private static final String METHOD_SET_PAGE_PARAMS = "setPageParams";
	private static final String METHOD_GET_PAGE_PARAMS = "getPageParams";
	private static final String METHOD_CLEAR_PAGE_PARAMS = "clearPageParams";

	private static final String METHOD_STAT = "stat";

	private static final String METHOD_TOAST = "toast";
	private static final String METHOD_GET_PHONE_INFO = "getPhoneInfo";

	private static final String METHOD_SIGN = "sign";
	private static final String METHOD_VERIFY_SIGN = "verifySign";

	private static final String METHOD_SET_NATIVE_UI_STYLE = "setNativeUIStyle";
	private static final String METHOD_GET_NATIVE_SOURCE_PAGE_INFO = "getNativeSourcePageInfo";
	private static final String METHOD_JUMP_TO_NATIVE_PAGE = "jumpToNativePage";
	private static final String METHOD_JUMP_TO_SDK_PAGE = "jumpToSdkPage";
    private static final String METHOD_SET_WEB_VIEW = "setWebView";

	/**
	 * The map is static, so every CommonService instance and every page served by one shares it.
	 * Entries stay until clearPageParams runs or a later setPageParams overwrites the same key.
	 */
	public static HashMap pageParamsMap = new HashMap();
	/**
	 * Nothing in this class assigns this field. getNativeSourcePageInfo returns whatever it holds,
	 * and that includes null.
	 */
	public static JSONObject currentNativeSourcePageInfo = null;

	/**
	 * Clears the whole shared map, which removes entries set by every page, not only the caller's.
	 */
	private ServiceResult clearPageParams() {
		pageParamsMap.clear();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * Builds a snapshot of the SdkConfig statics at the moment of the call. By org.json rules,
	 * putting a null value removes the key, so any field that is null is missing from the reply
	 * rather than sent as null.
	 */
	private ServiceResult getCurrUser() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("sid", SdkConfig.sid);
			jo.put("ucid", SdkConfig.ucid);
			jo.put("gameName", SdkConfig.gameName);
			jo.put("isDebug", SdkConfig.isDebug);
			jo.put("nickname", SdkConfig.nickname);
			jo.put("isRandomPassword", SdkConfig.isRandomPassword);
			jo.put("randomPassword", SdkConfig.randomPassword);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult(METHOD_GET_CURR_USER, e);
		}
		return ServiceResultConverter.toWrapSuccessResult(jo);
	}

	/**
	 * Only JSONException is caught. If SdkConfig.gameInfo is null, the NullPointerException is not
	 * turned into an error result.
	 */
	private ServiceResult getGameInfo() {
		JSONObject data = new JSONObject();
		try {
			data.put("gameId", SdkConfig.gameInfo.getGameId());
			data.put("cpId", SdkConfig.gameInfo.getCpId());
			data.put("serverId", SdkConfig.gameInfo.getServerId());
			data.put("channelId", SdkConfig.channelId);
			data.put("gameAccountTitle", SdkConfig.gameAccountTitle);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult(METHOD_GET_GAME_INFO, e);
		}
		return ServiceResultConverter.toWrapSuccessResult(data);
	}

	private ServiceResult getNativeSourcePageInfo() {
		return ServiceResultConverter.toWrapSuccessResult(currentNativeSourcePageInfo);
	}

	/**
	 * Takes the APN type from the bridge context through ctx.getContext(), whereas the other
	 * device lookups here use AppUtil.getContext().
	 */
	private ServiceResult getNetworkInfo() {
		JSONObject data = new JSONObject();
		try {
			data.put("apnType", NetworkUtil.getApnType(ctx.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult(METHOD_GET_NETWORK_INFO, e);
		}
		return ServiceResultConverter.toWrapSuccessResult(data);
	}

	/**
	 * A missing key gives an error. A key that was never stored gives a wrapped null, which the
	 * caller cannot tell apart from a key stored with a null value.
	 */
	private ServiceResult getPageParams(JSONObject p) {
		String key = p.optString("key", null);
		if (key == null) {
			return ServiceResultConverter.toErrorResult("key\u503c\u4e0d\u80fd\u4e3a\u7a7a");
		}
		Object value = pageParamsMap.get(key);
		return ServiceResultConverter.toWrapSuccessResult(value);
	}

	/**
	 * All three identifiers are read before the JSON object is built. Any that come back null are
	 * left out of the reply under the same org.json rule.
	 */
	private ServiceResult getPhoneInfo() {
		JSONObject data = new JSONObject();
		final String mobileNumber = DeviceInfo
				.getMobileNumber(AppUtil.getContext());
		final String imsi = DeviceInfo.getImsi(AppUtil.getContext());
		final String imei = DeviceInfo.getImei(AppUtil.getContext());

		try {
			data.put("mobileNumber", mobileNumber);
			data.put("imei", imei);
			data.put("imsi", imsi);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult(METHOD_GET_PHONE_INFO,
					e);
		}
		return ServiceResultConverter.toWrapSuccessResult(data);
	}

	private ServiceResult getSdkInfo() {
		JSONObject data = new JSONObject();
		try {
			// Compares ordinals rather than references. Only SIMPLE produces "simple", and every
			// other style, including any added later, produces "standard".
			if (SdkConfig.uiStyle.ordinal() == UCUIStyle.SIMPLE.ordinal()) {
				data.put("uiStyle", "simple");
			} else {
				data.put("uiStyle", "standard");
			}
			data.put("ve", "2.1.2");
			data.put("os", "android");
			data.put("fr", SdkBuildInfo.frameworkId);
			data.put("ex", SdkExtraInfo.getExtraInfo());
			data.put("si", SdkSession.getSessionInfo());

			data.put("androidSdkVer", android.os.Build.VERSION.SDK);
			data.put("model", android.os.Build.MODEL);
			// The resolution is written under both the hyphenated and the camel-case key with the
			// same values, so callers that read either spelling get it.
			data.put("res-x", DeviceInfo.getResX(AppUtil.getContext()));
			data.put("res-y", DeviceInfo.getResY(AppUtil.getContext()));

            data.put("resX", DeviceInfo.getResX(AppUtil.getContext()));
            data.put("resY", DeviceInfo.getResY(AppUtil.getContext()));

		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult(METHOD_GET_SDK_INFO, e);
		}
		return ServiceResultConverter.toWrapSuccessResult(data);
	}

	/**
	 * If pageId is missing or not numeric, optInt falls back to 0. A missing uiBusiness is passed
	 * on as null. SdkLog.init runs before navigation, as it does in jumpToSdkPage.
	 */
	private ServiceResult jumpToNativePage(JSONObject p) {
		SdkLog.init();
		int pageId = p.optInt("pageId");
		String uiBusiness = p.optString("uiBusiness", null);
		PageNavigator.openNativePage(pageId, uiBusiness);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private ServiceResult jumpToSdkPage(JSONObject p) {
		SdkLog.init();
		String uiBusiness = p.optString("uiBusiness", null);
		PageNavigator.openSdkPage(uiBusiness);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private ServiceResult setNativeUIStyle(JSONObject p) {
	    // Precondition: ctx must be an SdkWebActivity, or the cast throws ClassCastException
	    // before any style is applied.
	    SdkWebActivity atv = (SdkWebActivity) ctx;
		atv.setUIStyle(p);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * The value is read before the key is checked, but nothing is stored unless the key is
	 * present. A missing "value" stores null, and a repeated key overwrites the old entry.
	 */
	private ServiceResult setPageParams(JSONObject p) {
		String key = p.optString("key", null);
		Object value = p.opt("value");
		if (key == null) {
			return ServiceResultConverter.toErrorResult("key\u503c\u4e0d\u80fd\u4e3a\u7a7a");
		}

		pageParamsMap.put(key, value);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

    /**
     * Acts only when "ua" is present and then replaces the inherited webView's user agent. Without
     * "ua" nothing changes, but the call still reports success.
     */
    private ServiceResult setWebView(JSONObject p) {
        if(p.has("ua")){
            final String ua = p.optString("ua");
            webView.getSettings().setUserAgentString(ua);
            SdkLog.log(CLASS_NAME, METHOD_SET_WEB_VIEW, "ua = "+ua);
        }
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

	/**
	 * Maps "mode" to the message type and "ver" to the signature type and adds the current domain.
	 * The calculator's result string goes back through toSuccessResult, not the wrap variant the
	 * other handlers use.
	 */
	private ServiceResult sign(JSONObject p) {
		String data = p.optString("data", null);
		String msgType = p.optString("mode", null);
		String signType = p.optString("ver", null);
		String result = SignCalculator.calculate(data, ctx.getCurrentDomain(),
				signType, msgType).getResult();
		return ServiceResultConverter.toSuccessResult(result);
	}

	/**
	 * business and step are required, while content may be missing and is then passed on as null.
	 * For example, {"business":"pay"} with no step returns the error before anything is logged.
	 */
	private ServiceResult stat(JSONObject p) {
		String busi = p.optString("business", null);
		String step = p.optString("step", null);
		String desc = p.optString("content", null);
		if (busi == null || step == null) {
			return ServiceResultConverter.toErrorResult("business step \u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
		}
		SdkLog.stat(busi, step, desc);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * If "msg" is missing, optString falls back to "", so an empty toast is shown rather than an
	 * error returned.
	 */
	private ServiceResult toast(JSONObject p) {
		String message = p.optString("msg");
		AppUtil.showToast(message);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * Uses the five-argument calculate overload, whose order (data, sign, mode, domain, ver)
	 * differs from the one in sign. Swapping arguments here would compare the wrong values.
	 */
	private ServiceResult verifySign(JSONObject p) {
		String data = p.optString("data", null);
		String msType = p.optString("mode", null);
		String signType = p.optString("ver", null);
		String extrSign = p.optString("sign", null);
		String currentDomain = ctx.getCurrentDomain();

		// Only the fact of the call is logged. The data and the signature are not written out.
		SdkLog.log(CLASS_NAME, METHOD_VERIFY_SIGN, "");

		String result = SignCalculator.calculate(data, extrSign,
				msType, currentDomain, signType).getResult();
		return ServiceResultConverter.toSuccessResult(result);
	}

	/**
	 * The first matching name wins, and callback is not used here. Any other name returns an
	 * action-not-found result that names this class.
	 */
	@Override
	public ServiceResult execute(String action, JSONObject jsonObject,
			String callback) {
		if (METHOD_GET_SDK_INFO.equals(action)) {
			return getSdkInfo();
		} else if (METHOD_GET_GAME_INFO.equals(action)) {
			return getGameInfo();
		} else if (METHOD_GET_CURR_USER.equals(action)) {
			return getCurrUser();
		} else if (METHOD_GET_NETWORK_INFO.equals(action)) {
			return getNetworkInfo();
		} else if (METHOD_SET_PAGE_PARAMS.equals(action)) {
			return setPageParams(jsonObject);
		} else if (METHOD_GET_PAGE_PARAMS.equals(action)) {
			return getPageParams(jsonObject);
		} else if (METHOD_CLEAR_PAGE_PARAMS.equals(action)) {
			return clearPageParams();
		} else if (METHOD_STAT.equals(action)) {
			return stat(jsonObject);
		} else if (METHOD_TOAST.equals(action)) {
			return toast(jsonObject);
		} else if (METHOD_GET_PHONE_INFO.equals(action)) {
			return getPhoneInfo();
		} else if (METHOD_SIGN.equals(action)) {
			return sign(jsonObject);
		} else if (METHOD_VERIFY_SIGN.equals(action)) {
			return verifySign(jsonObject);
		} else if (METHOD_GET_NATIVE_SOURCE_PAGE_INFO.equals(action)) {
			return getNativeSourcePageInfo();
		} else if (METHOD_SET_NATIVE_UI_STYLE.equals(action)) {
			return setNativeUIStyle(jsonObject);
		} else if (METHOD_JUMP_TO_NATIVE_PAGE.equals(action)) {
			return jumpToNativePage(jsonObject);
		} else if (METHOD_JUMP_TO_SDK_PAGE.equals(action)) {
			return jumpToSdkPage(jsonObject);
		} else if (METHOD_SET_WEB_VIEW.equals(action)) {
            return setWebView(jsonObject);
        }
		return ServiceResultConverter.toActionNotFoundResult(CLASS_NAME, action);
	}

	/**
	 * Only sign and verifySign return false. Every other name, including unknown ones, returns
	 * true.
	 */
	@Override
	public boolean isSynch(String method) {
		if (METHOD_SIGN.equals(method)) {
			return false;
		}
		if (METHOD_VERIFY_SIGN.equals(method)) {
			return false;
		}

		return true;
	}

}
