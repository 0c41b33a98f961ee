/*
 * Turns the screen on, keeps it on and disables the keyguard while the service runs. onCreate gets
 * the power and keyguard managers. onStart then acquires a dim-screen wake lock that also wakes
 * the device, and disables the keyguard. onDestroy releases the lock and re-enables the keyguard.
 * onStart depends on the managers set in onCreate.
 */
package com.obnotro.lane.server;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

public class ScreenAndLockService extends Service {

    private PowerManager powerManager;
    private KeyguardManager.KeyguardLock keyguardLock;
    KeyguardManager keyguardManager;
    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a service that is destroyed before onStart has run.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onStart(Intent intent, int startId) {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, rather than only
        // keeping an already-lit screen on.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Tag");
        // Acquiring with no timeout holds the lock until onDestroy releases it.
        wakeLock.acquire();
        keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard();
    }
}
