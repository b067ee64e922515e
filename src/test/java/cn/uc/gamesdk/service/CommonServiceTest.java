/*
 * Exercises the CommonService actions that a page reaches through the web bridge: device and game
 * info, per-page parameters, stats, toasts, the web view's user agent, request signing limited to
 * the SDK's own pages, and the drawables the SDK builds in code. Each bridge test opens the login
 * screen first, since calls go through that screen's web view.
 */
package cn.uc.gamesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.view.DrawableUtil;
import cn.uc.gamesdk.view.SdkWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class CommonServiceTest extends SdkTestCase {
    private SdkWebActivity page;

    /**
     * Names the service by its plain string, where SdkTestCase.call uses LoginService.CLASS_NAME.
     */
    private JSONObject call(String action, String args) throws Exception {
        return new JSONObject(Host.call(page, "CommonService", action, args));
    }

    private void openLogin() throws Exception {
        initSdk().login();
        page = openPage();
    }

    @Test
    public void infoActionsAnswerTheDevicesValues() throws Exception {
        // Granting READ_PHONE_STATE and setting a line number lets getPhoneInfo answer
        // 13800000000.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13800000000");
        openLogin();
        JSONObject sdk = call("getSdkInfo", "{}").getJSONObject("data");
        assertEquals("standard", sdk.getString("uiStyle"));
        assertTrue(sdk.getInt("resX") > 0);
        assertEquals(8381, call("getGameInfo", "{}").getJSONObject("data").getInt("gameId"));
        assertEquals("示例游戏", call("getCurrUser", "{}").getJSONObject("data").getString("gameName"));
        assertEquals("mobile", call("getNetworkInfo", "{}").getJSONObject("data").getString("apnType"));
        assertEquals("13800000000", call("getPhoneInfo", "{}").getJSONObject("data").getString("mobileNumber"));
    }

    @Test
    public void pageActionsAndTheirErrors() throws Exception {
        openLogin();
        call("setPageParams", "{\"key\":\"k\",\"value\":5}");
        // A value stored under a key is read back as data until clearPageParams empties the store,
        // after which data is null.
        assertEquals(5, call("getPageParams", "{\"key\":\"k\"}").getInt("data"));
        call("clearPageParams", "{}");
        assertTrue(call("getPageParams", "{\"key\":\"k\"}").isNull("data"));
        // Both get and set reject a missing key with a message instead of data.
        assertEquals("key值不能为空", call("getPageParams", "{}").getString("msg"));
        assertEquals("key值不能为空", call("setPageParams", "{}").getString("msg"));
        // stat answers code 0 without a step and code 1 once a step is given.
        assertEquals(0, call("stat", "{\"business\":\"pay\"}").getInt("code"));
        assertEquals(1, call("stat", "{\"business\":\"pay\",\"step\":\"open\"}").getInt("code"));
        call("toast", "{\"msg\":\"hi\"}");
        // The toast may appear only after the main looper runs, so the test waits for it.
        Host.await(() -> "hi".equals(ShadowToast.getTextOfLatestToast()));
        call("setWebView", "{\"ua\":\"GameUA\"}");
        assertEquals("GameUA", Host.webView(page).getSettings().getUserAgentString());
        assertTrue(call("noSuchAction", "{}").getString("msg").startsWith("action not found"));
    }

    @Test
    public void signIsVerifiedOnTheSdksPagesOnly() throws Exception {
        openLogin();
        // sign answers a 32-character string. verifySign gives code 1 for a matching sign, the
        // mismatch message for changed data, and code 0 for a malformed sign; sign with no data
        // gives code 0.
        String sign = call("sign", "{\"data\":\"a=1\"}").getString("data");
        assertEquals(32, sign.length());
        assertEquals(1, call("verifySign", "{\"data\":\"a=1\",\"sign\":\"" + sign + "\"}").getInt("code"));
        assertEquals("签名不符", call("verifySign", "{\"data\":\"a=2\",\"sign\":\"" + sign + "\"}").getString("msg"));
        assertEquals(0, call("verifySign", "{\"data\":\"a=1\",\"sign\":\"00\"}").getInt("code"));
        assertEquals(0, call("sign", "{}").getInt("code"));
        // Signing works on the server's pay page with the same result, while a page from another
        // host gets the domain-refusal message.
        page.loadUrl(server.url() + "/pay/page/o1");
        assertEquals(sign, call("sign", "{\"data\":\"a=1\"}").getString("data"));
        page.loadUrl("http://example.org/");
        assertTrue(call("sign", "{\"data\":\"a=1\"}").getString("msg").startsWith("域名不允许签名"));
    }

    @Test
    public void drawablesHaveTheirShapesAndStates() throws Exception {
        initSdk();
        // In the checked state the check box's current drawable has two layers, the second with a
        // real width.
        Drawable box = DrawableUtil.createCheckBoxDrawable();
        box.setState(new int[] {android.R.attr.state_checked});
        assertEquals(2, ((android.graphics.drawable.LayerDrawable) box.getCurrent()).getNumberOfLayers());
        assertTrue(((android.graphics.drawable.LayerDrawable) box.getCurrent()).getDrawable(1).getIntrinsicWidth() > 0);
        // For these arguments, the enabled and pressed drawable is 60 wide, and
        // createButtonDrawable(30, 20, 1, 2) converts to a bitmap 30 wide.
        Drawable button = DrawableUtil.createPressableDrawable(1, 2, 3, 40);
        button.setState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed});
        assertEquals(60, button.getCurrent().getIntrinsicWidth());
        assertEquals(30, DrawableUtil.toBitmap(DrawableUtil.createButtonDrawable(30, 20, 1, 2)).getWidth());
    }
}
