/*
 * Implements SdkPlatform by turning actions into Android Handler messages: login, logout and exit
 * send codes 1, 3 and 4 to the main handler, while openUserCenter hands off to a background thread
 * that messages the UI handler. Session and user IDs are read from static fields, null until
 * assigned.
 */
package com.prirotor.uc;

import android.os.Handler;
import android.os.Message;

public final class HandlerSdk implements SdkPlatform {
    public static String uid = null;
    public static String sid = null;
    /**
     * Package-private so PostStateTask can post to it.
     */
    Handler uiHandler;
    private Handler handler;
    private byte state;

    private String userName;
    private String sessionId;

    public HandlerSdk(Handler handler, Handler uiHandler) {
        this.handler = handler;
        this.uiHandler = uiHandler;
    }

    // Stores the state and forwards it to the handler as the message code.
    private void postState(final byte state) {
        this.state = state;
        Message message = this.handler.obtainMessage();
        // obtainMessage takes a Message bound to this handler; what carries the code, so logout
        // delivers 3.
        message.what = state;
        this.handler.sendMessage(message);
    }

    @Override
    public final void login() {
        postState((byte) 1);
    }

    public final void setUserName(String username) {
        this.userName = username;
    }

    public final void logout() {
        postState((byte) 3);
    }

    public final void setSessionId(String sessionid) {
        this.sessionId = sessionid;
    }

    @Override
    public final void exit() {
        postState((byte) 4);
    }

    @Override
    public final void openUserCenter() {
        // Each call starts a new thread; PostStateTask sends code 1 to uiHandler, not to handler.
        Thread t = new Thread(new PostStateTask(this));
        t.start();
    }

    @Override
    public final String getSid() {
        return sid;
    }

    @Override
    public final String getUid() {
        return uid;
    }

}
