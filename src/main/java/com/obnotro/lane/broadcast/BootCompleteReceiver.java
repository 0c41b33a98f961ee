/*
 * Reacts to three system broadcasts by their action string and ignores any other. Screen-on and
 * boot both start HeartbeatService and close the one-pixel activity, while screen-off opens it.
 */
package com.obnotro.lane.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnotro.lane.activity.HooliganActivity;
import com.obnotro.lane.server.HeartbeatService;

/**
 * Registered by MainActivity for screen on/off, and in the manifest for boot: when the screen comes on
 * (or the device has booted) it makes sure the heartbeat service runs and ends the one-pixel
 * HooliganActivity; when the screen goes off it starts that activity.
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // startService runs on every screen-on, even when the service is already running; a
        // repeated call creates no second instance but delivers another start request.
        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            context.startService(new Intent(context, HeartbeatService.class));
            HooliganActivity.killHooligan();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            HooliganActivity.startHooligan();
        }
    }
}
