/*
 * Base response shape: result starts at -1 until assigned, message holds text, and toString
 * reports only result.
 */
package com.obnotro.chatroom.model;

import java.io.Serializable;

public class CommonModel implements Serializable {
    public int result = -1;

    public String message;

    @Override
    public String toString() {
        return "CommonModel{" +
                "result='" + result + '\'' +
                '}';
    }
}
