/*
 * show builds a vertical layout of a message and a confirm button inside a new Dialog, after
 * dismissing the dialog held in the static current field, then stores the new instance there.
 * dismiss closes that dialog and clears the field. The confirm button's listener receives the
 * instance twice, plus the context. hide closes only its own dialog after a delay on the main
 * thread and leaves current as it is.
 */
package cn.uc.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a message and a confirm button; one shows at a time.
 */
public class LoadingDialog {
    /**
     * The only dialog that show keeps track of; null when none was shown or after dismiss.
     */
    private static LoadingDialog current;
    View.OnClickListener confirmListener;
    Button confirmButton;
    private Dialog dialog;

    public static void show(Context context, String message) {
        // Dismissing first keeps at most one dialog opened by show on screen at a time.
        dismiss();
        LoadingDialog loading = new LoadingDialog();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        loading.confirmButton = new Button(context);
        loading.confirmButton.setText("确定");
        loading.confirmButton.setOnClickListener(new ConfirmClickListener(loading, loading, context));
        layout.addView(loading.confirmButton);
        loading.dialog = new Dialog(context);
        loading.dialog.setContentView(layout);
        loading.dialog.show();
        current = loading;
    }

    /** Closes the dialog after the delay in milliseconds. */
    void hide(Context context, int delay) {
        // Posting to the main looper lets hide be called from any thread; the delay is in
        // milliseconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        }, delay);
    }

    /** Closes the dialog that shows, if any. */
    public static void dismiss() {
        if (current != null) {
            current.dialog.dismiss();
            current = null;
        }
    }
}
