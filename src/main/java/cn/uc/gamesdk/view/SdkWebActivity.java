/*
 * Activity on top of WebBridge that shows SDK screens; an int intent extra picks one of four flows
 * in onCreate: a UI package update that finishes when done, a cached H5 page looked up by entry
 * key, a WAP payment page whose URL comes from PayRequester, or a native page shown by
 * NativePageManager. onNewIntent reuses the instance for a new entry key or native page. Shared
 * state lives in static fields of SdkConfig, CommonService and UiCacheManager, and finish reports
 * a result to the game through CpNotifier for the current business type. setUIStyle lets
 * page-supplied JSON restyle the top bar built in topBar.
 */
package cn.uc.gamesdk.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.core.AppUtil;
import cn.uc.gamesdk.core.Callback;
import cn.uc.gamesdk.core.CpNotifier;
import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.LogUtil;
import cn.uc.gamesdk.model.ApiResult;
import cn.uc.gamesdk.net.PayRequester;
import cn.uc.gamesdk.net.update.UiCacheManager;
import cn.uc.gamesdk.net.update.VersionChecker;
import cn.uc.gamesdk.service.CommonService;

import org.json.JSONObject;

public class SdkWebActivity extends WebBridge {

	/**
	 * Intent extra key for the work type; a missing extra reads as 0, which matches none of the
	 * four types, so onCreate then shows nothing.
	 */
	public static final String ACTIVITY_WORK_TYPE = "activity_work_type";
	public static final int ACTIVITY_WORK_TYPE_REX_UPDATE = 1;
	public static final int ACTIVITY_WORK_TYPE_WEBVIEW = 2;
	public static final int ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY = 3;
	public static final int ACTIVITY_WORK_TYPE_NATIVE_UI = 4;
	/**
	 * Bundle key for frontUpdateWork: value 1 passes true to UiCacheManager.runUpdate, any other
	 * value, including a missing one, passes false.
	 */
	public static final String SDK_REX_ACTION = "rex_action";
	public static final int SDK_REX_ACTION_INIT = 1;
	public static final int SDK_REX_ACTION_UPDATE = 2;
	
	public static final String STRING_LOADING = "正在加载";
	public static final String STRING_UPDATING = "正在更新";
	public static View.OnClickListener backGameClickListener = null;

	private static final String logTag = "SdkWebActivity";

	/**
	 * Read from the extras in onCreate and again in onNewIntent; isToWapPay requires it to equal
	 * the WAP pay type.
	 */
	private int workType;
	/**
	 * Key of the H5 entry page, turned into a URL by UiCacheManager.getEntryUrl; cleared by finish
	 * and compared with fixed keys in onNewIntent and onPageFinished.
	 */
	private String entryKey;
	/**
	 * "login", "pay" and "userCenter" each make finish report a result; other values and null
	 * report none.
	 */
	private String businessType;

	private View topBarView = null; // 顶部栏布局
	NavButton backButton; // 顶部后退按钮
	private NavButton gameBackButton = null; // 顶部返回游戏按钮
	private TextView titleView = null; // 顶部标题
	/**
	 * Set from visiblePersist in setUIStyle; while true, onUpdateWebviewHistory leaves the back
	 * button's enabled state alone.
	 */
	private boolean keepBackVisible = false;

    /**
     * Every exit path ends here: update done, failed payment, restore, and the back-to-game button
     * when its handler declines. The game gets the result matching businessType: -600 for login,
     * -500 for pay, 0 for userCenter.
     */
    public void finish() {
        super.finish();
        NativePageManager.closePages();
        if ("login".equals(this.businessType)) {
            CpNotifier.notifyLoginResult(-600, "登录退出");
        }
        if ("pay".equals(this.businessType)) {
            CpNotifier.notifyPayResult(-500, null);
        }
        if ("userCenter".equals(this.businessType)) {
            CpNotifier.notifyUserCenterResult(0, "");
        }
        if (CommonService.currentNativeSourcePageInfo != null) {
            CommonService.currentNativeSourcePageInfo = null;
        }
        // Clears the flag onCreate sets for every flow except the update flow.
        SdkConfig.nativeUiActive = false;
        this.entryKey = null;
        LogUtil.logAction();
        LogUtil.flushLog();
    }

