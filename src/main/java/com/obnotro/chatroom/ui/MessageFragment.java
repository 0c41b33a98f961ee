/*
 * Shows the conversation list from the local chat record store in a pull-to-refresh list, and lets
 * the user open, delete or mark conversations read. Loading goes through initData, which reads
 * records on a ThreadUtil worker and posts them to setData on the UI handler. setData copies them
 * into mlist, requests profiles for senders not yet stored, then sends message 101 so that
 * doHandler redraws the list and reopens the load gate. logic needs the views found in InitView,
 * and it creates the adapter before initListener attaches the avatar listener to it. Both delete
 * paths call syncMsgCount first, so the stored per-user message count keeps its value after
 * records leave the store.
 */
package com.obnotro.chatroom.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.adapter.MessageListAdapter;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.entity.Params;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.ChatRecordModel;
import com.obnotro.lane.model.RecycleViewItemClickSupport;
import com.obnotro.lane.result.CommonParseModel;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import io.rong.push.platform.hms.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {
    TextView topTitleTv;
    ImageView top_bar_backImg;
    RecyclerView recyclerView;
    SwipyRefreshLayout swipyRefreshLayout;
    RelativeLayout emptyLayout;
    ImageView top_bar_rightImg;

    /**
     * When false, the next message 101 does not notify the adapter. setData sets it false for a
     * null or empty result and true otherwise, and a top pull sets it true.
     */
    private boolean isPullDownRefresh = true;
    /**
     * Backing list for MessageListAdapter. setData and the delete paths change it in place rather
     * than replacing it.
     */
    private List<ChatRecordModel> mlist = new ArrayList<>();
    private MessageListAdapter adapter;
    /**
     * Built on the first initData call and reused for every later load.
     */
    private Runnable loadTask;
    /**
     * Gate for initData. It is cleared when a load starts and set again only when doHandler
     * handles message 101, so a refresh requested while a load is pending is ignored.
     */
    private boolean isRefresh = true;

    public MessageFragment() {
    }

    /**
     * Fetches one user's profile from the server and, when the result code is 0, saves it in
     * BroadcasterDao so that later setData passes find it locally and skip the request. uid must
     * be non-null, because equals is called on it.
     */
    private void getMemberInfo(String uid) {
        Logger.logInfo("getMemberInfo", "uid:" + uid);
        // These two fixed uids are never looked up.
        if (uid.equals("9999") || uid.equals("10000")) {
            return;
        }

        // No lookups are made at all while the current broadcaster's uid is "10000".
        if (MyApplication.getBroadcaster().getUid().equals("10000")) {
            return;
        }

        Logger.log("查询 获取用户信息：" + uid);
        ApiService.buildHeaders().fetchByUser(uid, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.log("用户信息：" + response);
                CommonParseModel<SimpleBroadcaster> result = JsonUtil.fromJsonType(response, new TypeToken<CommonParseModel<SimpleBroadcaster>>() {}.getType());
                if (result != null && result.getResult() == 0) {
                    BroadcasterDao.getInstance().saveBroadcaster(result.data);
                }
            }
        });
    }

    /**
     * The first call creates the adapter on mlist and attaches it. Later calls hand mlist back to
     * the existing adapter and redraw every row.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new MessageListAdapter(getContext(), mlist);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setChatRecords(mlist);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the chat for uid, marks that conversation read in the store and redraws. The caller
     * counts unreadNum before markReadByUid runs, so it holds the count being cleared. When it is
     * above zero it is broadcast with action "read_message" under the extra "intend_data"; for
     * example, 3 unread sends 3.
     */
    private void intentChatActivity(String uid, int unreadNum) {
        // 标记已读
        intentActivity(ChatActivity.class, uid);
        ChatRecordDao.getInstance().markReadByUid(uid);

        adapter.notifyDataSetChanged();
        if (unreadNum > 0) {
            Intent intent = new Intent();
            intent.setAction("read_message");
            intent.putExtra("intend_data", unreadNum);
            getContext().sendBroadcast(intent);
        }
    }

    // 设置显示的数据
    private void setData(List<ChatRecordModel> recordModels) {
        // A null or empty list leaves mlist as it was and only tells the pending 101 message not
        // to redraw. doHandler still stops the spinner and reopens the initData gate.
        if (recordModels != null && recordModels.size() > 0) {
            mlist.clear();
            mlist.addAll(recordModels);

            Logger.log("=====>当前线程", Thread.currentThread().getName());
            // On the main thread the profile lookups move to a ThreadUtil worker, because each
            // request is followed by a one-second sleep. Off the main thread they run inline and
            // block the caller. initData posts setData to the UI handler, so that path takes the
            // worker branch.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    ThreadUtil.INST.excute(() -> {
                        try {
                            for (int i = 0; i < mlist.size(); i++) {
                                // Only records that have a uid and no stored broadcaster trigger a
                                // request. Three unknown uids send three requests about one second
                                // apart.
                                if (mlist.get(i).getUid() != null
                                        && BroadcasterDao.getInstance().findByUid(mlist.get(i).getUid()) == null) {
                                    getMemberInfo(mlist.get(i).getUid());
                                    Thread.sleep(1000);
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    for (int i = 0; i < mlist.size(); i++) {
                        if (mlist.get(i).getUid() != null &&
                                BroadcasterDao.getInstance().findByUid(mlist.get(i).getUid()) == null) {
                            getMemberInfo(mlist.get(i).getUid());
                            Thread.sleep(1000);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            isPullDownRefresh = true;
        } else {
            isPullDownRefresh = false;
        }
        // Sent in both cases, without waiting for the profile requests to finish.
        uiHandler.obtainMessage(101).sendToTarget();
    }

    /**
     * Long-press menu for row p. A p beyond the end of mlist shows nothing.
     */
    private void showDialogList(int p) {
        if (mlist != null && mlist.size() > p) {
            final ChatRecordModel record = mlist.get(p);
            final String uid = record.getUid();
            final String[] stringItems = {"Delete"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("select");
            builder.setItems(stringItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Delete item
                    mlist.remove(record);
                    adapter.notifyDataSetChanged();
                    // syncMsgCount runs before deleteByUid, so the saved count still includes this
                    // conversation's type-one records.
                    syncMsgCount();
                    ChatRecordDao.getInstance().deleteByUid(uid);
                }
            });
            builder.show();
        }
    }

    /**
     * Saves, under "send_msg_count" plus the current broadcaster uid, the larger of the stored
     * value (0 if absent) and ChatRecordDao's type-one record count, so the saved number never
     * drops. For example, stored 3 with 5 records saves 5, and stored 7 with 5 records keeps 7.
     */
    private void syncMsgCount() {
        // 将本地每个用户的消息数量存取到sp
        int msgCount = SharePreUtil.getInstance().getIntOrZero("send_msg_count" + MyApplication.getBroadcaster().getUid());
        int countTypeOneRecords = ChatRecordDao.getInstance().countTypeOneRecords();
        if (msgCount < countTypeOneRecords) {
            msgCount = countTypeOneRecords;
        }
        SharePreUtil.getInstance().putInt("send_msg_count" + MyApplication.getBroadcaster().getUid(), msgCount);
    }

    @Override
    protected int LayoutId() {
        return R.layout.l_message_menu_list_fragment;
    }

    @Override
    protected void InitView(View v, Bundle savedInstanceState) {

        // The back button and title are found inside the included top bar. The same bar's right
        // button gets the "more" icon and opens rightClick's menu.
        top_bar_backImg = v.findViewById(R.id.top_bar).findViewById(R.id.top_bar_backImg);
        topTitleTv = v.findViewById(R.id.top_bar).findViewById(R.id.top_bar_titleTv);

        recyclerView = v.findViewById(R.id.recycle_message);
        swipyRefreshLayout = v.findViewById(R.id.swipy_refreshlayout);
        emptyLayout = v.findViewById(R.id.messageEmptyLine);

        topTitleTv.setText(R.string.message);
        top_bar_backImg.setVisibility(View.GONE);
        top_bar_rightImg = v.findViewById(R.id.top_bar).findViewById(R.id.top_bar_notificationImgbtn);
        top_bar_rightImg.setImageResource(R.mipmap.ic_more);
        top_bar_rightImg.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initListener() {
        // Needs adapter to exist already; logic creates it before calling this method.
        adapter.setOnAvatarClickListener(new MessageListAdapter.AvatarClickListener() {
            @Override
            public void avatarImgClick(String uid) {
                intentActivity(MemberInfoActivity.class, uid);

            }
        });
        // recycleview 点击事件
        RecycleViewItemClickSupport.addTo(recyclerView).setOnItemClickListener(new RecycleViewItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int i, View view) {
                // Positions outside mlist are ignored.
                if (i < 0 || mlist.size() <= 0 || i >= mlist.size()) {
                    return;
                }
                ChatRecordModel record = mlist.get(i);
                String uid = record.getUid();
                // Clears the row's unread number in memory. countUnread then reads the stored
                // count, which intentChatActivity clears afterwards with markReadByUid.
                record.setUnreadNum(0);
                int unreadNum = ChatRecordDao.getInstance().countUnread(record.getUid());
                intentChatActivity(uid, unreadNum);
            }
        });

        RecycleViewItemClickSupport.addTo(recyclerView).setOnItemLongClickListener(new RecycleViewItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int i, View view) {
                // 长按事件
                showDialogList(i);
                // Returning true consumes the long press, so no normal click follows.
                return true;
            }
        });

    }

    @Override
    protected void logic() {
        // The first load reads the store directly on this thread through
        // queryConversationList(20). The 101 message that setData sends is queued and handled
        // later, once the adapter below exists.
        setData(ChatRecordDao.getInstance().queryConversationList(20));

        // Replaces any adapter made earlier with a fresh one on mlist.
        adapter = new MessageListAdapter(getContext(), mlist);
        recyclerView.setAdapter(adapter);
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a top pull reloads, which matches the direction set above.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    isPullDownRefresh = true;
                    initData();
                }
            }
        });
        initListener();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void doHandler(Message message) {
        if (message.what == 101) {
            // Only set when setData received records.
            if (isPullDownRefresh) {
                adapter.notifyDataSetChanged();
            }
            swipyRefreshLayout.setRefreshing(false);
            // The empty view is only hidden here; the delete-all path is what shows it.
            if (mlist.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            }
            // Reopens initData's gate.
            isRefresh = true;
        }

    }

    /**
     * Builds JSON object text from key/value pairs. A later pair with the same key replaces the
     * earlier one, and on JSONException the pairs added so far are returned.
     */
    public String getPostParams(List<Params> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Params p : params) {
                jsonObject.put(p.getKey(), p.getValues());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 加载数据
     */
    public synchronized void initData() {
        // Calls are ignored while the fragment is detached or while an earlier load is still
        // waiting for message 101.
        if (isAdded()) {
            Logger.logInfo("线程--加载消息", Thread.currentThread().getName());
            if (isRefresh) {
                isRefresh = false;
                if (loadTask == null) {
                    loadTask = () -> {
                        Logger.logInfo("线程", Thread.currentThread().getName());

                        // setData copies this list into the mlist field.
                        final List<ChatRecordModel> records = ChatRecordDao.getInstance().getRecentConversations();

                        try {
                            // The worker waits 200 ms after reading, then posts, so setData runs
                            // on the UI thread.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        uiHandler.post(() -> setData(records));
                    };
                }
                ThreadUtil.INST.excute(loadTask);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Bound to the top bar's right button by MessageFragment_ViewBinding.
     */
    @OnClick(R.id.top_bar_notificationImgbtn)
    public void rightClick(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.inflate(R.menu.chat_menu_main);
        popupMenu.show();

        //设置item点击监听事件
        popupMenu.setOnMenuItemClickListener((MenuItem item) -> {

            // The delayed steps use new Handler(), which binds to this listener's thread looper.
            switch (item.getItemId()) {
                case R.id.send_all_message_read:
                    DialogUtil.showDefaultLoading(getActivity());
                    // The store is marked read at once. One second later the list reloads through
                    // initData, and initAdapter redraws the current mlist before that reload's 101
                    // arrives. MainActivity.instance must be non-null when the badge is reset to
                    // 0.
                    ChatRecordDao.getInstance().markAllRead();
                    new Handler().postDelayed(() -> {
                        DialogUtil.dismissLoading();
                        initData();
                        initAdapter();
                        // 更新消息小红点
                        MainActivity.instance.updateUnreadBadge(0);
                    }, 1000);
                    break;
                case R.id.delete_all_mesage:
                    DialogUtil.showCancelableResDialog(getActivity(), true,
                            R.string.message_delete_all, R.string.message_delete,
                            (DialogInterface.OnClickListener) (dialog, which) -> {
                                DialogUtil.showDefaultLoading(getActivity());
                                // 将已有数据存储到sp
                                syncMsgCount();
                                // syncMsgCount has already run, so the saved count keeps the
                                // type-one records deleted here.
                                ChatRecordDao.getInstance().deleteAll();
                                new Handler().postDelayed(() -> {
                                    DialogUtil.dismissLoading();
                                    // After the delay the list is emptied and the empty view
                                    // shown, without reading the store again.
                                    mlist.clear();
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    initAdapter();
                                    // 更新消息小红点
                                    MainActivity.instance.updateUnreadBadge(0);
                                }, 1000);
                            },
                            (DialogInterface.OnClickListener) (dialog, which) -> { });
                    break;
            }

            // Returning false leaves the menu click unconsumed.
            return false;
        });

    }
}
