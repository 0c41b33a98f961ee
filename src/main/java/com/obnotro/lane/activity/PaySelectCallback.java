/*
 * Handles the reply to a PaySelectActivity request: a success shows the request_success string as
 * a toast through that activity, and a failure is ignored without any message.
 */
package com.obnotro.lane.activity;

import com.obnotro.lane.R;
import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

class PaySelectCallback extends ResponseCallback {

    final PaySelectActivity activity;

    PaySelectCallback(PaySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Map<String, ?> errorParam) {

    }

    @Override
    public void onSuccess(String response) {
        activity.showToastMSg(activity.getResources().getString(R.string.request_success));
    }
}
