/*
 * Handles the server reply to a follow change. Only a reply that parses with result code 0 takes
 * effect: it stores the new follow state on the activity's broadcaster and posts a LikeUpdateTask
 * to the UI thread.
 */
package com.obnotro.lane.activity;

import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.web.callback.ResponseCallback;

class FollowResponseHandler extends ResponseCallback {
    final VideoViewPlayActivity activity;
    final int followState;

    FollowResponseHandler(VideoViewPlayActivity activity, int followState) {
        this.activity = activity;
        this.followState = followState;
    }

    @Override
    public void onSuccess(String response) {
        BaseResult result = JsonUtil.fromJson2(response, BaseResult.class);
        if (result != null && result.getResult() == 0) {
            activity.broadcaster.setFollowState(followState);
            // Runs on the UI thread because LikeUpdateTask changes views.
            activity.runOnUiThread(new LikeUpdateTask(this));
        }
    }
}
