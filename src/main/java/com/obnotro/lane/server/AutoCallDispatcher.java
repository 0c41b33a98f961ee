/*
 * Decides when to start an automatic incoming video call, then begins the chain of requests that
 * sets it up. dispatchAutoCall filters on the current Broadcaster's auth and DND state, a
 * per-instance counter and whether a call screen is already showing. It then either shows
 * RoomDialogActivity first, when the chat room is running, or calls checkNewBroadcaster directly.
 * The broadcaster fetch continues through BroadcasterInfoCallback, ChannelLookupCallback and
 * ChannelJoinCallback. The chain ends in startVideoCall, which opens RemoteVideoCallActy and may
 * store the day key that shouldRunToday reads.
 */
package com.obnotro.lane.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.chatroom.ui.RoomDialogActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.activity.videocall.RemoteVideoCallActy;
import com.obnotro.lane.activity.videocall.VideoChatAnchorActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AutoCallDispatcher {
    /**
     * Package-private so the callback classes in this package can log under the same tag.
     */
    String tag = "AIBService";
    private Context context;
    /**
     * Starts at -1 and is raised on each dispatch that passes the auth and DND check. Only the
     * values 1 to 3 go on, so the first such dispatch and every one after the third are dropped.
     */
    private int count = -1;

    public AutoCallDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Packs the local date into a yyyyMMdd number. Year, month and day run in that order, so any
     * later day gives a larger value.
     */
    private Long getTodayKey() {
        return Long.parseLong(formatDate("yyyyMMdd", System.currentTimeMillis()));
    }

    private void checkNewBroadcaster() {
        // isNew is 1 when the deposit is positive and 0 otherwise. It picks the fetch type and is
        // passed on to the callback.
        int isNew = MyApplication.getBroadcaster().getDeposit() > 0 ? 1 : 0;
        Logger.logInfo(tag, "isNew = " + isNew);
        ApiService.buildHeaders().fetchByType(isNew, new BroadcasterInfoCallback(this,isNew));
    }

    /**
     * Asks for topics only when auth equals USER_IS_SHOW; the response is only logged.
     */
    public void fetchUserInfo() {
        if (MyApplication.getBroadcaster().getAuth() == Broadcaster.USER_IS_SHOW) {
            ApiService.buildHeaders().fetchTopics(new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> map) {
                    Logger.logInfo(tag, "失败" + map.toString());
                }

                @Override
                public void onSuccess(String msg) {
                    Logger.logInfo(tag, "user=" + msg);
                }
            });
        }
    }

    /**
     * Turns false once startVideoCall has stored today's key, and turns true again on the next
     * day.
     */
    public boolean shouldRunToday() {
        long isRun = SharePreUtil.getInstance().getLongValue("sp_is_run_ai_b");
        // true when the last saved day is before today
        boolean limit = (getTodayKey() - isRun > 0);
        return limit;
    }


    public void dispatchAutoCall() {
        if (MyApplication.getBroadcaster() == null) {
            Logger.logInfo(tag, "获取不到个人信息");
            return;
        }

        if (MyApplication.getBroadcaster().getAuth() == Broadcaster.USER_IS_SHOW ||
                MyApplication.getBroadcaster().isDND()) {
            Logger.logInfo(tag, "主播or 开了免打扰");
            return;
        } else {
            count++;
            Logger.logInfo(tag, "count=" + count);
            if (count == 0 || (count > 3)) {
                Logger.logInfo(tag, "次数拦截");
                return;
            } else {
                // These static flags belong to the call screens. If any is set, a call is already
                // on screen and no new one is started.
                if (RemoteVideoCallActy.isVisible || VideoChatAnchorActivity.resumed || CallingChatActivity.resumed) {
                    Logger.logInfo(tag, "已经在接听 or 视频通话");
                    return;
                } else {
                    // When the chat room is running, a RoomDialogActivity with type "1" is shown,
                    // and the broadcaster fetch waits for that dialog's callback. The return stops
                    // a second fetch from running right away.
                    if (ChatRoomActivity.isActivityRun) {
                        if (context == null) return;
                        Intent intent = new Intent(context, RoomDialogActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type", "1");
                        context.startActivity(intent);

                        boolean isFront = ChatRoomActivity.isStackFirst;
                        RoomDialogActivity.ViewHolder.setCallBack(new RoomDialogActivity.ViewHolder.CallBack() {
                            @Override
                            public void callback() {
                                    checkNewBroadcaster();
                            }
                        });
                        return;
                    }
                    checkNewBroadcaster();
                }
            }
        }
    }


    /**
     * Package-private so the callbacks can reach it. Only an isNew of 1 stores today's key. A null
     * channel is sent as "0", and the broadcaster goes along both as a Serializable and as its
     * uid.
     */
    final void startVideoCall(int isNew, String channel, Broadcaster broadcaster) {
        Logger.logInfo(tag, "channelid=" + channel);
        if (context == null || broadcaster == null) {
            return;
        }
        if (isNew == 1) {
            SharePreUtil.getInstance().putLong("sp_is_run_ai_b", getTodayKey());
        }

        Intent intent = new Intent(context, RemoteVideoCallActy.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (channel != null) {
            intent.putExtra("channel", channel);
        } else {
            intent.putExtra("channel", "0");
        }

        intent.putExtra("accountId", broadcaster.getUid());
        Bundle bundle = new Bundle();
        bundle.putSerializable("Object_data", broadcaster);
        intent.putExtras(bundle);
        context.startActivity(intent);
        Logger.logInfo(tag, "成功=" + channel);

    }

    private String formatDate(String pattern, Long time) {
        // Locale.US keeps the digits ASCII, so Long.parseLong in getTodayKey does not fail under
        // locales that use other numerals.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(new Date(time));
    }

}
