/*
 * Tests SDK start-up through UcSdk. A successful init records the game info and caches every UI
 * page the server lists. A failed init leaves login, exit and the user center answering with
 * errors. A null listener is rejected at once.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.net.update.UiCacheManager;
import cn.uc.gamesdk.net.update.VersionChecker;

import com.prirotor.uc.UcSdk;

import java.io.File;
import java.net.URI;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class InitTest extends SdkTestCase {
    @Test
    public void initCachesTheUiAndSucceeds() throws Exception {
        initSdk();
        assertTrue(SdkConfig.initialized);
        assertEquals(8381, SdkConfig.gameInfo.getGameId());
        assertEquals(StandInServer.UI_VERSION, UiCacheManager.getCurrentVersion());
        assertTrue(VersionChecker.isCached(StandInServer.UI_VERSION));
        for (String page : StandInServer.PAGES) {
            assertTrue(page, new File(new URI(UiCacheManager.getEntryUrl(page))).isFile());
        }
    }

    @Test
    public void initWithoutServerFailsAndCallsAnswerNotInitialised() throws Exception {
        // Stopping the server before init makes the init screen fail, so the SDK stays
        // uninitialised.
        server.stop();
        UcSdk sdk = initSdk();
        assertFalse(SdkConfig.initialized);
        sdk.login();
        // The cover is shown and hidden around the failed init, and login then reports only the
        // init error, with no login callback.
        assertEquals(Arrays.asList("cover true", "cover false", "error UC的SDK初始化失败，请检查您的网络是否正常"), calls);
        sdk.exit();
        assertEquals("没有初始化UCsdk", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion sees the user-center toast rather than the one exit left
        // behind.
        ShadowToast.reset();
        sdk.openUserCenter();
        assertEquals("没有初始化UCsdk", ShadowToast.getTextOfLatestToast());
    }

    @Test(expected = UCCallbackListenerNullException.class)
    public void initWithoutListenerThrows() throws Exception {
        UCGameSDK.defaultSDK().initSDK(game, UCLogLevel.ERROR, false, new GameParamInfo(), null);
    }
}
