/*
 * A broadcast receiver whose onReceive does nothing with any intent it gets.
 */
package com.obnotro.lane.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GiftReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
