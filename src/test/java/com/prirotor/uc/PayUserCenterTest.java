/*
 * Tests the pay and user-center entry points through UCGameSDK and UcSdk, plus HandlerSdk, which
 * turns each call into a message on one of two handlers.
 */
package com.prirotor.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class PayUserCenterTest extends SdkTestCase {
    private final List<Integer> codes = new ArrayList<Integer>();
    /**
     * Records, in order, each code the pay flow reports.
     */
    private final UCCallbackListener payListener = new UCCallbackListener() {
        public void callback(int code, Object data) {
            codes.add(code);
        }
    };

    /**
     * Pays an amount of 6 and returns the screen that pay started, before its page loads.
     */
    private SdkWebActivity payAmount() throws Exception {
        PaymentInfo info = new PaymentInfo();
        info.setAmount(6);
        UCGameSDK.defaultSDK().pay(game, info, payListener);
        return Host.launchNext().get();
    }

    @Test
    public void payWithAmountLoadsTheServersPayPage() throws Exception {
        loginThroughPage(initSdk());
        SdkWebActivity page = payAmount();
        // When logged in, the screen loads the server's page for a new order, and closing it
        // reports -500 once.
        assertTrue(Host.awaitPage(page).startsWith(server.url() + "/pay/page/o"));
        page.finish();
        assertEquals(Arrays.asList(-500), codes);
    }

    @Test
    public void payOrderRefusedClosesWithTheServersMessage() throws Exception {
        // When not logged in, the server refuses the order: the screen finishes with the server's
        // message as a toast and never loads a url.
        initSdk();
        SdkWebActivity page = payAmount();
        Host.awaitFinish(page);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.webView(page)).getLastLoadedUrl());
    }

    @Test
    public void payWithoutAmountShowsThePayPage() throws Exception {
        UcSdk sdk = initSdk();
        // exit starts a screen showing pay.html, and closing it shows no toast.
        sdk.exit();
        SdkWebActivity page = Host.launchNext().get();
        assertTrue(Host.awaitPage(page).endsWith("/pay.html"));
        page.finish();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userCenterNeedsLoginAndReportsItsClose() throws Exception {
        UcSdk sdk = initSdk();
        // Before login the user center is refused with a toast; after login it opens
        // userCenter.html, and closing it shows its close toast.
        sdk.openUserCenter();
        assertEquals("请先登陆后操作", ShadowToast.getTextOfLatestToast());
        loginThroughPage(sdk);
        sdk.openUserCenter();
        SdkWebActivity page = Host.launchNext().get();
        assertTrue(Host.awaitPage(page).endsWith("/userCenter.html"));
        page.finish();
        assertEquals("退出个人中心", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handlerSdkPostsItsCodes() throws Exception {
        final List<Integer> posted = new ArrayList<Integer>();
        final List<Integer> uiPosted = new ArrayList<Integer>();
        // The first handler gets login, logout and exit as 1, 3 and 4. openUserCenter posts only
        // 1, to the second handler, and the test waits until that message arrives.
        HandlerSdk sdk = new HandlerSdk(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                posted.add(msg.what);
            }
        }, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                uiPosted.add(msg.what);
            }
        });
        sdk.login();
        sdk.logout();
        sdk.exit();
        sdk.openUserCenter();
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                return !uiPosted.isEmpty();
            }
        });
        assertEquals(Arrays.asList(1, 3, 4), posted);
        assertEquals(Arrays.asList(1), uiPosted);
    }
}
