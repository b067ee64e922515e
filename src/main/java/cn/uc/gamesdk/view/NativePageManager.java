/*
 * Builds native pages in code and puts them on SdkWebActivity; only PAGE_REGISTER_AGREEMENT has
 * one, and any other id is ignored. The agreement page pairs a checkbox with a register button
 * whose click either shows a LoadingDialog or stores the source page in CommonService and opens
 * the register web page. The built layout is kept in a static field so closePages can detach it.
 */
package cn.uc.gamesdk.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.uc.gamesdk.core.AppUtil;
import cn.uc.gamesdk.service.CommonService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's native pages; page 1 is the registration agreement.
 */
public class NativePageManager {
    public static final int PAGE_REGISTER_AGREEMENT = 1;
    /**
     * The last page shown; it holds the activity's views until closePages clears it.
     */
    private static View page;

    public static void showPage(int pageId, final SdkWebActivity activity) {
        if (pageId != PAGE_REGISTER_AGREEMENT) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        final CheckBox agree = new CheckBox(activity);
        agree.setButtonDrawable(DrawableUtil.createCheckBoxDrawable());
        agree.setText("我已阅读并同意用户注册协议");
        agree.setTextColor(Color.DKGRAY);
        layout.addView(agree);
        Button register = new Button(activity);
        register.setText("注册");
        register.setTextColor(Color.DKGRAY);
        register.setBackgroundDrawable(DrawableUtil.createPressableDrawable(Color.LTGRAY,
                Color.parseColor("#FF8A00"), Color.GRAY, AppUtil.dpToPx(40)));
        register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With the box unchecked, the dialog shows and the click stops, so no source page
                // is set and no page opens.
                if (!agree.isChecked()) {
                    LoadingDialog.show(activity, "请先阅读并同意用户注册协议");
                    return;
                }
                try {
                    // The source page is stored before openSdkPage is called, so it is in place
                    // before the register page starts.
                    CommonService.currentNativeSourcePageInfo = new JSONObject()
                            .put("pageId", PAGE_REGISTER_AGREEMENT).put("pageTitle", "注册");
                } catch (JSONException e) {
                    // A JSON failure ends the click without opening the page.
                    return;
                }
                PageNavigator.openSdkPage("register");
            }
        });
        layout.addView(register);
        page = layout;
        // setContentView replaces whatever the activity was showing with this layout.
        activity.setContentView(layout);
    }

    /** Removes the native page from its screen. */
    public static void closePages() {
        // getParent is null once the view is detached, so a second call does nothing but clear the
        // field.
        if (page != null && page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        // Cleared even when nothing was detached, so the next showPage starts from a fresh layout.
        page = null;
    }
}
