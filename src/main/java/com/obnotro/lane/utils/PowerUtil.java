/*
 * Keeps the screen awake and the keyguard off through setLocked. True acquires the wake lock and
 * disables the keyguard; false releases both, but only while the wake lock is held.
 * keyguardDisabled becomes true on acquire and is cleared only by resetState.
 */
package com.obnotro.lane.utils;

import android.app.KeyguardManager;
import android.os.PowerManager;

public class PowerUtil {
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    private boolean keyguardDisabled;

    /**
     * 加锁
     */
    @SuppressWarnings("deprecation")
    private void acquireLock() {
        wakeLock.acquire();
        keyguardLock.disableKeyguard();
        keyguardDisabled = true;
    }

    /***
     * 释放lock
     */
    private void releaseLock() {
        // Releasing an unheld reference-counted wake lock throws, hence the check; the keyguard is
        // re-enabled only on this path.
        if (wakeLock.isHeld()) {
            wakeLock.release();
            keyguardLock.reenableKeyguard();
        }
    }

    /***
     * 设置锁
     *
     * @param isLock
     */
    public void setLocked(boolean isLock) {
        if (isLock) {
            acquireLock();
        } else {
            releaseLock();
        }
    }

    public boolean isKeyguardDisabled() {
        return keyguardDisabled;
    }

    /***
     * 释放wakelock
     */
    public void releaseWakeLock() {
        // Releases without checking isHeld, so it must only be called while the lock is held.
        wakeLock.release();
    }

    /***
     * 重置状态
     */
    public void resetState() {
        keyguardDisabled = false;
    }
}
