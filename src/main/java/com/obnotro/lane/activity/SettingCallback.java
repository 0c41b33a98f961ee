package com.obnotro.lane.activity;

import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

/**
 * Both outcomes post the same message 4001, so SettingActivity cannot tell success from failure.
 */
class SettingCallback extends ResponseCallback {

    final SettingActivity activity;

    SettingCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Map<String, ?> errorParam) {
        activity.uiHandler.sendEmptyMessage(4001);
    }

    @Override
    public void onSuccess(String response) {
        activity.uiHandler.sendEmptyMessage(4001);
    }
}
