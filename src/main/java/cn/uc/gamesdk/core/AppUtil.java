package cn.uc.gamesdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AppUtil {
    public static Context getContext() {
        return SdkConfig.appContext;
    }

    /** Shows the message on the main thread, whichever thread asks. */
    public static void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int dpToPx(int dp) {
        return (int) (0.5F + dp * getContext().getResources().getDisplayMetrics().density);
    }
}
