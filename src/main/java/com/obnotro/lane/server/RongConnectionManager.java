/*
 * Keeps the RongCloud IM connection and the RTM login current. checkConnection reads the SDK
 * status and, depending on it, reconnects with the saved token, passes kicked or blocked states to
 * LiveKit.handle, or fetches a new token. fetchRongToken stores the new token under "RCtoken" and
 * then calls connectWithToken. All three share the connected flag, which stops connectWithToken
 * from connecting again after a success. InstanceHolder gives one shared instance.
 */
package com.obnotro.lane.server;

import android.net.Uri;

import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.RongYunBean;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.web.callback.ResponseCallback;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

public class RongConnectionManager {

    public RongConnectionManager() {
         String disconnectPath = StaticUtil.disconnectDir + "/disconnect.txt";
    }

    /**
     * Set true on a successful connect, or when the status is CONNECTED with a current user. Set
     * false on errors and on every disconnected status this class handles.
     */
    private boolean connected;


    /**
     * Connects with the token saved under "RCtoken". The nickname is captured first so
     * onTokenIncorrect can request a new token. Success in fetchRongToken calls back into this
     * method, so a rejected token repeats the loop for as long as the server keeps returning bad
     * tokens.
     */
    private void connectWithToken() {
        String token = SharePreUtil.getInstance().getStringValue("RCtoken");
        String name = null;
        if (MyApplication.getBroadcaster() != null) {
            name = MyApplication.getBroadcaster().getNickname();
        }
        // The early return prevents a second connect. checkConnection clears the flag before each
        // call where it wants a reconnect.
        if (connected) {
            return;
        }

        final String fName = name;
        LiveKit.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {
                connected = true;
                // Builds the user from the Rong user id plus the profile's nickname and portrait.
                // This makes LiveKit.getCurrentUser non-null, which checkConnection checks for.
                UserInfo userInfo = new UserInfo(userId, MyApplication.getBroadcaster().getNickname(),
                        Uri.parse(MyApplication.getBroadcaster().getPortrait()));
                Logger.logInfo("rongconnect", "connect onSuccess");

                LiveKit.setCurrentUser(userInfo);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.log("当前状态" + errorCode.getValue());
                connected = false;
            }

            @Override
            public void onTokenIncorrect() {
                fetchRongToken(fName);
            }
        });
    }

    /**
     * Re-logs in to RTM first, whatever the Rong status is, then handles the Rong status.
     */
    public void checkConnection() {
        if (!RtmManager.getInstance().isConnected()) {
            RtmManager.getInstance().loginWithSavedToken();
        }
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
        if (status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {

            //已经连接成功

            connected = true;

            // CONNECTED without a current user means the profile was never set. Clearing the flag
            // lets connectWithToken run again and set it.
            if (LiveKit.getCurrentUser() == null) {
                connected = false;
                connectWithToken();
            }

        } else if (status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.getValue()) {

            //正在重连中
        } else if (status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getValue()) {

            //断开连接,调用connect接口
            connected = false;
            connectWithToken();
        } else if (status.getValue()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {

            //账号异地登录
            connected = false;
            // Kicked and blocked states go to LiveKit.handle instead of reconnecting.
            LiveKit.handle();
        } else if (status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT.getValue()) {// token 错误


            // With no profile loaded, a token error is left alone until a later check.
            if (MyApplication.getBroadcaster() != null) {
                String name = MyApplication.getBroadcaster().getNickname();
                connected = false;
                fetchRongToken(name);
                return;
            }


        } else if (status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED.getValue()) {

            //用户被封禁
            connected = false;
            LiveKit.handle();
        } else if (status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.getValue()) {

            //网络不可用
            connected = false;
            connectWithToken();
        }


    }
    /**
     * The portrait falls back to an empty string when there is no profile or portrait. name can be
     * null when connectWithToken ran without a profile.
     */
    public void fetchRongToken(String name) {
        Logger.log("===》name");
        String head;
        if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getPortrait() != null)
            head = MyApplication.getBroadcaster().getPortrait();
        else
            head = "";

        ApiService.buildHeaders().fetchRongCloudToken(
                name,
                head, new ResponseCallback() {

                    @Override
                    public void onSuccess(String msg) {

                        Logger.log("===》" + msg);
                        RongYunBean rongYunBean = JsonUtil.fromJson2(msg, RongYunBean.class);
                        if (rongYunBean != null) {
                            // Only a result of 0 with data stores a token and reconnects. Any
                            // other reply, or a failure, leaves the old token in place.
                            if (rongYunBean.getResult() == 0) {
                                if (rongYunBean.getData() != null) {
                                    SharePreUtil.getInstance().putString("RCtoken", rongYunBean.getData().getToken());
                                    // connectWithToken still checks connected, so while the flag
                                    // is true the new token is saved but not used.
                                    RongConnectionManager.this.connectWithToken();

                                }
                            }
                        }


                    }

                    @Override
                    public void onFailure(Map<String, ?> map) {

                    }
                });


    }

    /**
     * The JVM creates the instance the first time the holder class is used, so every caller of
     * getInstance shares one manager.
     */
    public static class InstanceHolder {
        static RongConnectionManager instance = new RongConnectionManager();

        public static RongConnectionManager getInstance() {
            return instance;
        }
    }
}
