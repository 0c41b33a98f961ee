/*
 * Base callback with empty default handlers, so subclasses override only the outcome they need. It
 * can also be given a ResultHandler.
 */
package com.obnotro.web.callback;

import java.util.Map;

/**
 * Receives the reply body (onSuccess) or the transport failure (onFailure) on the main thread.
 */
public abstract class ResponseCallback {

    private ResultHandler webHandler;

    public void onSuccess(String body) {
    }

    public void onFailure(Map<String, ?> error) {
    }

    public void setWebHandler(ResultHandler webHandler) {
        this.webHandler = webHandler;
    }
}
