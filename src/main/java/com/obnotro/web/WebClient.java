/*
 * Transport abstraction: callers pass a URL, parameters, headers and a callback, and the result
 * arrives later through the callback instead of being returned.
 */
package com.obnotro.web;

import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

/**
 * Sends one request and hands the reply body to the callback. method 0 is GET (params in the
 * query), 1 is POST (params as a form body); requestSimple POSTs a raw body.
 */
public interface WebClient {

    void request(int method, String url, Map<String, String> params, Map<String, String> headers,
                 ResponseCallback callback);

    /**
     * headers apply to this request alone.
     */
    void requestSimple(String url, String body, Map<String, String> headers, ResponseCallback callback);
}
