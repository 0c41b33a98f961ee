/*
 * Shows a vertical list of users with banners. It first fills the list from a private JSON cache,
 * then from a paged server request. logic() builds the RecyclerView and adapter, then loadUsers()
 * reads the cache and calls fetchUsers(). The network callback replaces or extends the users list
 * and posts code 101 or 104 to uiHandler; doHandler handles these by handing the lists to the
 * adapter and stopping the loading indicators. Pulling to refresh restarts from offset 0. Tapping
 * a row opens a chat, the chat button starts a call, and a banner opens either a web page or an
 * in-app jump.
 */
package com.obnotro.lane.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.activity.ConverWebActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.adapter.HomeListAdapter;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.entity.BannersEntity;
import com.obnotro.lane.entity.User;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.AppJump;
import com.obnotro.lane.result.OnlineResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlineFragment extends BaseFragment {
    private HomeListAdapter adapter;
    @BindView(R.id.swipeTarget)
    RecyclerView swipeTarget;
    @BindView(R.id.swipyRefreshLayout)
    SwipyRefreshLayout swipyRefreshLayout;
    /**
     * This local handler is used only to stop the refresh spinner 300 ms after a pull.
     */
    private Handler handler = new Handler();
    /**
     * 是否主动刷新
     */
    private boolean isRefreshing = true;
    /**
     * The offset and page size are sent to fetchPage. A pull-to-refresh resets the offset to 0.
     */
    private int pageOffset = 0;
    private int pageSize = 50;

    /**
     * Both lists can be swapped for new list objects, from the cache read or from the server
     * reply, so they are passed to the adapter again through setData each time.
     */
    private List<User> users = new ArrayList<>();
    private List<BannersEntity> banners = new ArrayList<>();
    /**
     * Set from the tapped row's uid just before startCall reads it, because startCall takes no
     * arguments.
     */
    private String remoteUserId;


    @Override
    protected int LayoutId() {
        return 2131492987;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void doHandler(Message msg) {
        // Code 101 (list loaded) and code 104 (request failed or result not 0) are both posted by
        // fetchUsers, and both close the loading dialog that fetchUsers opened.
        switch (msg.what) {
            case 101:
                // The activity check skips all UI work when the reply arrives after the host
                // activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    DialogUtil.dismissLoading();
                    // The current fields are passed because fetchUsers may have replaced users and
                    // banners with new list objects since the adapter was built.
                    adapter.setData(users, banners);
                    swipyRefreshLayout.setRefreshing(false);
                }
                break;
            case 104:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    DialogUtil.dismissLoading();
                    swipyRefreshLayout.setRefreshing(false);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void InitView(View rootView, Bundle onSavedInstanceState) {
    }

    @Override
    protected void initListener() {
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from either direction reloads from the first page.
                isRefreshing = true;
                pageOffset = 0;
                loadUsers();
                // The spinner is hidden after 300 ms even if the request is still running; the 101
                // or 104 handler hides it again when the reply arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipyRefreshLayout.setRefreshing(false);
                    }
                }, 300);
            }
        });
        adapter.setOnItemListener(new HomeListAdapter.ItemClickListener() {
            @Override
            public void onUserClick(int uid, String name) {
                Intent intend = new Intent(getActivity(), ChatActivity.class);
                // The uid is sent as a string under "intend_data", the same key PlayVideoFragment
                // uses when it opens ChatActivity.
                intend.putExtra("intend_data", uid + "");
                intend.putExtra("nickname", name);
                startActivity(intend);


            }

            @Override
            public void onBannerClick(BannersEntity bannersEntity) {
                int target = bannersEntity.getTarget();
                // A link of "#" marks a banner that does nothing when tapped.
                if (bannersEntity.getLink().equals("#")) return;
                // Target 0 opens the link in ConverWebActivity; any other target passes the link
                // to AppJump.
                if (target == 0) {
                    Intent intent = new Intent(getContext(), ConverWebActivity.class);
                    intent.putExtra("intend_data", bannersEntity.getLink());
                    startActivity(intent);
                    //webView 打开
                } else {
                    // app 内部跳转
                    new AppJump(getContext(), bannersEntity.getLink(), "").jumpEvent();

                }
            }

        });

        adapter.setOnChatClickListener(new HomeListAdapter.ChatClickListener() {
            @Override
            public void onChatClick(int uid, String name) {
                remoteUserId = uid + "";
                startCall();
            }
        });
    }

    @Override
    protected void logic() {
        // The adapter must exist before loadUsers runs, because the cache path calls
        // adapter.setData.
        setupRecyclerView();
        loadUsers();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        swipeTarget.setLayoutManager(linearLayoutManager);
        adapter = new HomeListAdapter(getActivity(), users, banners);
        swipeTarget.setAdapter(adapter);
    }

    /**
     * 获取视频通话列表
     */
    private void fetchUsers() {
        // This loading dialog is closed only by the 101 or 104 message.
        DialogUtil.showDefaultLoading(getActivity());
        ApiService.buildHeaders().fetchPage(pageOffset, pageSize, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                // A failure carries no payload, so 104 only stops the indicators.
                uiHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String response) {
                OnlineResult onlineResult = JsonUtil.fromJson2(response, OnlineResult.class);

                //获取主播列表
                if (onlineResult != null && onlineResult.getResult() == 0) {
                    // Holds the page of users returned by this request.
                    List<User> temp = onlineResult.getData().getUsers();
                    // 获取轮播图
                    if (isRefreshing) {
                        // On refresh, the page replaces the whole list. Banners are replaced only
                        // when the reply contains them, so a reply without banners keeps the old
                        // ones. The page is also written to the "index_user" cache that loadUsers
                        // reads next time.
                        users = temp;
                        if (onlineResult.getData().getBanners() != null) {
                            banners = onlineResult.getData().getBanners();
                        }
                        FileUtil.writePrivateFile("index_user", JsonUtil.toJson2(temp), Context.MODE_PRIVATE);
                    } else {
                        users.addAll(temp);
                    }

                    // The result object is attached to the message, but the 101 handler reads the
                    // users and banners fields instead.
                    uiHandler.obtainMessage(101, onlineResult).sendToTarget();

                } else {
                    // Also sent when the reply cannot be parsed or its result code is not 0.
                    uiHandler.obtainMessage(104).sendToTarget();
                }
            }
        });
    }

    /**
     * 视频通话
     */
    private void startCall() {
        //调入主播聊天界面
        Intent intent = new Intent(getActivity(), CallingChatActivity.class);
        intent.putExtra("remote_user", remoteUserId);
        intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
        intent.putExtra("xdL_encr_key_", "");
        startActivity(intent);
    }

    // 读缓存,获取视频通话列表
    private void loadUsers() {
        // Reads the JSON that fetchUsers last wrote. Empty text and the literal text "null" are
        // both skipped.
        String str_user = FileUtil.readPrivateFile("index_user");
        if (!TextUtils.isEmpty(str_user) && !str_user.equals("null")) {
            Type type = new TypeToken<List<User>>() {
            }.getType();
            // Replaces the users field with a list parsed from the cache, so cached rows can
            // appear before the network reply.
            users = JsonUtil.fromJsonType(str_user, type);

            if (users != null && users.size() > 0) {
                adapter.setData(users, banners);
                adapter.notifyDataSetChanged();
            }
        }
        // The network fetch runs whether or not the cache held any users.
        fetchUsers();
    }
}
