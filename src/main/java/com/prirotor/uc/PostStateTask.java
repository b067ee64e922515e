/*
 * Runnable that sends a new Message with what = 1 to the owner's UI handler.
 * HandlerSdk.openUserCenter runs it on its own thread.
 */
package com.prirotor.uc;

import android.os.Message;

final class PostStateTask implements Runnable {
    final HandlerSdk owner;

    PostStateTask(HandlerSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1;
        owner.uiHandler.sendMessage(m);
    }
}
