/*
 * Receives three kinds of event: a type and JSON string pair, a new count, and an error code.
 */
package com.obnotro.lane.listener;

public interface MultiEventListener {

    void onPairReceived(String type, String json);
    void onCountChanged(int count);
    void onErrorCode(int code);

}
