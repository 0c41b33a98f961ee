/*
 * Forwards every non-null broadcast to a single settable Callback as onNoMoney, whatever its
 * action; clearListener detaches the callback.
 */
package com.obnotro.lane.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoEnouthMoneyReceiver extends BroadcastReceiver {
    private Callback listener;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked, so any intent delivered here triggers the callback.
        if (intent != null && listener != null) {
            listener.onNoMoney();
        }
    }

    public void clearListener() {
        listener = null;
    }

    public interface Callback {
        void onNoMoney();
    }
}
