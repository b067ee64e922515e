/*
 * Lets other code trigger the back-to-game action set on SdkWebActivity without holding that
 * activity.
 */
package cn.uc.gamesdk.view;

public class BackGameHandler {
    /** Runs SdkWebActivity.backGameClickListener; false when none is set. */
    public static boolean handleBackGame() {
        if (SdkWebActivity.backGameClickListener == null) {
            return false;
        }
        // Passes a null view, so the listener must not rely on its argument.
        SdkWebActivity.backGameClickListener.onClick(null);
        return true;
    }
}