	public void frontUpdateWork(Bundle bundle) {
		// getInt yields 0 for a missing key, which counts as an update, not an init.
		int rexAction = bundle.getInt(SDK_REX_ACTION);

		// The callback ignores the result string: it stops the spinner and finishes whatever the
		// outcome, so this flow never loads a page.
		this.spinnerStart(STRING_UPDATING, 1);

		UiCacheManager.runUpdate(
				rexAction == SDK_REX_ACTION_INIT,
				UiCacheManager.getCurrentVersion(), new Callback<String>() {
					public void onResult(String result) {
						SdkWebActivity.this.spinnerStop();

						finish();
					}
				});
	}

	/**
	 * True only if all hold: business type "pay", an http, https or file (cached page) URL, a
	 * current payment above 0 and the WAP pay work type.
	 */
	public boolean isToWapPay(String url) {
		if((url != null) && ("pay".equals(this.businessType))
				&& (((url.startsWith("http:")) || (url.startsWith("https:")) || (url.startsWith("file:"))))) {
			PaymentInfo payment = SdkConfig.currentPayment;
			if((payment != null) && (payment.getAmount() > 0.0f)
					&& (this.workType == ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY))
				return true;
		}
		return false;
	}

	public void loadEntryUrl(String url, Bundle bundle) {
		// When isToWapPay is true the cached entry URL is never loaded; the pay URL from the
		// server replaces it.
		if(isToWapPay(url)) {
			toLoadWapPay(bundle);
		} else {
			loadUrl(url);
		}
	}

