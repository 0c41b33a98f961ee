/*
 * Callback that ignores every argument; CallbackDelegate calls it for empty results.
 */
package com.obnotro.lane.callback;

public class NoOpCallback implements Callback {
    @Override
    public void handle(Object... objects) {

    }
}
