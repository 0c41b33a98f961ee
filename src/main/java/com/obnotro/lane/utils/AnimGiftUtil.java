/*
 * Fetches animated gift effect files and caches them by file name in StaticUtil.giftDir.
 * loadGiftFile runs on a new thread: it downloads the file when it is absent, then passes an open
 * stream to the listener. download is synchronized on the class, so two loads of the same missing
 * file fetch it once, the second seeing the file on its re-check.
 */
package com.obnotro.lane.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Animated gift effects: each file is downloaded once into StaticUtil.giftDir and handed out from
 * there.
 */
public class AnimGiftUtil {

    public interface GiftLoadListener {
        /**
         * Called on a background thread with the open effect file.
         */
        void onLoaded(InputStream stream);
    }

    public static void loadGiftFile(final String url, final GiftLoadListener listener) {
        new Thread(() -> {
            // The cache name is the part of the URL after its last slash, so two URLs ending in
            // the same name share one file.
            File file = new File(StaticUtil.giftDir, url.substring(url.lastIndexOf("/") + 1));
            try {
                if (!file.exists()) {
                    download(url, file);
                }
                // The listener is handed the open stream and nothing here closes it; after an
                // IOException it is not called at all.
                listener.onLoaded(new FileInputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static synchronized void download(String url, File file) throws IOException {
        // Checked again inside the lock, since another thread may have finished this file while
        // this one waited.
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        // Writing to a .part file and renaming only after the whole body arrived keeps a broken
        // download from appearing as a cached file.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot store " + file);
        }
    }
}
