/*
 * Holds a single mutable static string shared across the app, initially empty.
 */
package com.obnotro.chatroom.utils;

public class RoomConstantUtil {

    public static String MY_DOWN_MIC = "";//定义一个变量用户是否下麦
}
