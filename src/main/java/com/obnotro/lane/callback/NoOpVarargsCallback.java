/*
 * Callback that discards its arguments; CallbackDelegate passes single String results here.
 */
package com.obnotro.lane.callback;

public class NoOpVarargsCallback implements Callback {

    @Override
    public void handle(Object... objects) {

    }
}
