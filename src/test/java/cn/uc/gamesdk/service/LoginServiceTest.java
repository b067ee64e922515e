/*
 * Drives LoginService through the login screen's bridge against the StandInServer. It covers
 * SDK-account and game-account logins and what each passes to the game listener, login errors,
 * saved login history per account type, password change, logout, and reopening login.
 * restartSdkState lets a test check that history is reloaded rather than answered from memory.
 */
package cn.uc.gamesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.data.DaoProvider;
import cn.uc.gamesdk.view.SdkWebActivity;

import com.prirotor.uc.UcSdk;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class LoginServiceTest extends SdkTestCase {
    /**
     * Inits the SDK, asks for login, and returns the login screen once its page has loaded.
     */
    private SdkWebActivity openLoginPage() throws Exception {
        UcSdk sdk = initSdk();
        sdk.login();
        return openPage();
    }

    @Test
    public void sdkAccountLoginReachesTheGame() throws Exception {
        UcSdk sdk = initSdk();
        loginThroughPage(sdk);
        // The first cover pair comes from init. Closing the login screen hides the cover again,
        // and the successful login reaches the game as the uc call.
        assertEquals(Arrays.asList("cover true", "cover false", "cover false", "uc"), calls);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SdkConfig.loggedIn);
        // A successful login leaves a 36-character sid and the nickname hero that register used.
        assertEquals(36, sdk.getSid().length());
        assertEquals("hero", SdkConfig.nickname);
    }

    @Test
    public void loginErrors() throws Exception {
        SdkWebActivity page = openLoginPage();
        String account = register(page, "secret1");
        assertEquals("帐号或密码错误", login(page, account, "wrong", 0).getString("msg"));
        // A wrong password is refused with its message and leaves sid empty.
        assertEquals("", SdkConfig.sid);
        // Leaving out rememberPassword makes the action fail to parse its arguments, so it answers
        // code 0.
        JSONObject noRemember = call(page, "login", "{\"account\":\"" + account + "\",\"password\":\"secret1\"}");
        assertEquals(0, noRemember.getInt("code"));
        assertTrue(noRemember.getString("msg").startsWith("json解析异常"));
        assertTrue(call(page, "noSuchAction", "{}").getString("msg").startsWith("action not found"));
        // A failed game-account login (no game account was added) does not block a later SDK
        // login, and the listener still ends with uc.
        login(page, "knight", "shield", 2);
        login(page, account, "secret1", 0);
        call(page, "loginNotifyCp", "{\"code\":1}");
        call(page, "exitSdk", "{}");
        Host.awaitFinish(page);
        assertEquals("uc", calls.get(calls.size() - 1));
    }

    @Test
    public void gameAccountLoginReachesTheGame() throws Exception {
        // Registers knight on the server so that accountType 2 logins can succeed.
        server.addGameAccount("knight", "sword");
        SdkWebActivity page = openLoginPage();
        JSONObject config = call(page, "getLoginConfig", "{}").getJSONObject("data");
        assertTrue(config.getBoolean("allowGameLogin"));
        assertEquals("游戏官方帐号", config.getString("gameAccountTitle"));
        // The server's refusal comes back as the game-account failure message carrying code -201.
        assertEquals("游戏帐号登录失败(-201)", login(page, "knight", "shield", 2).getString("msg"));
        // A game-account sid starts with game- and becomes the SDK's sid; the login config then
        // reports 2 as the last account type.
        assertTrue(login(page, "knight", "sword", 2).getJSONObject("data").getString("sid").startsWith("game-"));
        assertTrue(SdkConfig.sid.startsWith("game-"));
        assertEquals(2, call(page, "getLoginConfig", "{}").getJSONObject("data").getInt("lastAccountType"));
        call(page, "loginNotifyCp", "{\"code\":1}");
        call(page, "exitSdk", "{}");
        Host.awaitFinish(page);
        // The listener gets an official login with the game account's name instead of uc.
        assertEquals("official knight", calls.get(calls.size() - 1));
    }

    /**
     * Drops the in-memory account list and resets the private loginHistoryLoaded flag, so the next
     * history call reloads instead of answering the cached list.
     */
    private static void restartSdkState() throws Exception {
        DaoProvider.getUserAccountDao().getAccounts().clear();
        Field loaded = LoginService.class.getDeclaredField("loginHistoryLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
    }

    @Test
    public void loginHistoryIsSavedAndDeleted() throws Exception {
        SdkWebActivity page = openLoginPage();
        String first = register(page, "secret1");
        String second = register(page, "secret2");
        login(page, first, "secret1", 0);
        restartSdkState();
        // Both registered accounts are in the type-0 history, with the first account listed first
        // together with its remembered password.
        JSONArray history = call(page, "getLoginHistory", "{\"accountType\":0}").getJSONArray("data");
        assertEquals(2, history.length());
        assertEquals(first, history.getJSONObject(0).getString("account"));
        assertEquals("secret1", history.getJSONObject(0).getString("password"));
        // Deleting second and then reloading shows the deletion was kept, not made only in memory.
        call(page, "deleteLoginHistory", "{\"accountType\":0,\"account\":\"" + second + "\"}");
        restartSdkState();
        history = call(page, "getLoginHistory", "{\"accountType\":0}").getJSONArray("data");
        assertEquals(1, history.length());
        assertEquals(first, history.getJSONObject(0).getString("account"));

        // A type-1 login files the account in a separate type-1 history, and deleting it there
        // empties that history.
        login(page, second, "secret2", 1);
        assertEquals(second, call(page, "getLoginHistory", "{\"accountType\":1}").getJSONArray("data")
                .getJSONObject(0).getString("account"));
        call(page, "deleteLoginHistory", "{\"accountType\":1,\"account\":\"" + second + "\"}");
        assertEquals(0, call(page, "getLoginHistory", "{\"accountType\":1}").getJSONArray("data").length());
        // Type 3 is rejected by both get and delete.
        assertEquals("accountType参数有误", call(page, "getLoginHistory", "{\"accountType\":3}").getString("msg"));
        assertEquals("accountType参数有误", call(page, "deleteLoginHistory", "{\"accountType\":3}").getString("msg"));
    }

    @Test
    public void changePasswordLogoutAndLoginForRegister() throws Exception {
        SdkWebActivity page = openLoginPage();
        assertEquals("密码至少6位", call(page, "register", "{\"password\":\"1\"}").getString("msg"));
        String account = register(page, "secret1");
        // changePassword needs a logged-in user and checks the old password before taking the new
        // one.
        assertEquals("请先登录", call(page, "changePassword", "{\"oldPassword\":\"secret1\",\"password\":\"secret9\"}").getString("msg"));
        login(page, account, "secret1", 0);
        assertEquals("原密码错误", call(page, "changePassword", "{\"oldPassword\":\"x\",\"password\":\"secret9\"}").getString("msg"));
        assertEquals(1, call(page, "changePassword", "{\"oldPassword\":\"secret1\",\"password\":\"secret9\"}").getInt("code"));
        assertEquals(1, login(page, account, "secret9", 0).getInt("code"));
        call(page, "loginNotifyCp", "{\"code\":1}");
        call(page, "logout", "{}");
        assertEquals("", SdkConfig.sid);
        assertFalse(SdkConfig.loggedIn);
        // doLoginForRegister starts the SDK screen again with the login entry key.
        call(page, "doLoginForRegister", "{}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("login", intent.getStringExtra("h5EntryKey"));
    }
}
