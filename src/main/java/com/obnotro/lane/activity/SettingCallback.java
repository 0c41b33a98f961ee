/*
 * Reports the outcome of a SettingActivity request to that activity's uiHandler as an empty
 * message, leaving all UI work to the handler and sending no response data.
 */
package com.obnotro.lane.activity;

import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

/**
 * Success posts 4001 and failure 4002 to SettingActivity.
 */
class SettingCallback extends ResponseCallback {

    final SettingActivity activity;

    SettingCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Map<String, ?> errorParam) {
        activity.uiHandler.sendEmptyMessage(4002);
    }

    @Override
    public void onSuccess(String response) {
        activity.uiHandler.sendEmptyMessage(4001);
    }
}
