/*
 * Builds an okhttp request from the method code, parameters and headers, then enqueues it on one
 * shared client and posts its outcome to the main looper. request puts params in a form body for
 * method 1 and in the query string for any other method, which is sent as GET. requestSimple sends
 * its body as JSON. Failures reach onFailure as a map with "message", plus "code" for replies
 * outside 2xx. Success passes the body text to onSuccess.
 */
package com.obnotro.web.client;

import android.os.Handler;
import android.os.Looper;

import com.obnotro.web.WebClient;
import com.obnotro.web.callback.ResponseCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp transport: the call runs on okhttp's own threads and the outcome is posted to the main
 * looper.
 */
public class DefaultWebClient implements WebClient {

    /**
     * One client shared by all instances, so its connection pool and threads are reused.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Content type of requestSimple bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void request(int method, String url, Map<String, String> params, Map<String, String> headers,
                        ResponseCallback callback) {
        Request.Builder builder = new Request.Builder();
        if (method == 1) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Entries with null values are left out.
                    if (e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                // A GET URL that okhttp cannot parse is reported through the callback rather than
                // thrown.
                fail(callback, "bad url: " + url);
                return;
            }
            HttpUrl.Builder query = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        query.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
            }
            builder.url(query.build()).get();
        }
        send(builder, headers, callback);
    }

    @Override
    public void requestSimple(String url, String body, Map<String, String> headers, ResponseCallback callback) {
        // A null body is sent as an empty JSON body.
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, body == null ? "" : body)),
                headers, callback);
    }

    private void send(Request.Builder builder, Map<String, String> headers, final ResponseCallback callback) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    // header replaces any earlier value for the same name; null values are
                    // skipped.
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        Request request;
        try {
            request = builder.build();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException while building is reported through onFailure.
            fail(callback, e.toString());
            return;
        }
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read in full on okhttp's thread, and the response is closed in
                // finally even when reading fails.
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(callback, e.toString());
                    return;
                } finally {
                    response.close();
                }
                // isSuccessful covers the 2xx range. Other codes go to onFailure with the code and
                // with the body text as message, e.g. {code=404, message=<body>}.
                if (!response.isSuccessful()) {
                    Map<String, Object> error = new HashMap<>();
                    error.put("code", code);
                    error.put("message", body);
                    deliverFailure(callback, error);
                    return;
                }
                // The callback runs on the main thread, so handlers may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }

    /**
     * Transport and build errors carry only a message, so callers can tell them apart from HTTP
     * errors by the missing code.
     */
    private void fail(ResponseCallback callback, String message) {
        Map<String, Object> error = new HashMap<>();
        error.put("message", message);
        deliverFailure(callback, error);
    }

    private void deliverFailure(final ResponseCallback callback, final Map<String, Object> error) {
        // The Handler is bound to the main looper whatever thread this runs on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }
}
