/*
 * Shared static values: a cache file name, the supported app locales, and flags that tell room
 * lists to reload.
 */
package com.obnotro.lane.utils;

import java.util.Locale;

public class ConstantUtil {

    /**
     * Private file holding the cached SimpleBroadcaster list of SimpleInfoManager.
     */
    public static String simpleBroadcastersFile = "simple_broadcasters";

    /**
     * App languages, indexed by the "language" preference: English, Hindi, Arabic.
     */
    public static Locale[] supportedLocales = {Locale.ENGLISH, new Locale("hi"), new Locale("ar")};

    /**
     * Set when a room is created, so the room lists reload once on their next resume.
     */
    public static boolean roomsChanged = false;
    public static boolean myRoomsChanged = false;
}
