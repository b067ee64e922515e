import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.net.update.UiCacheManager;
import cn.uc.gamesdk.net.update.VersionChecker;
import cn.uc.gamesdk.service.LoginService;
import cn.uc.gamesdk.view.SdkWebActivity;

import com.prirotor.base.data.GameData;
import com.prirotor.base.ui.GameListener;
import com.prirotor.uc.HandlerSdk;
import com.prirotor.uc.UcSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

/**
 * The example: a game on the SDK, with Robolectric as the Android host and the stand-in server.
 * It goes through init, login as the login page calls the bridge, pay, the user center and
 * HandlerSdk, printing what comes back. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private static void print(String step, Object result) {
        System.out.println("[example] " + step + ": " + result);
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        SdkConfig.serverUrl = server.url();
        GameData.serverUrl = server.url();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameListener listener = new GameListener() {
            public void setCoverVisible(boolean visible) {
                print("game.setCoverVisible", visible);
            }

            public void loginOfficial(String account) {
                print("game.loginOfficial", account);
            }

            public void loginWithUc() {
                print("game.loginWithUc", "SDK account " + SdkConfig.nickname);
            }

            public void showError(String message) {
                print("game.showError", message);
            }
        };

        UcSdk ucSdk = new UcSdk(listener, game);
        Host.awaitFinish(Host.launchNext().get());
        String version = UiCacheManager.getCurrentVersion();
        print("init", "UI version " + version + ", cached " + VersionChecker.isCached(version));

        ucSdk.login();
        SdkWebActivity page = Host.launchNext().get();
        String registered = Host.call(page, LoginService.CLASS_NAME, "register",
                "{\"nickName\":\"hero\",\"password\":\"secret1\"}");
        print("register", registered);
        String account = new JSONObject(registered).getJSONObject("data").getString("account");
        print("login", Host.call(page, LoginService.CLASS_NAME, "login", "{\"account\":\"" + account
                + "\",\"password\":\"secret1\",\"accountType\":0,\"rememberPassword\":true}"));
        print("loginNotifyCp", Host.call(page, LoginService.CLASS_NAME, "loginNotifyCp", "{\"code\":1}"));
        print("exitSdk", Host.call(page, LoginService.CLASS_NAME, "exitSdk", "{}"));
        Host.awaitFinish(page);
        print("toast", ShadowToast.getTextOfLatestToast());
        print("sid", ucSdk.getSid());

        ucSdk.exit();
        SdkWebActivity payPage = Host.launchNext().get();
        print("pay page", Host.awaitPage(payPage));
        payPage.finish();

        ucSdk.openUserCenter();
        SdkWebActivity userCenter = Host.launchNext().get();
        print("user center", Host.awaitPage(userCenter));
        userCenter.finish();
        print("toast", ShadowToast.getTextOfLatestToast());

        Handler printer = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                print("HandlerSdk message", msg.what);
            }
        };
        HandlerSdk handlerSdk = new HandlerSdk(printer, printer);
        handlerSdk.login();
        handlerSdk.logout();
        handlerSdk.exit();
        handlerSdk.openUserCenter();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
