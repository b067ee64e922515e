/*
 * Checks the SDK's web screen itself. While a page loads, it checks the progress bar and the
 * disabled back-page button; after that, the hardware back key and the top-bar buttons. It also
 * covers restyling the top bar from a page, switching pages by new intent, restoring saved state,
 * the close log, and the native agreement page in front of register.
 */
package cn.uc.gamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.SdkConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

public class SdkWebActivityTest extends SdkTestCase {
    /**
     * Kept so that new intents reach the same screen and its state can be saved.
     */
    private ActivityController<SdkWebActivity> controller;
    private SdkWebActivity page;

    private void openLogin() throws Exception {
        initSdk().login();
        controller = Host.launchNext();
        page = controller.get();
        Host.awaitPage(page);
    }

    /**
     * Child of the first RelativeLayout found, the top bar: 0 is the back-page button, 1 the
     * back-game button and 2 the title, as the assertions use them.
     */
    private View bar(int child) {
        return ((ViewGroup) Host.find(page.getWindow().getDecorView(), RelativeLayout.class)).getChildAt(child);
    }

    private String callCommon(String action, String args) throws Exception {
        return Host.call(page, "CommonService", action, args);
    }

    @Test
    public void pagesEndTheirProgressAndFollowTheHistory() throws Exception {
        openLogin();
        WebView webView = Host.webView(page);
        ProgressBar progress = Host.find(page.getWindow().getDecorView(), ProgressBar.class);
        // Until a page finishes loading, the progress bar shows and the back-page button is
        // disabled.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(bar(0).isEnabled());
        // onPageFinished is called by hand with history to go back to, and the looper then runs
        // the work it posted.
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///login.html#next");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(bar(0).isEnabled());
        // With history, the back key moves the web view back instead of closing the screen.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        callCommon("setNativeUIStyle", "{\"topBar\":{\"text\":\"充值\",\"backgroundColor\":\"#FF0000\"},"
                + "\"topBarBtnBackPage\":{\"visible\":false,\"visiblePersist\":true},\"topBarBtnBackGame\":{\"text\":\"关闭\"}}");
        assertEquals("充值", ((TextView) bar(2)).getText().toString());
        assertEquals(View.GONE, bar(0).getVisibility());
        assertEquals("关闭", ((TextView) bar(1)).getText().toString());
        // Once visiblePersist has hidden the back-page button, the back key neither goes back
        // again nor finishes the screen.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // The array lets the anonymous listener report its click.
        final boolean[] backGame = new boolean[1];
        SdkWebActivity.backGameClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                backGame[0] = true;
            }
        };
        // A set backGameClickListener takes the click in place of closing. Once it is cleared, the
        // button finishes the screen and the game's cover is hidden.
        bar(1).performClick();
        assertTrue(backGame[0]);
        assertFalse(page.isFinishing());
        SdkWebActivity.backGameClickListener = null;
        bar(1).performClick();
        assertTrue(page.isFinishing());
        assertTrue(calls.contains("cover false"));
    }

    @Test
    public void newIntentSwitchesPageAndStateIsRestored() throws Exception {
        openLogin();
        // Work type 2 with the register keys switches the open screen to register.html without
        // starting a new activity.
        Intent register = new Intent(page, SdkWebActivity.class).putExtra("activity_work_type", 2)
                .putExtra("h5EntryKey", "register").putExtra("uiBusiness", "register");
        controller.newIntent(register);
        assertTrue(shadowOf(Host.webView(page)).getLastLoadedUrl().endsWith("/register.html"));
        Bundle state = new Bundle();
        // The saved state carries the sid: a screen rebuilt from it puts back an overwritten sid
        // and then finishes itself.
        controller.saveInstanceState(state);
        String sid = SdkConfig.sid;
        SdkConfig.sid = "lost";
        SdkWebActivity restored = Robolectric.buildActivity(SdkWebActivity.class, register).setup(state).get();
        assertEquals(sid, SdkConfig.sid);
        assertTrue(restored.isFinishing());
        // After switching away from register and finishing, the log under the files dir holds the
        // register page's close entry.
        controller.newIntent(new Intent(register).putExtra("h5EntryKey", "login"));
        page.finish();
        File log = new File(page.getFilesDir(), "ucgamesdk/sdk.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("page.user.register close"));
    }

    @Test
    public void nativeAgreementPageLeadsToRegister() throws Exception {
        openLogin();
        // pageId 1 starts the native agreement screen, which is delivered to the same controller
        // as a new intent.
        callCommon("jumpToNativePage", "{\"pageId\":1,\"uiBusiness\":\"register\"}");
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        CheckBox agree = Host.find(page.getWindow().getDecorView(), CheckBox.class);
        // The register button is the check box's next sibling.
        View register = ((ViewGroup) agree.getParent()).getChildAt(1);
        // Without agreement, register shows a dialog whose button closes it once the looper has
        // run for a second.
        register.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.find(dialog.getWindow().getDecorView(), android.widget.Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        // Once agreed, register opens the register page; its back-game button and source page info
        // both refer back to register.
        agree.setChecked(true);
        register.performClick();
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Host.awaitPage(page).endsWith("/register.html"));
        assertEquals("返回注册", ((TextView) bar(1)).getText().toString());
        assertTrue(callCommon("getNativeSourcePageInfo", "{}").contains("\"pageTitle\":\"注册\""));
        // jumpToSdkPage starts a screen with uiBusiness as its entry key, and with no uiBusiness
        // the page loaded is null.html.
        callCommon("jumpToSdkPage", "{\"uiBusiness\":\"forget_pwd\"}");
        assertEquals("forget_pwd", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra("h5EntryKey"));
        callCommon("jumpToSdkPage", "{}");
        assertTrue(Host.awaitPage(Host.launchNext().get()).endsWith("/null.html"));
    }
}