	public void loadUIHtmlByEntryKey(final Bundle bundle) {
		// Copied to a final local so the callbacks use the key as it was at call time, even if
		// onNewIntent or finish changes the field before they run.
		final String mEntryKey = this.entryKey;
		LogUtil.log(logTag, "loadUIHtmlByEntryKey",
				"是否正在下载：" + UiCacheManager.isDownloading() + ", 下载使用的更新频率："
						+ UiCacheManager.updateFrequency);
		// Only a download already in progress with update frequency 0 makes the user wait behind a
		// spinner; otherwise the web UI starts at once and an update check runs.
		if((!UiCacheManager.isDownloading())
				|| (UiCacheManager.updateFrequency != 0)) {
			initWebUI();
			Message.obtain(mHandler, 0,
					Integer.valueOf(20)).sendToTarget();

			UiCacheManager.checkUpdate(UiCacheManager.getCurrentVersion(),
					new Callback<String>() {
						public void onResult(String result) {
							// The entry URL is resolved inside the callback, after the update
							// check has finished.
							String entryUrl = UiCacheManager.getEntryUrl(mEntryKey);
							LogUtil.log(logTag, "onCreate", "entryUrl=" + entryUrl);
							loadEntryUrl(entryUrl, bundle);
							LogUtil.log(logTag, "onCreate",
									"进入界面，界面入口key=" + mEntryKey
											+ "，界面url=" + entryUrl);
						}
					});
		} else {
			this.spinnerStart(STRING_UPDATING, 1);
			UiCacheManager.downloadUi(new Callback<Boolean>() {
				public void onResult(Boolean success) {
					// The downloaded version is applied and committed only when the download
					// succeeded and VersionChecker does not already report it cached; otherwise
					// the current version's page loads.
					if (success
							&& (!VersionChecker.isCached(UiCacheManager
									.getCurrentVersion()))) {
						UiCacheManager.applyVersion(UiCacheManager
								.getCurrentVersion());
						UiCacheManager.commitUpdate();
					}
					// Looked up after any apply, so the URL comes from the version just committed.
					String entryUrl = UiCacheManager.getEntryUrl(mEntryKey);
					SdkWebActivity.this.spinnerStop();
					LogUtil.log(logTag, "onCreate", "进入界面，界面入口key=" + mEntryKey
							+ "，界面url=" + entryUrl);
					SdkWebActivity.this.loadEntryUrl(entryUrl, bundle);
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtil.log(logTag, "onCreate", "soucepageinfo = " + CommonService.currentNativeSourcePageInfo);
        // A non-null bundle means the activity is being recreated; the saved SdkConfig state is
        // put back before anything reads it.
        if (bundle != null) {
            SdkConfig.restoreState(bundle);
        }
        SdkConfig.appContext = this.getApplicationContext();
        Bundle extras = this.getIntent().getExtras();
        // Missing extras become an empty bundle, so every key below reads as 0 or null instead of
        // throwing.
        if (extras == null) {
            extras = new Bundle();
        }
        this.workType = extras.getInt(ACTIVITY_WORK_TYPE);
        if (this.workType == ACTIVITY_WORK_TYPE_REX_UPDATE) {
            this.frontUpdateWork(extras);
        } else {
            // The update flow never reaches this branch, so it leaves nativeUiActive, entryKey and
            // businessType as they were.
            SdkConfig.nativeUiActive = true;
            this.entryKey = extras.getString("h5EntryKey");
            this.businessType = extras.getString("uiBusiness");
            if (this.workType == ACTIVITY_WORK_TYPE_WEBVIEW
                    || this.workType == ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY) {
                this.loadUIHtmlByEntryKey(extras);
            } else if (this.workType == ACTIVITY_WORK_TYPE_NATIVE_UI) {
                NativePageManager.showPage(extras.getInt("nativePageId"), this);
            }
        }
    }

	@Override
	public void onDestroy() {
		// Stops this activity's spinner and the loading dialog before the parent tears down.
		spinnerStop();
		LoadingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back presses are logged, then handled by the parent as usual.
			LogUtil.logAction();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.logAction();
		LogUtil.log(logTag, "onCreate", "soucepageinfo = " + CommonService.currentNativeSourcePageInfo);
        Bundle bundle = intent.getExtras();
        // Without extras both keys are cleared but the page on screen stays as it is.
        if (bundle == null) {
            this.entryKey = null;
            this.businessType = null;
        } else {
            // The outgoing key is kept so a close event can be logged for the page being replaced;
            // only the five keys below log one.
            String previousEntryKey = this.entryKey;
            this.workType = bundle.getInt(ACTIVITY_WORK_TYPE);
            this.entryKey = bundle.getString("h5EntryKey");
            this.businessType = bundle.getString("uiBusiness");
            int nativeUiPageId = bundle.getInt("nativePageId");
            NativePageManager.closePages();
            if ("forget_pwd".equals(previousEntryKey)) {
                LogUtil.logPageEvent("page.user.forgetPassword", "close", "");
            }
            if ("register".equals(previousEntryKey)) {
                LogUtil.logPageEvent("page.user.register", "close", "");
            }
            if ("login_game".equals(previousEntryKey)) {
                LogUtil.logPageEvent("page.user.oldAccountLogin", "close", "");
            }
            if ("game_not_open".equals(previousEntryKey)) {
                LogUtil.logPageEvent("page.game.notOpen", "close", "");
            }
            if ("alpha_code".equals(previousEntryKey)) {
                LogUtil.logPageEvent("page.game.validateCode", "close", "");
            }
            // Unlike onCreate, a web entry here loads its cached URL directly, with no update
            // check and no WAP pay routing; a native page first clears the web view.
            if (this.workType == ACTIVITY_WORK_TYPE_NATIVE_UI) {
                this.clearWebview();
                NativePageManager.showPage(nativeUiPageId, this);
            } else if (this.entryKey != null) {
                String entryUrl = UiCacheManager.getEntryUrl(this.entryKey);
                this.loadUrl(entryUrl);
                LogUtil.log(logTag, "onCreate", "进入界面，界面入口key=" + this.entryKey
                        + "，界面url=" + entryUrl);
            }
        }
    }

    /**
     * Every page forwards its page-finished event to the bridge; the "forget_pwd" entry may clear
     * the history first.
     */
    public void onPageFinished(String url) {
        if (url != null) {
            if ("forget_pwd".equals(this.entryKey)) {
                // History is cleared only for the plain http findPasswd.html page with no
                // fragment; the same page with a "#" fragment or loaded over https: leaves it
                // alone.
                if (url.startsWith("http:") && url.indexOf("findPasswd.html") >= 0 && url.indexOf("#") < 0) {
                    this.clearBridgeHistory();
                }
            }
            // A null URL is not forwarded to the bridge either.
            super.onPageFinished(url);
        }
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SdkConfig.restoreState(savedInstanceState);
		SdkConfig.appContext = getApplicationContext();
		// A restored activity closes at once; finish still reports the result for whatever
		// businessType onCreate read from the intent.
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the static SdkConfig state into the bundle so onCreate and onRestoreInstanceState
		// can put it back after recreation.
		SdkConfig.saveState(outState);
	}

	@Override
	public synchronized void onUpdateWebviewHistory() {
		// Skipped until topBar has built the button, and while keepBackVisible is set.
		if((this.backButton != null && !this.keepBackVisible)) {
			// View changes go through runOnUiThread so this works from any thread; isHistoryEmpty
			// is read when the runnable runs, not when it is posted.
			runOnUiThread(new Runnable() {
				public void run() {
					if(isHistoryEmpty()) {
						backButton.setEnabled(false);
						backButton.setClickable(false);
					} else {
						backButton.setEnabled(true);
						backButton.setClickable(true);
					}
				}
			});
		}
	}

	/**
	 * Reads topBar (visible, text, backgroundColor), topBarBtnBackPage and topBarBtnBackGame;
	 * absent keys leave the views unchanged. topBar must have built the views first.
	 */
	public void setUIStyle(JSONObject styleObject) {
		if(styleObject.has("topBar")) {
			JSONObject topBarObject = styleObject.optJSONObject("topBar");
			if(topBarObject.has("visible")) {// 标题栏
				if(topBarObject.optBoolean("visible")) {
					this.topBarView.setVisibility(View.VISIBLE);
				} else {
					this.topBarView.setVisibility(View.GONE);
				}
			}

			if(topBarObject.has("text")) {// 标题栏文本
				String title = topBarObject.optString("text", "");
				this.titleView.setText(title);
			}

			if(topBarObject.has("backgroundColor")) {// 标题栏背景色
				String bgColor = topBarObject.optString("backgroundColor", "");
				// Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name and
				// throws IllegalArgumentException for anything else, including the empty default.
				this.topBarView.setBackgroundColor(Color.parseColor(bgColor));
			}
		}

        if (styleObject.has("topBarBtnBackPage")) {
            JSONObject backPageJson = styleObject.optJSONObject("topBarBtnBackPage");
            this.backButton.applyStyle(backPageJson);
            if (backPageJson.has("visible")) {
                // Read after applyStyle, so any enabled change it made decides whether history
                // back is allowed; with visiblePersist present the same value sets keyboard-back
                // exit and keepBackVisible freezes the button.
                boolean enabled = this.backButton.isEnabled();
                super.setBackHistroyEnable(enabled);
                if (backPageJson.has("visiblePersist")) {
                    super.setKeyboardBackExitEnable(enabled);
                    this.keepBackVisible = backPageJson.optBoolean("visiblePersist");
                }
            }
        }
        if (styleObject.has("topBarBtnBackGame")) {
            JSONObject gameBackJson = styleObject.optJSONObject("topBarBtnBackGame");
            this.gameBackButton.applyStyle(gameBackJson);
        }
    }

	public void toLoadWapPay(Bundle bundle) {
		spinnerStart(STRING_LOADING, 1);
		// The pay request runs on a new thread instead of the UI thread.
		new Thread(new Runnable() {
			public void run() {
				// The amount is read again here; isToWapPay has already checked that a payment
				// above 0 is set.
				ApiResult result = PayRequester
						.requestPay(SdkConfig.currentPayment
								.getAmount());
				String errorMessage;
				if(result.isSuccess()) {
					JSONObject data = (JSONObject) result
							.getData();
					String payUrl = data.optString(
							"payUrl", null);
					// On success with a payUrl the page loads and the spinner is not stopped here.
					if(payUrl != null) {
						loadUrl(payUrl);
						return;
					}
				}
				// Any failure, including success without a payUrl, stops the spinner, finishes (so
				// a "pay" business reports -500) and shows the server message, or a default when
				// it is null.
				SdkWebActivity.this.spinnerStop();
				finish();
				errorMessage = result.getErrorMessage();
				AppUtil.showToast(errorMessage == null ? "支付失败" : errorMessage);
			}
		}).start();
	}

    /**
     * Builds the top bar with the back button on the left, the back-to-game button on the right
     * and the title centred; keeps the bar, buttons and title in fields for setUIStyle and
     * onUpdateWebviewHistory.
     */
    protected View topBar() {
        int bgColor = Color.parseColor("#2C2C2C");
        int buttonHeight = AppUtil.dpToPx(29);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(bgColor);
        layout.setVisibility(View.VISIBLE);

        // 添加返回上一页按钮
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        // 设置margin
        if (Integer.parseInt(Build.VERSION.SDK) > 3) {
            backLayoutParams.setMargins(13, 0, 0, 0);
            backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
        } else {
            backLayoutParams.setMargins(13, 9, 0, 0);
        }
        backButton = new NavButton(this);
        backButton.setText("后退");
        backButton.setHeight(buttonHeight);
        // Starts disabled; onUpdateWebviewHistory enables it once the history is not empty.
        backButton.setEnabled(false);
        // Text size in pixels is 10 less than the button height in pixels.
        backButton.setTextSizePx(buttonHeight - 10);
        backButton.setOnClickListener(new View.OnClickListener() { // NO_UCD

            @Override
            public void onClick(View view) {
                LogUtil.logAction();
                backHistory();
            }
        });

        layout.addView(backButton, backLayoutParams);

        // 添加返回主游戏页按钮
        RelativeLayout.LayoutParams gameBackLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 靠右而不靠左
        gameBackLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        if (Integer.parseInt(Build.VERSION.SDK) > 3) {
            gameBackLayoutParams.setMargins(0, 0, 13, 0);
            gameBackLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
        } else {
            gameBackLayoutParams.setMargins(0, 5, 13, 0);
        }
        gameBackButton = new NavButton(this);
        gameBackButton.setText("返回游戏");

        // 有来源页面信息时，按钮显示来源页面的标题
        JSONObject sourcePageInfo = CommonService.currentNativeSourcePageInfo;
        if (sourcePageInfo != null) {
            // With a source page the label becomes "返回" plus its pageTitle; a missing title makes
            // optString return "", leaving just "返回".
            gameBackButton.setText("返回" + sourcePageInfo.optString("pageTitle"));
        }

        gameBackButton.setHeight(buttonHeight);
        layout.addView(gameBackButton, gameBackLayoutParams);

        gameBackButton.setOnClickListener(new View.OnClickListener() { // NO_UCD

            @Override
            public void onClick(View view) {
                LogUtil.logAction();
                // BackGameHandler gets the click first; the activity finishes only when it returns
                // false.
                if (!BackGameHandler.handleBackGame()) {
                    finish();
                }
            }
        });

        // 添加标题
        int padding = AppUtil.dpToPx(3);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText("Acme游戏");
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView.setPadding(0, padding, 0, padding);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Integer.parseInt(Build.VERSION.SDK) > 3) {
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
        } else {
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.TRUE);
            titleParams.setMargins(0, 5, 0, 0);
        }
        // Added on every API level, so the title is centred in the parent on old levels too, where
        // it also keeps the 5 px top margin.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);

        layout.addView(titleView, titleParams);
        topBarView = layout;
        return topBarView;
    }
}
