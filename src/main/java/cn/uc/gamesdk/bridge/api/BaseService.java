package cn.uc.gamesdk.bridge.api;

import android.webkit.WebView;

import cn.uc.gamesdk.bridge.WebBridge;

import org.json.JSONObject;

/**
 * A service that the pages call through the bridge, by its name and an action.
 */
public abstract class BaseService {
    protected WebBridge ctx;
    protected WebView webView;

    public void attach(WebBridge ctx, WebView webView) {
        this.ctx = ctx;
        this.webView = webView;
    }

    public abstract ServiceResult execute(String action, JSONObject args, String callback);

    /** True when the action answers at once; the others answer the page's callback. */
    public abstract boolean isSynch(String action);
}
