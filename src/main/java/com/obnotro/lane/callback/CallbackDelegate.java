/*
 * Adapts ResultHandler results to Callback objects. The String overload forwards its value as a
 * single varargs element to one no-op callback, and the no-argument overload calls the other with
 * no values. The generic, list and varargs overloads do nothing.
 */
package com.obnotro.lane.callback;

import com.obnotro.web.callback.ResultHandler;

import java.util.List;

public class CallbackDelegate extends ResultHandler {

    private Callback noOpCallback = new NoOpCallback();
    private Callback noOpVarargsCallback = new NoOpVarargsCallback();

    @Override
    public <T> void onResult(T success) {

    }

    @Override
    public void onResult(String success) {
        noOpVarargsCallback.handle(success);

    }

    @Override
    public <T> void onResult(List<T> success) {

    }

    @Override
    public void onResult(Object... arg) {

    }

    @Override
    public void onResult() {
        noOpCallback.handle();
    }
}
