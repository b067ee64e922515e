/*
 * Abstract callbacks that platform code uses to drive the game's screen: toggling a cover,
 * reporting an official or UC login, and showing an error.
 */
package com.prirotor.base.ui;

/**
 * The game's screen, which the platforms report the login to.
 */
public abstract class GameListener {
    /** The game account last verified by the game's server. */
    public static String loginAccount;

    public abstract void setCoverVisible(boolean visible);

    public abstract void loginOfficial(String account);

    public abstract void loginWithUc();

    public abstract void showError(String message);
}
