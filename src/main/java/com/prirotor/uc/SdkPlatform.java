/*
 * Common contract for SDK backends: login, exit, user center, and session and user ID lookup.
 */
package com.prirotor.uc;

public interface SdkPlatform {
    public abstract void login();

    public abstract void exit();

    public abstract void openUserCenter();

    public abstract String getSid();

    public abstract String getUid();
}
