/*
 * Prints each message to standard output behind a fixed DebugLog prefix.
 */
package com.prirotor.base.util;

/**
 * The game's debug log, on standard output.
 */
public class DebugLog {
    public static void log(String message) {
        System.out.println("DebugLog: " + message);
    }
}
