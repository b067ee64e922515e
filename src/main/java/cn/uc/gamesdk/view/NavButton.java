/*
 * A Button with white text and a face from DrawableUtil.createStateDrawable, plus a setter for
 * text size in pixels and a JSON style hook.
 */
package cn.uc.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import org.json.JSONObject;

/**
 * A top bar button: grey when disabled, blue while pressed.
 */
public class NavButton extends Button {
    public NavButton(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundDrawable(DrawableUtil.createStateDrawable(Color.parseColor("#5A5A5A"),
                Color.parseColor("#1E6FD9"), Color.parseColor("#8C8C8C")));
    }

    public void setTextSizePx(int px) {
        // COMPLEX_UNIT_PX skips density scaling, so 30 means 30 screen pixels on any device.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /** "visible" shows or hides the button and enables it with it; "text" sets its text. */
    public void applyStyle(JSONObject style) {
        // Each key is checked with has first, so a style without a key leaves that property as it
        // was; e.g. {"text":"OK"} changes only the text.
        if (style.has("visible")) {
            boolean visible = style.optBoolean("visible");
            // GONE rather than INVISIBLE frees the button's space, and disabling it as well blocks
            // clicks while it is hidden.
            setVisibility(visible ? View.VISIBLE : View.GONE);
            setEnabled(visible);
        }
        if (style.has("text")) {
            setText(style.optString("text"));
        }
    }
}
