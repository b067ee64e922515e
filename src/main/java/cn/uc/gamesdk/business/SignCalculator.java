package cn.uc.gamesdk.business;

import android.net.Uri;

import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.model.ApiResult;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Signs data for the SDK's own pages (its cached pages and its server's) with the SDK's key.
 */
public class SignCalculator {
    private static final String SIGN_KEY = "cn.uc.gamesdk#sign";

    /** The signature of the data: an MD5 hex over the data and the key. */
    public static ApiResult calculate(String data, String domain, String signType, String msgType) {
        if (data == null) {
            return ApiResult.error("data不能为空");
        }
        if (!"file".equals(domain) && (domain == null || !domain.equals(Uri.parse(SdkConfig.serverUrl).getHost()))) {
            return ApiResult.error("域名不允许签名: " + domain);
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((data + SIGN_KEY).getBytes("UTF-8"));
            return ApiResult.success(String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return ApiResult.error(e.toString());
        }
    }

    /** Succeeds when the sign is the data's signature. */
    public static ApiResult calculate(String data, String sign, String msgType, String domain, String signType) {
        ApiResult expected = calculate(data, domain, signType, msgType);
        if (!expected.isSuccess() || expected.getData().equals(sign)) {
            return expected;
        }
        return ApiResult.error("签名不符");
    }
}
