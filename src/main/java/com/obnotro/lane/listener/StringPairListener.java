/*
 * Receives one result as a type string paired with a JSON string.
 */
package com.obnotro.lane.listener;

public interface StringPairListener {
    void onPairResult(String type, String json);
}
