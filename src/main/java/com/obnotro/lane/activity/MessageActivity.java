/*
 * Shows the recent conversations from ChatRecordDao in a RecyclerView and opens ChatActivity for a
 * tapped one. A reload is a two-step path: requestReload posts message 101, and doHandler reads
 * the recent conversations into chatRecords, the list shared with MessageListAdapter. It also
 * fetches and saves any peer that BroadcasterDao does not yet hold. A reload is requested on
 * resume, on a pull-to-refresh from the top and when a "receive_message" broadcast arrives. If a
 * ChatRoomModel was passed in, the first tap shows a dialog whose result is sent to that user as a
 * room message before the chat opens, and a long press deletes a conversation from the list and
 * the store.
 */
package com.obnotro.lane.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.chatroom.utils.StartActivityHelper;
import com.obnotro.chatroom.view.DialogUi;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.MessageListAdapter;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.Params;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.ChatRecordModel;
import com.obnotro.lane.model.RecycleViewItemClickSupport;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {

  /**
   * Registered in initEvent and unregistered in onDestroy.
   */
  private MessageReceiver messageReceiver;

  @BindView(R.id.id_title)
  TextView topTitleTv;

  @BindView(R.id.id_message_list)
  RecyclerView recyclerView;

  @BindView(R.id.id_refresh)
  SwipyRefreshLayout swipyRefreshLayout;

  @BindView(R.id.id_empty_layout)
  RelativeLayout emptyLayout;

  @BindView(R.id.img_room)
  ImageView iv_room;

  private MessageListAdapter chatRecordAdapter;

  /**
   * True when the activity was started with the "push_in" extra; leaving then goes to MainActivity
   * instead of simply finishing.
   */
  private boolean pushIn;

  private ChatRoomModel chatRoom;

  /**
   * When true, a reload clears chatRecords before adding the fresh conversations, so records are
   * not listed twice; the top pull-to-refresh sets it to true before reloading.
   */
  private boolean clearOnLoad = true;

  /**
   * This single list instance is handed to MessageListAdapter and changed in place, so the adapter
   * sees each change after notifyDataSetChanged.
   */
  private List<ChatRecordModel> chatRecords = new ArrayList<>();

  /**
   * Stays -1 until a room message has been sent from the dialog, then becomes 0, after which taps
   * open the chat directly.
   */
  private int selectedPosition = -1;

  @Override protected void preAttachEvent() {

  }

  private void finishActivity() {
    // When pushIn is set, MainActivity is started before finishing, so the user lands there rather
    // than wherever the back stack leads.
    if (pushIn) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    } else {
      finish();
    }
  }

  private void requestReload() {
    // Posting to uiHandler defers the load to doHandler instead of running it inline.
    uiHandler.obtainMessage(101).sendToTarget();
  }

  @Override public void doHandler(Message msg) {

    // 101 is the reload request that requestReload posts.
    if (msg.what == 101) {

      List<ChatRecordModel> newConversations =
          ChatRecordDao.getInstance().getRecentConversations();

      // A null or empty result leaves chatRecords and the adapter unchanged, but the refresh
      // spinner is still stopped below.
      if (newConversations != null && newConversations.size() > 0) {
        if (clearOnLoad) {
          chatRecords.clear();
        }
        chatRecords.addAll(newConversations);

        // 校验本地是否两个人的信息,没有发出获取对方信息请求
        for (ChatRecordModel chatRecord : chatRecords) {
          // Checks the whole list rather than only the new records, so a peer whose earlier fetch
          // did not save is requested again on the next reload.
          if (BroadcasterDao.getInstance().findByUid(chatRecord.getUid()) == null) {
            fetchBroadcaster(chatRecord.getUid());
          }
        }

        chatRecordAdapter.notifyDataSetChanged();
      }

      // Runs whatever the result, so the pull-to-refresh indicator does not keep spinning.
      swipyRefreshLayout.setRefreshing(false);

      if (chatRecords.size() > 0) {
        emptyLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Builds a JSON object string from the key/value pairs. On a JSONException the trace is printed
   * and the object built so far is returned, so that pair and every later pair are dropped. A
   * duplicate key keeps the last value.
   */
  @Override public String getPostParams(List<Params> paramsList) {
    JSONObject jsonObject = new JSONObject();
    try {
      for (Params params : paramsList) {
        jsonObject.put(params.getKey(), params.getValues());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject.toString();
  }

  @Override protected int layoutRes() {
    return 2131493051;
  }

  @Override protected void initEvent() {

    // The adapter wraps chatRecords itself, so later in-place edits to the list show up after
    // notifyDataSetChanged.
    chatRecordAdapter = new MessageListAdapter(this, chatRecords);
    recyclerView.setAdapter(chatRecordAdapter);
    recyclerView.smoothScrollToPosition(chatRecords.size());

    registerMessageReceiver();

    // Only a pull from the top triggers a reload; pulls from other edges are ignored.
    swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
    swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
          clearOnLoad = true;
          requestReload();
        }
      }
    });

    // setupListeners uses chatRecordAdapter, so it must run after the adapter is created above.
    setupListeners();
  }

  @Override protected void initUIandEvent() {
    initStatusBar();
    // Stored here because finishActivity reads it later.
    pushIn = getIntent().getBooleanExtra("push_in", false);
    topTitleTv.setText(2131820810);
    findViewById(R.id.id_back_img).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishActivity();
      }
    });

    final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    //判断启动模式
    chatRoom = (ChatRoomModel) StartActivityHelper.getTransactionSerializable_1(this);
    if (chatRoom != null) {
      topTitleTv.setText(getString(2131820941));
    }
    if (chatRoom == null) {
      iv_room.setVisibility(View.GONE);
    } else {
      iv_room.setVisibility(View.VISIBLE);
      iv_room.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The room icon goes back to ChatRoomActivity with the same room model.
          StartActivityHelper.jumpActivity(MessageActivity.this, ChatRoomActivity.class, chatRoom);
        }
      });
    }

  }

  private void setupListeners() {
    chatRecordAdapter.setOnAvatarClickListener(new MessageListAdapter.AvatarClickListener() {
      @Override public void avatarImgClick(String uid) {
        intentActivity(MemberInfoActivity.class, uid);
      }
    });
    RecycleViewItemClickSupport.addTo(recyclerView)
        .setOnItemClickListener(new RecycleViewItemClickSupport.OnItemClickListener() {
          @Override
          public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
            // In room mode, the first tap collects a message through the dialog and sends it into
            // the room for this user; once sent, selectedPosition becomes 0 and later taps take
            // the else branch.
            if (chatRoom != null && selectedPosition == -1) {
              // The tapped record is kept, as the list may be reloaded while the dialog is open.
              final ChatRecordModel chatRecordModel = chatRecords.get(position);
              DialogUi dialogUi = new DialogUi(MessageActivity.this);
              dialogUi.showIosDialog(getString(2131820987), getString(2131820986),
                      getString(2131820974), new DialogUi.CallBack() {
                        @Override
                        public void callBack(String result) {
                          String uid = chatRecordModel.getUid();
                          // The dialog result is sent as a room message to the tapped user before
                          // the chat opens.
                          MessageController.sendRoomMessage(uid, chatRoom,
                                  result);
                          int unread = ChatRecordDao.getInstance().countUnread(chatRecordModel.getUid());
                          openChat(uid, unread);
                          selectedPosition = 0;
                        }
                      });
            } else {
              // The bounds check skips a position that no longer fits the list, for example after
              // a reload has shrunk it.
              if (position >= 0 && chatRecords.size() > 0 && position < chatRecords.size()) {
                ChatRecordModel chatRecordModel = chatRecords.get(position);
                String uid = chatRecordModel.getUid();
                int unread = ChatRecordDao.getInstance().countUnread(chatRecordModel.getUid());
                openChat(uid, unread);
              }
            }
          }
        });

    RecycleViewItemClickSupport.addTo(recyclerView)
        .setOnItemLongClickListener(new RecycleViewItemClickSupport.OnItemLongClickListener() {
          @Override public boolean onItemLongClicked(RecyclerView recyclerView, final int position, View v) {

            showDeleteDialog(position);

            return true;
          }
        });
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    finishActivity();
  }

  @Override protected void deInitUIandEvent() {

  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Pairs with registerMessageReceiver in initEvent; Android throws when unregistering a
    // receiver that was never registered, so initEvent must have run.
    unregisterReceiver(messageReceiver);
    RecycleViewItemClickSupport.removeFrom(recyclerView);
  }

  @Override protected void onResume() {
    super.onResume();
    // Reloads each time the screen comes back, so read marks and deletions made elsewhere show up.
    requestReload();
    updateAdapter();
  }

  /**
   * Creates the adapter only if none exists yet; otherwise it hands the existing adapter the same
   * chatRecords list.
   */
  private void updateAdapter() {
    if (chatRecordAdapter == null) {
      chatRecordAdapter = new MessageListAdapter(this, chatRecords);
      recyclerView.setAdapter(chatRecordAdapter);
    } else {
      chatRecordAdapter.setChatRecords(chatRecords);
    }
  }

  private void registerMessageReceiver() {
    messageReceiver = new MessageReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("receive_message");
    registerReceiver(messageReceiver, filter);
  }

  private void fetchBroadcaster(final String uid) {
    // 如果uid等于admin跳过
    if (uid.equals("9999") || uid.equals("10000")) {
      return;
    }

    ApiService.getInstance().fetchChatUserInfo(uid, new ResponseCallback() {
      @Override public void onSuccess(String result) {
        // Saves only a parsed result whose result code is 0; any other response is ignored, and no
        // failure callback is overridden here.
        BroadcasterInfoResult resultObject = JsonUtil.fromJson2(result, BroadcasterInfoResult.class);
        if (resultObject != null && resultObject.getResult() == 0) {
          Broadcaster data = resultObject.getData();
          SimpleBroadcaster broadcaster = new SimpleBroadcaster(data);
          // Once the peer is stored, the next reload finds it and skips the request.
          BroadcasterDao.getInstance().saveBroadcaster(broadcaster);
        }
      }
    });
  }

  // 读取成功，消除未读数
  private void openChat(String uid, int unread) {
    // The uid goes under "intend_data", and the room model, when present, goes under its own key.
    Intent intent = new Intent(MessageActivity.this, ChatActivity.class);
    if (uid != null) {
      intent.putExtra("intend_data", uid);
    }
    if (chatRoom != null) {
      intent.putExtra("com_framework_app_UI_2_UI_KEY_OBJECT", chatRoom);
    }
    startActivity(intent);

    // The conversation is marked read right after the chat starts, then the list is redrawn with
    // the new read state.
    ChatRecordDao.getInstance().markReadByUid(uid);
    chatRecordAdapter.notifyDataSetChanged();

    // Tells receivers how many messages were just read: with unread 3, a "read_message" broadcast
    // carries 3, and nothing is sent when unread is 0.
    if (unread > 0) {
      Intent intentBC = new Intent();
      intentBC.setAction("read_message");
      intentBC.putExtra("intend_data", unread);
      sendBroadcast(intentBC);
    }
  }

  private void showDeleteDialog(int position) {
    // The record and uid are captured now, and the delete later removes that record object rather
    // than an index.
    final ChatRecordModel chatRecordModel = chatRecords.get(position);
    final String uid = chatRecordModel.getUid();

    final String[] items = {"Delete"};
    AlertDialog.Builder listDialog = new AlertDialog.Builder(MessageActivity.this);
    listDialog.setTitle("select");
    listDialog.setItems(items, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // The in-memory list is updated first so the row disappears, then the stored conversation
        // for the uid is deleted.
        chatRecords.remove(chatRecordModel);

        chatRecordAdapter.notifyDataSetChanged();

        ChatRecordDao.getInstance().deleteByUid(uid);
      }
    });
    listDialog.show();
  }

  class MessageReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      // requestReload only posts a message, so setChatRecords still sees the old list here. The
      // fresh data arrives when doHandler runs and calls notifyDataSetChanged, while the view
      // jumps to the first row at once.
      if (intent.getAction().equals("receive_message")) {
        requestReload();
        chatRecordAdapter.setChatRecords(chatRecords);
        recyclerView.scrollToPosition(0);
      }
    }
  }

}
