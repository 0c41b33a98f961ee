/*
 * Logging facade whose four methods all have empty bodies, so every call does nothing.
 */
package com.obnotro.lane.utils;

public class Logger {

    public static void logInfo(String tag, String message2) {
    }

    public static void logDebug(String tag, String message2) {
    }

    public static void log(String message) {
    }

    public static void log(String tag, String message2) {
    }
}
