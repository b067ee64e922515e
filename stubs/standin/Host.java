package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * STAND-IN for the Android host (Robolectric runs it): starts the activity that the SDK asked
 * for, runs the main thread until something is done, and calls the bridge as a page's script
 * would.
 */
public class Host {
    private static int calls;

    /** Launches the SDK screen of the next started intent. */
    public static ActivityController<SdkWebActivity> launchNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !SdkWebActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the SDK started no screen: " + intent);
        }
        return Robolectric.buildActivity(SdkWebActivity.class, intent).setup();
    }

    /** Runs the main thread until done holds, for ten seconds at most. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to finish. */
    public static void awaitFinish(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits for the screen's web view to load a page, and answers its url. */
    public static String awaitPage(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                WebView webView = webView(activity);
                return webView != null && shadowOf(webView).getLastLoadedUrl() != null;
            }
        });
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Calls the bridge of the shown page as its script would, and answers the result: at once for
     * a synchronous action, else what the page's callback gets.
     */
    public static String call(Activity activity, String service, String action, String args) throws Exception {
        final WebView webView = webView(activity);
        WebBridge bridge = (WebBridge) shadowOf(webView).getJavascriptInterface(WebBridge.BRIDGE_NAME);
        final String callback = "cb" + (++calls);
        String result = bridge.invoke(service, action, args, callback);
        if (result != null) {
            return result;
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl().startsWith("javascript:" + callback + "(");
            }
        });
        String url = shadowOf(webView).getLastLoadedUrl();
        return url.substring(("javascript:" + callback + "(").length(), url.length() - 1);
    }
}
