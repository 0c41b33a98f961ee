// Stands in for the thread helper shipped in RongCloud's push module (io.rong.push.platform.hms.common.ThreadUtil): runs tasks on a background pool.
package io.rong.push.platform.hms.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadUtil {
    INST;

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "thread-util");
        t.setDaemon(true);
        return t;
    });

    public void excute(Runnable runnable) {
        pool.execute(runnable);
    }
}
