/*
 * Base for the SDK tests. Before each test it points both the SDK and the game at a newly started
 * StandInServer, clears static login, page and account state, and builds a plain activity to host
 * the SDK. The helpers drive the SDK as the host and its pages would: initSdk waits out the init
 * screen, and call sends a LoginService action through a page's bridge.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.data.DaoProvider;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.service.LoginService;
import cn.uc.gamesdk.view.SdkWebActivity;

import com.prirotor.base.data.GameData;
import com.prirotor.base.ui.GameListener;
import com.prirotor.uc.UcSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;

/**
 * Starts the stand-in server and a game activity for each test, with a game listener that records
 * its calls; the SDK's static state is set back first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected StandInServer server;
    protected Activity game;
    protected final List<String> calls = new ArrayList<String>();
    /**
     * Each callback appends one string to calls, so tests can compare the exact order, e.g. cover
     * true, cover false, uc.
     */
    protected final GameListener listener = new GameListener() {
        public void setCoverVisible(boolean visible) {
            calls.add("cover " + visible);
        }

        public void loginOfficial(String account) {
            calls.add("official " + account);
        }

        public void loginWithUc() {
            calls.add("uc");
        }

        public void showError(String message) {
            calls.add("error " + message);
        }
    };

    @Before
    public void startHost() throws Exception {
        server = StandInServer.start();
        // The SDK and the game each read their own server field, so both must point at this
        // server.
        SdkConfig.serverUrl = server.url();
        GameData.serverUrl = server.url();
        // These fields are static, so values left by an earlier test would otherwise carry over.
        SdkConfig.initialized = false;
        SdkConfig.loggedIn = false;
        SdkConfig.sid = "";
        CommonService.currentNativeSourcePageInfo = null;
        SdkWebActivity.backGameClickListener = null;
        GameListener.loginAccount = null;
        // Emptying the cached account lists makes login history start empty in memory.
        DaoProvider.getUserAccountDao().getAccounts().clear();
        DaoProvider.getMobileAccountDao().getAccounts().clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Constructing UcSdk starts the SDK's init screen. This launches that screen and returns only
     * after it has finished, so by then init has either completed or failed.
     */
    protected UcSdk initSdk() throws Exception {
        UcSdk sdk = new UcSdk(listener, game);
        Host.awaitFinish(Host.launchNext().get());
        return sdk;
    }

    /** Launches the SDK screen that was asked for, and waits for its page. */
    protected static SdkWebActivity openPage() throws Exception {
        SdkWebActivity page = Host.launchNext().get();
        Host.awaitPage(page);
        return page;
    }

    /**
     * Answers the action's result parsed as JSON, with the code, msg and data fields the tests
     * read.
     */
    protected static JSONObject call(Activity page, String action, String args) throws Exception {
        return new JSONObject(Host.call(page, LoginService.CLASS_NAME, action, args));
    }

    /** Registers an account through the login page and answers its name. */
    protected static String register(Activity page, String password) throws Exception {
        return call(page, "register", "{\"nickName\":\"hero\",\"password\":\"" + password + "\"}")
                .getJSONObject("data").getString("account");
    }

    /**
     * type is the accountType (0 for SDK accounts, 2 for game accounts in these tests);
     * rememberPassword must be present, because a login without it fails with a JSON parse error.
     */
    protected static JSONObject login(Activity page, String account, String password, int type) throws Exception {
        return call(page, "login", "{\"account\":\"" + account + "\",\"password\":\"" + password
                + "\",\"accountType\":" + type + ",\"rememberPassword\":true}");
    }

    /** Logs in with a new SDK account as the login page does, and closes the page. */
    protected SdkWebActivity loginThroughPage(UcSdk sdk) throws Exception {
        // Registers a fresh account and logs it in, tells the SDK the game accepted it with code
        // 1, then closes the screen and waits for it to finish.
        sdk.login();
        SdkWebActivity page = openPage();
        login(page, register(page, "secret1"), "secret1", 0);
        call(page, "loginNotifyCp", "{\"code\":1}");
        call(page, "exitSdk", "{}");
        Host.awaitFinish(page);
        return page;
    }
}
