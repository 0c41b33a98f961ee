/*
 * Sends HTTP requests through a DefaultWebClient, routing each URL with UrlUtils and attaching
 * freshly built headers. post, get and getSimple each first give the callback a new
 * CallbackDelegate, then call the client; post uses method code 1 and get uses 0.
 */
package com.obnotro.lane.http;

import android.text.TextUtils;

import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.callback.CallbackDelegate;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.WebClient;
import com.obnotro.web.callback.ResponseCallback;
import com.obnotro.web.client.DefaultWebClient;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    private WebClient client;

    public RequestHelper() {
       client = new DefaultWebClient();
    }

    /**
     * Headers are rebuilt for every request, so a changed language or stored key applies to the
     * next call.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String appKey = SharePreUtil.getInstance().getStringValue("apikey");
        // The appkey comes from StaticUtil.cachedPath when it is non-empty, and otherwise from the
        // stored apikey preference.
        headers.put("appkey", !TextUtils.isEmpty(StaticUtil.cachedPath) ? StaticUtil.cachedPath : appKey);
        headers.put("user-Agent", AppUtil.getInstance().getAppInfo());
        headers.put("user-Language", MyApplication.getInstance().getLanguageCode());
        headers.put("device-id",  AppUtil.getInstance().getDeviceId());
        headers.put("device-id-ds",  AppUtil.getInstance().getDeviceId());
        headers.put("version-code", "85");
        headers.put("system", "-1");
        return headers;
    }

    public void post(String url, Map<String, String> map, ResponseCallback callback) {
        callback.setWebHandler(new CallbackDelegate());
        client.request(1, UrlUtils.route(url), map, buildHeaders(), callback);
    }

    public void get(String url, Map<String, String> map, ResponseCallback callback) {
        callback.setWebHandler(new CallbackDelegate());
        client.request(0, UrlUtils.route(url), map, buildHeaders(), callback);
    }

    public void getSimple(String url, String body, ResponseCallback callback) {
        callback.setWebHandler(new CallbackDelegate());
        client.requestSimple(UrlUtils.route(url), body, buildHeaders(), callback);
    }

}
