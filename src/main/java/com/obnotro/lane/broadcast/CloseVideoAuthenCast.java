/*
 * Calls the Callback's onClose when a broadcast with the action "close" arrives; with no listener
 * set, the broadcast has no effect.
 */
package com.obnotro.lane.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseVideoAuthenCast extends BroadcastReceiver {
    private Callback listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("close")) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    public interface Callback {
        void onClose();
    }
}
