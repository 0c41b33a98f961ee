/*
 * Base of every reply type here; subclasses add a data field beside these two, and all are filled
 * by name from the JSON.
 */
package com.obnotro.lane.result;

/**
 * The reply envelope: result 0 is success, message is the server's text.
 */
public class BaseResult {

    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
