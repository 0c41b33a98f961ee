// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache): no caching proxy runs here.
package com.danikula.videocache;

import android.content.Context;

/** Videos are played from their own URL: the proxy URL of a video is its URL. */
public class HttpProxyCacheServer {

    /**
     * The library's constructor starts a local proxy server thread; this stub's constructor starts
     * nothing.
     */
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
