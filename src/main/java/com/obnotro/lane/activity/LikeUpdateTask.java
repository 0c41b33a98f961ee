/*
 * Applies an accepted follow change on the UI thread. It adjusts the viewed broadcaster's like
 * count and the application-level follow count, sends or clears the follow message, and redraws
 * the like icon. It then stamps lastLikeTime, which postFollowState compares against for its 5000
 * ms throttle.
 */
package com.obnotro.lane.activity;

import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.utils.Logger;

import java.util.Date;

class LikeUpdateTask implements Runnable {
    final FollowResponseHandler handler;

    LikeUpdateTask(FollowResponseHandler followResponseHandler) {
        this.handler = followResponseHandler;
    }

    @Override
    public void run() {
        if (handler.followState == 0) {
            // Unfollowing lowers the like count only while it is above zero, so a count of 0 stays
            // 0. The application-level follow count is lowered with no such floor.
            if (handler.activity.broadcaster.getLikeCount() > 0)
                handler.activity.broadcaster.setLikeCount(handler.activity.broadcaster.getLikeCount() - 1);
            if(MyApplication.getBroadcaster()!=null)
                MyApplication.getBroadcaster().setFollowCount(MyApplication.getBroadcaster().getFollowCount()-1);
        } else {
            if(MyApplication.getBroadcaster()!=null)
                MyApplication.getBroadcaster().setFollowCount(MyApplication.getBroadcaster().getFollowCount()+1);
            handler.activity.broadcaster.setLikeCount(handler.activity.broadcaster.getLikeCount() + 1);
        }
        //发送打招呼信息
        handler.activity.sendFollowMessage(handler.followState);
        handler.activity.updateLikeIcon(handler.followState);
        //保存上一次点赞的时间
        handler.activity.lastLikeTime = (new Date().getTime());
        Logger.logInfo("postLike", "time:" + handler.activity.lastLikeTime);
    }
}
