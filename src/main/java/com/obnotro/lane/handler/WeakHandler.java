/*
 * Forwards each message to a HandlerCallback held only through a weak reference, so the handler
 * doesn't keep the callback alive. Once it has been collected, messages are dropped. A looper can
 * be supplied.
 */
package com.obnotro.lane.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends HandlerCallback> extends Handler {
    private final WeakReference<T> callbackRef;

    public WeakHandler(T callback) {
        callbackRef = new WeakReference<T>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        T callback = callbackRef.get();
        if (callback != null) {
            callback.doHandler(msg);
        }
    }
    public WeakHandler(T callback, Looper looper) {
        super(looper);
        callbackRef = new WeakReference<T>(callback);
    }
}
