// Stand-in for com.vincent.videocompressor's VideoCompress: no video codec runs on this host, so "compressing" copies the video unchanged, on a background thread, with progress, and reports on the main thread.
package com.vincent.videocompressor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    private static Context appContext;

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /** Callbacks go to context's main thread. */
    public static void init(Context context) {
        appContext = context;
    }

    public static void compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        Handler h = new Handler(appContext != null ? appContext.getMainLooper() : Looper.getMainLooper());
        h.post(listener::onStart);
        new Thread(() -> {
            File src = new File(srcPath == null ? "" : srcPath);
            long total = Math.max(1, src.length());
            long done = 0;
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    float percent = 100f * done / total;
                    h.post(() -> listener.onProgress(percent));
                }
            } catch (IOException e) {
                h.post(listener::onFail);
                return;
            }
            h.post(listener::onSuccess);
        }, "VideoCompress").start();
    }
}
