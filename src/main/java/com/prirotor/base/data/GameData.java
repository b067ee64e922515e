package com.prirotor.base.data;

/**
 * The game's shared state.
 */
public class GameData {
    /** The game's login server; the host sets it. */
    public static String serverUrl;
    /** Passed through pay orders untouched. */
    public static String payCustomInfo;
    /** True while an official account is being verified. */
    public static volatile boolean waitingForVerify;
}
