/*
 * Every open builds an Intent for SdkWebActivity carrying a work type and a business name, and
 * starts it from AppUtil's context.
 */
package cn.uc.gamesdk.view;

import android.content.Intent;

import cn.uc.gamesdk.core.AppUtil;

/**
 * Opens the SDK's screen on a page: the web page of a business, or a native page.
 */
public class PageNavigator {
    public static void openSdkPage(String business) {
        // The one-argument form opens the business as a web page.
        openSdkPage(business, SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW);
    }

    public static void openSdkPage(String business, int workType) {
        Intent intent = newIntent(workType, business);
        // Only the web form adds h5EntryKey, set to the business name; the native form adds
        // nativePageId instead.
        intent.putExtra("h5EntryKey", business);
        AppUtil.getContext().startActivity(intent);
    }

    public static void openNativePage(int pageId, String business) {
        Intent intent = newIntent(SdkWebActivity.ACTIVITY_WORK_TYPE_NATIVE_UI, business);
        intent.putExtra("nativePageId", pageId);
        AppUtil.getContext().startActivity(intent);
    }

    private static Intent newIntent(int workType, String business) {
        Intent intent = new Intent(AppUtil.getContext(), SdkWebActivity.class);
        // NEW_TASK is required because the start comes from a context that may not be an activity;
        // SINGLE_TOP reuses SdkWebActivity when it is already on top, which then gets the intent
        // through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, workType);
        intent.putExtra("uiBusiness", business);
        return intent;
    }
}
