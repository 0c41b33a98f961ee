/*
 * Runs the one-to-one chat screen with the user whose uid arrives in the "intend_data" extra.
 * History is read from ChatRecordDao into the shared chatRecords list, ten rows at a time, and
 * shown through ChatRecordAdapter. New and outgoing records are added to the same list. Network
 * callbacks, image uploads and LiveKit events are all posted as Message objects to uiHandler, and
 * doHandler handles each by its what code. A broadcast receiver registered in onResume and removed
 * in onPause tracks incoming messages and send results. Most handlers check isActive, which goes
 * true in initUIandEvent and false in finish, before touching views.
 */
package com.obnotro.lane.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonSyntaxException;
import com.photoview.ImagePagerActivity;
import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.chatroom.utils.StartActivityHelper;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.ChatRecordAdapter;
import com.obnotro.lane.adapter.PageAdapter;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.dialog.ActionSheetDialog;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.ChatRecord;
import com.obnotro.lane.entity.ExtraEntity;
import com.obnotro.lane.entity.Gifts;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.entity.MessageBase;
import com.obnotro.lane.entity.Page;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.TakePhotosManager;
import com.obnotro.lane.model.gift.GiftManager;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.BitmapUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.view.ShapeTextView;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Screen for one conversation, built on MessageChatActivity. The parent supplies uiHandler,
 * broadcaster, deposit and the request and limit helpers used here.
 */
public class ChatActivity extends MessageChatActivity {

    /**
     * Request codes that onActivityResult matches. Only RESULT_PICK_VIDEO is passed to
     * startActivityForResult in this class.
     */
    private static final int RESULT_CAPTURE_IMAGE = 100;
    private static final int RESULT_PICK_VIDEO = 901;
    private static final int RESULT_PICK_IMAGE = 200;
    @BindView(R.id.img_user)
    ImageView img_user;
    @BindView(R.id.txt_nickname)
    TextView txt_nickname;
    @BindView(R.id.img_package)
    ImageView img_package;
    @BindView(R.id.back_img)
    ImageView topBarBackImg;
    @BindView(R.id.video_chat)
    ImageView videoChatBtn;
    @BindView(R.id.chat_alert_bar)
    LinearLayout bottomLayout;
    @BindView(R.id.giftBtn)
    ImageView giftBtn;
    @BindView(R.id.send_message_btn)
    ImageView sendBtn;
    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipe_container)
    SwipyRefreshLayout swipyRefreshLayout;
    @BindView(R.id.etSendmessage)
    EditText etSendmessage;
    @BindView(R.id.giftWrapLayout)
    LinearLayout giftWrapLayout;
    @BindView(R.id.toolbox_pagers_face)
    ViewPager toolbox_pagers_face;
    @BindView(R.id.giftChargeTv)
    TextView giftChargeTv;
    @BindView(R.id.gift_banlance)
    TextView banlanceTv;
    @BindView(R.id.face_dots_container)
    LinearLayout face_dots_container;
    @BindView(R.id.gift_bottom_layout)
    RelativeLayout giftbottomLayout;
    @BindView(R.id.rv_chat_quick_reply)
    RecyclerView rv_chat_quick_reply;
    @BindView(R.id.tv_quick)
    ShapeTextView tvQuick;

    @BindView(R.id.iv_room)
    ImageView iv_room;

    private String nickname;
    private String chatUid;

    /**
     * Index into quickReplies of the chosen quick reply. -1 means none, and sendTextMessage then
     * returns without sending when the input is blank.
     */
    private int selectedIndex = -1;//点击短语所在位置
    private ChatRecordAdapter chatAdapter;
    /**
     * Backing list of the chat adapter, kept oldest first. It is changed in place: older pages are
     * inserted at index 0 and new records are appended. The adapter is notified after each change.
     */
    private List<ChatRecord> chatRecords = new ArrayList<ChatRecord>();
    private MessageReceiver messageReceiver;

    /**
     * Set to true when the stored account or a broadcaster change reports auth 2. It lets the user
     * send pictures and videos without a valid membership.
     */
    private boolean isAuthed;
    private GiftManager giftManager;
    private TakePhotosManager takePhotosManager;

    /**
     * Quick-reply texts, loaded from one of two string arrays depending on the user's auth level.
     * Their order is the order of the positions handed back by PageAdapter.
     */
    String[] quickReplies;

    /**
     * True from initUIandEvent until finish. Asynchronous paths check it so they don't update the
     * list or views after the screen has closed.
     */
    public  boolean isActive = false;//页面是否存活

    /**
     * Chat-room data handed over by StartActivityHelper. When present, iv_room is shown as a way
     * back into the room.
     */
    ChatRoomModel chatRoomModel = null;


    @Override
    protected int layoutRes() {
        return R.layout.activity_chat_room;
    }

    /**
     * Main-thread dispatcher for everything posted to uiHandler. The codes come from LiveKit,
     * TakePhotosManager, the unlock and pay callbacks, the parent class and the paging trigger
     * 9900001.
     */
    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            // A private message only reloads unread rows when it belongs to this chat. Its target
            // id may carry the LiveKit uid prefix or be the bare uid.
            case LiveKit.MESSAGE_PRIVATE:
                io.rong.imlib.model.Message imMessage = (io.rong.imlib.model.Message) msg.obj;
                if (imMessage.getTargetId().equals(LiveKit.getUidprefix() + chatUid)
                        || imMessage.getTargetId().equals(chatUid)) {
                    loadMessagesFromDb();
                }
                break;
            case 104:
                showLongToast((String) msg.obj);
                break;
            // 80001 comes from a successful unlock and plays the video as the chat partner's.
            case 80001:
                MediaEntity videoEntity = (MediaEntity) msg.obj;
                openVideoPlayer(videoEntity.getUrl(), videoEntity.getCover(), broadcaster);
                break;
            // 80002 means the unlock call did not succeed. The user is asked to confirm before
            // payForVideo spends diamonds, and the negative button does nothing.
            case 80002:
                MediaEntity entity = (MediaEntity) msg.obj;
                DialogUtil.showConfirmDialog(
                        this,
                        getString(R.string.unlock_hint),
                        getString(R.string.server_message_15),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                payForVideo(entity);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                );
                break;
            // 80003 follows a successful payment. It closes the loading dialog, plays the video
            // and sends the partner a tips message saying it was unlocked.
            case 80003:
                DialogUtil.dismissLoading();
                MediaEntity videoUrlEntity = (MediaEntity) msg.obj;
                openVideoPlayer(videoUrlEntity.getUrl(), videoUrlEntity.getCover(), broadcaster);
                String info = getString(R.string.unlock_succeed_hint);
                MessageController.sendTipsMessage(chatUid, info);
                break;
            // The next four codes hand their payload to handlers that this class does not define.
            case 30304:
                handleSendGiftResult(msg);
                break;
            case 30302:
                handleBroadcasterInfo((String) msg.obj);
                break;
            case 30303:
                handleDepositResult((String) msg.obj);
                break;
            case 30305://显示提示信息
                DialogUtil.dismissLoading();
                showToastMSg(getString(R.string.request_invite_hint));
                break;
            case 30306:
                showSendFailure();
                break;
            // Upload finished: the image message is sent with both the local path and the uploaded
            // path.
            case TakePhotosManager.MESSAGE_UPDATE_AVATAR: {
                String filePath = msg.getData().getString("picpath");
                // Only paths that contain both a "/" and a "_" are sent. This is the same shape
                // that the error branch below cuts a message ID out of.
                if (filePath != null && (filePath.contains("/") && filePath.contains("_"))) {
                    String aliyunPath = msg.getData().getString("aliyunpath");
                    MessageController.sendImageMessage(chatUid, filePath, aliyunPath,
                            getString(R.string.send_picture_upload));
                }
                break;
            }
            // Upload failed: the optimistic record added by sendImageMessage is removed again.
            case TakePhotosManager.MESSAGE_UPDATE_ERR: {
                showToastMSg("Upload failed");
                // The default "/0_" keeps the substring call below from throwing when no path is
                // in the bundle. It yields the ID "0".
                String picPath = msg.getData().getString("picpath", "/0_");
                Logger.logInfo("af", "localPath" + picPath);
                // The message ID is the text between the last "/" and the last "_". For example,
                // "dir/m_12345_crop.png" gives "m_12345", which matches how BitmapUploadTask names
                // its file.
                String messageID = picPath.substring(picPath.lastIndexOf("/") + 1,
                        picPath.lastIndexOf("_"));
                // The search runs from the newest record backwards and removes only the first
                // match.
                for (int i = chatRecords.size() - 1; i >= 0; i--) {
                    if (chatRecords.get(i).getMessageID().equals(messageID)) {
                        chatRecords.remove(i);
                        break;
                    }
                }
                if (isActive) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
            break;
            // Paging request, sent by resetMessages and by pulling down from the top of the list.
            case 9900001:
                List<ChatRecord> recorders = new ArrayList<>();
                boolean isScollToButton = false;//是否滚动到底部
                // An empty list means the first load. It takes the 10 newest rows and scrolls to
                // the bottom afterwards.
                if (chatRecords.size() == 0) {//第一次加载
                    List<ChatRecord> tmpRecords = ChatRecordDao.getInstance().getLatestByUid(chatUid, 10L);
                    if (tmpRecords != null && tmpRecords.size() > 0) {
                        recorders.addAll(tmpRecords);
                    }
                    isScollToButton = true;
                } else {
                    // On later loads, the 10 rows before the id of the current oldest record are
                    // fetched, so each pull goes back one page.
                    recorders.addAll(ChatRecordDao.getInstance().getRecordsBefore(chatUid, 10L, chatRecords.get(0).getId()));
                }

                for (ChatRecord chatRecord : chatRecords) {
                    Logger.logInfo("ajfksdjfkdslf", chatRecord.toString());
                }

                // Returning here also leaves the refresh spinner running. That only matters once
                // the screen is closing.
                if (!isActive) {
                    return;
                }

                if (recorders.size() > 0) {
                    // The DAO order is not relied on: rows are sorted by id ascending so the page
                    // reads oldest first. The comparator never returns 0.
                    Collections.sort(recorders, new Comparator<ChatRecord>() {
                        @Override
                        public int compare(ChatRecord o1, ChatRecord o2) {
                            if (o1.getId() > o2.getId()) {
                                return 1;
                            } else {
                                return -1;
                            }
                        }
                    });
                    // Prepending keeps the existing records after the new page. For example, 15
                    // records plus an older page of 10 gives 25, with the former first record now
                    // at index 10.
                    chatRecords.addAll(0, recorders);
                    chatAdapter.setRecords(chatRecords);
                    chatAdapter.notifyDataSetChanged();
                }

                if (swipyRefreshLayout != null && !isFinishing()) {
                    swipyRefreshLayout.setRefreshing(false);
                }
                // The first load jumps to the last record. Later pages scroll to index 10, where
                // the previous top of the list now sits when a full page was added.
                if (chatRecords.size() > 0 && isScollToButton) {
                    swipeTarget.smoothScrollToPosition(chatRecords.size() - 1);
                } else if (chatRecords.size() > 10) {
                    swipeTarget.smoothScrollToPosition(10);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the list and triggers the first-load path of 9900001. It does nothing once isActive
     * is false.
     */
    private void resetMessages() {
        if (isActive) {
            chatRecords.clear();
            uiHandler.sendEmptyMessage(9900001);
        }
    }

    /**
     * Binds the adapter to chatRecords itself, so later changes to the list show up after each
     * notify.
     */
    private void initChatAdapter() {
        chatAdapter = new ChatRecordAdapter(this, chatRecords);
        swipeTarget.setAdapter(chatAdapter);
        chatAdapter.setListener(new ChatRecordAdapter.OnItemActionListener() {
            @Override
            public void onImageClick(int position) {
                openImagePager(position);
            }

            // Resends the record at this position. State 2 is set first, so the adapter can show
            // it before the send-result broadcast changes it again.
            @Override
            public void onResendClick(int position) {
                chatRecords.get(position).setSendState(2);
                String messageId = chatRecords.get(position).getMessageID();
                // The number after the last "_" of the message ID is reused as the send time. For
                // example, "m_12345" gives 12345. A non-numeric suffix makes parseLong throw.
                String timestamp = messageId.substring(chatRecords.get(position).getMessageID().
                        lastIndexOf("_") + 1);
                long time = Long.parseLong(timestamp);

                // Chat type 2 records are resent through the timed image path with the stored
                // message as the image. Every other type goes through sendMessageOfType.
                if (chatRecords.get(position).getChatType() == 2) {
                    MessageController.sendTimedImageMessage(chatUid,
                            getString(R.string.send_picture_upload),
                            chatRecords.get(position).getMessage(), time);
                } else {
                    MessageController.sendMessageOfType(
                            chatUid,
                            chatRecords.get(position).getChatType(),
                            chatRecords.get(position).getMessage(),
                            time
                    );
                }
            }

            @Override
            public void onVideoClick(int position) {
                Logger.logInfo("videoClick", chatRecords.get(position).getExtra());
                // The video data is stored as JSON twice over: the record's extra parses to an
                // ExtraEntity, and that entity's own extra parses to a MediaEntity. Either parse
                // failing ends the click quietly.
                ExtraEntity extraEntity = JsonUtil.fromJson2(
                        chatRecords.get(position).getExtra(),
                        ExtraEntity.class
                );
                if (extraEntity == null) {
                    return;
                }
                Logger.logInfo("videoClick", chatRecords.get(position).toString());
                MediaEntity videoEntity = JsonUtil.fromJson2(extraEntity.getExtra(), MediaEntity.class);
                if (videoEntity == null) {
                    return;
                }
                if (chatRecords.get(position).getChatType() == 1
                        || !videoEntity.isLocked()) {
                    // Chat type 1 is the own message, so the own video.
                    openVideoPlayer(videoEntity.getUrl(), videoEntity.getCover(),
                            chatRecords.get(position).getChatType() == 1 ? MyApplication.getBroadcaster() : broadcaster);
                } else {
                    unlockVideo(videoEntity);
                }
            }
        });
    }

    /**
     * Listens for two actions: "receive_message" reloads unread rows and "send_message_OUT"
     * updates a send state. A new receiver is created on every call, and onPause unregisters the
     * current one.
     */
    private void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_message");
        filter.addAction("send_message_OUT");
        registerReceiver(messageReceiver, filter);
    }

    /**
     * Gaining focus on the input scrolls to the newest message and hides the quick-reply list, so
     * the keyboard does not cover the latest record.
     */
    private void setupInputFocusListener() {
        etSendmessage.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (chatRecords.size() > 0) {
                                swipeTarget.smoothScrollToPosition(chatRecords.size() - 1);
                            }
                            rv_chat_quick_reply.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    /**
     * Tapping a gift in the GiftManager grid goes to sendGift with that gift.
     */
    private void setupGiftListener() {
        giftManager.setiGridViewClickListener(new GiftManager.IGridViewClickListener() {
            @Override
            public void onGridViewClick(Gifts gift) {
                sendGift(gift);
            }
        });
    }

    /**
     * Looks only at the newest record. It has no effect on an empty list or when that record's
     * extra is not the "tag_chat_robot" tag.
     */
    private void refreshRobotMessage() {
        if (chatRecords.size() == 0) {
            return;
        }
        ChatRecord currentChat = chatRecords.get(chatRecords.size() - 1);
        String extra = currentChat.getExtra();
        if (extra != null && extra.equals("tag_chat_robot")) {
            currentChat.setMessage(currentChat.getMessage());
        }
    }

    /**
     * Appends every unread record of this chat. Each one is marked read (state 1) and saved first,
     * so a later call does not add it again.
     */
    private void loadMessagesFromDb() {
        List<ChatRecord> unreadChats = ChatRecordDao.getInstance().listUnreadByUid(chatUid);
        if (unreadChats != null && unreadChats.size() > 0) {
            for (ChatRecord chat : unreadChats) {
                chat.setReadState(1);
                ChatRecordDao.getInstance().updateRecord(chat);
                chatRecords.add(chat);
            }
            chatAdapter.notifyDataSetChanged();
        }

        // The scroll sits in try/catch. It runs even when nothing new was added, keeping the view
        // at the bottom after any receive broadcast.
        try {
            if (chatRecords.size() != 0) {
                swipeTarget.smoothScrollToPosition(chatRecords.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the broadcaster request for the chat partner. It then reads the stored "account" JSON
     * to seed deposit and isAuthed until broadcaster callbacks replace them.
     */
    private void loadAccountInfo() {
        try {
            requestBroadcasterInfo(chatUid);
            String accountJson = FileUtil.readPrivateFile("account");
            if (!TextUtils.isEmpty(accountJson)) {
                Broadcaster broadcaster = JsonUtil.fromJson2(accountJson, Broadcaster.class);
                if (broadcaster != null) {
                    deposit = broadcaster.getDeposit();
                    if (broadcaster.getAuth() == 2) {
                        isAuthed = true;
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     */
    private void sendTextMessage() {

        // Trimmed input text wins over the quick reply. The quick-reply text at selectedIndex is
        // used only when the input is blank.
        String message = null;

        if (!TextUtils.isEmpty(etSendmessage.getText().toString().trim())) {
            message = etSendmessage.getText().toString().trim();
        } else {
            if (selectedIndex == -1) return;
            message = quickReplies[selectedIndex];
        }
        if (TextUtils.isEmpty(message)) {
            showToastMSg(getResources().getString(R.string.chat_editer));
            return;
        }

        // A send is refused only when neither RtmManager nor the RongIMClient connection is up. In
        // that case an RTM login with the saved token is started and the text is not queued.
        if ((!RtmManager.getInstance().isConnected()
                && (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED))) {
            showToastMSg(getResources().getString(2131820934));
            RtmManager.getInstance().loginWithSavedToken();
            return;
        }

        if (!isAuthed) {
            refreshRobotMessage();
        }

        // A nonzero limit blocks the send except in the 10000–10002 chats or for user 10000. Only
        // limit 29 explains itself with the recharge dialog; any other nonzero value drops the
        // message silently.
        int limitType = getMessageSendLimit();
        if (limitType != 0
                && !chatUid.equals("10000") && !chatUid.equals("10001") && !chatUid.equals("10002")
                && !MyApplication.getInstance().getUid().equals("10000")) {
            if (limitType == 29) {
                showRechargeDialog(getString(R.string.money_chongzhi_hint));
            }
        } else {
            // The per-user send counter in SharePreUtil is first raised to the count of type-one
            // records in the database and then incremented. For example, stored 3 with 5 rows
            // becomes 6. The 10000–10002 chats are not counted.
            if (!chatUid.equals("10000") && !chatUid.equals("10001") && !chatUid.equals("10002")) {
                int total = SharePreUtil.getInstance().getIntOrZero("send_msg_count"
                        + MyApplication.getInstance().getUid());
                int actualNum = ChatRecordDao.getInstance().countTypeOneRecords();
                if (total < actualNum) {
                    total = actualNum;
                }
                total = total + 1;
                SharePreUtil.getInstance().putInt("send_msg_count"
                        + MyApplication.getInstance().getUid(), total);
            }
            // The returned record is appended at once, before any send-result broadcast sets its
            // state.
            onChatRecordReceived(MessageController.sendTextMessage(chatUid, message));
            clearInput();
        }

        // The input is cleared on every path that gets past the empty and connection checks,
        // including a blocked send.
        etSendmessage.setText("");
    }

    /**
     * 显示图片选择器
     */
    private void showPhotoPicker() {
        // Both options reset the target file name to "sendimg.png" before handing off to
        // TakePhotosManager. The result comes back through onActivityResult.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.addSheetItem("" + getResources().getString(R.string.take_picture_label),
                ActionSheetDialog.ButtonColor.Blue, new ActionSheetDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        takePhotosManager.initImageName("sendimg.png");
                        takePhotosManager.takePhotoEvent(null);
                    }
                });
        actionSheetDialog.addSheetItem("" + getResources().getText(R.string.select_picture_label),
                ActionSheetDialog.ButtonColor.Blue, new ActionSheetDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        takePhotosManager.initImageName("sendimg.png");
                        takePhotosManager.openGalleryEvent(null);
                    }
                });
        actionSheetDialog.show();
    }

    @OnClick(R.id.back_img)
    public void backPressEvent() {
        finish();
    }

    /**
     * Shared handler for the bound views. Some are listed by their numeric view id, and the switch
     * cases must use the same ids to be reached.
     */
    @OnClick({
            R.id.send_message_btn, 2131296922, R.id.etSendmessage, R.id.video_chat,
            2131296924, 2131297030, R.id.giftBtn, 2131296422, R.id.gift_bottom_layout,
            R.id.img_user, R.id.txt_nickname
    })
    public void btnClickListener(View view) {
        switch (view.getId()) {
            case R.id.send_btn://发送
                sendTextMessage();
                break;

            case 2131296922://发送图片
                rv_chat_quick_reply.setVisibility(View.GONE);
                closeIMEWithoutFocus(etSendmessage);
                // Sending pictures is allowed with a valid membership, an authed account, in the
                // 10000 chat or for user 10000. Otherwise the recharge dialog is shown.
                if ((MyApplication.getInstance() != null && MyApplication.getInstance().getIsValid() == 1)
                        || isAuthed
                        || chatUid.equals("10000")
                        || MyApplication.getInstance().getUid().equals("10000")
                ) {
                    showPhotoPicker();
                } else {
                    showRechargeDialog(getString(R.string.money_chongzhi_hint));
                }
                break;
            case R.id.video_chat_btn://拨打视频
                closeIMEWithoutFocus(etSendmessage);
                requestChat();
                break;

            case 2131296924://发送视频
                closeIMEWithoutFocus(etSendmessage);
                // Same rule as for pictures, except that the 10000 chat alone does not grant it.
                if ((MyApplication.getInstance() != null && MyApplication.getInstance().getIsValid() == 1)
                        || isAuthed
                        || MyApplication.getInstance().getUid().equals("10000")
                ) {
                    startActivityForResult(new Intent(this, SelectVideoActivity.class), RESULT_PICK_VIDEO);
                } else {
                    showRechargeDialog(getString(R.string.money_chongzhi_hint));
                }
                break;

            case 2131297030:
                rv_chat_quick_reply.setVisibility(View.GONE);
                showMoreOptions();
                break;

            case R.id.gift_btn://礼物按钮
                rv_chat_quick_reply.setVisibility(View.GONE);
                closeIMEWithoutFocus(etSendmessage);
                giftbottomLayout.setVisibility(View.VISIBLE);
                break;
            case 2131296422:
                closeIMEWithoutFocus(etSendmessage);
                openAccount(chatUid);
                break;
            case R.id.grift_bottom_layout:
                giftbottomLayout.setVisibility(View.GONE);
                break;
            case R.id.img_user://聊天人头像
            case R.id.txt_nickname://聊天人昵称
                // The profile page opens for any partner except uids 9999 and 10000.
                if (!chatUid.equals("9999")) {
                    if (!chatUid.equals("10000")) {
                        Intent intent = new Intent(this, MemberInfoActivity.class);
                        intent.putExtra("intend_data", chatUid);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the image viewer over every image message in the chat, not just the tapped one. The
     * start index is converted from a list position to an index among images only.
     */
    private void openImagePager(int position) {
        List<String> imageUriLists = new ArrayList<>();
        int count = 0;
        int realPosition = 0;
        for (ChatRecord chatRecord : chatRecords) {
            if (chatRecord.getExtra() == null) {
                continue;
            }
            ExtraEntity extraEntity = JsonUtil.fromJson2(chatRecord.getExtra(), ExtraEntity.class);
            if (extraEntity == null) {
                continue;
            }
            // Records count as images only when their extra parses to an ExtraEntity of type
            // IMAGE. Records without an extra, or whose extra fails to parse, are skipped.
            if (extraEntity.getMessageType() == MessageController.MsgType.IMAGE) {
                imageUriLists.add(chatRecord.getMessage());
                // Matching is by message text, so when two images share a path, the last one
                // becomes the start index. With no match, the viewer opens at index 0.
                if (chatRecord.getMessage().equals(chatRecords.get(position).getMessage())) {
                    realPosition = count;
                }
                ++count;
            }
        }
        String[] urls = new String[count]; //图片的url数组
        imageUriLists.toArray(urls);
        Intent intent = new Intent(ChatActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", realPosition);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Paired with onResume. The receiver and StaticUtil.cachedName only hold this chat while the
     * screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StaticUtil.cachedName = "";
        MessageReceiver receiver = this.messageReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerMessageReceiver();
        StaticUtil.cachedName = chatUid;
        rv_chat_quick_reply.setVisibility(View.GONE);
        // The room shortcut is hidden again once the chat-room screen is no longer running.
        if (!ChatRoomActivity.isActivityRun) {
            iv_room.setVisibility(View.GONE);
        }
    }

    @Override
    protected void deInitUIandEvent() {

    }

    /**
     * Undoes what initUIandEvent attached. The handler is removed from LiveKit, the gift manager
     * is released, and isActive is cleared so pending callbacks stop touching the list.
     */
    @Override
    public void finish() {
        super.finish();
        StaticUtil.cachedName = "";
        LiveKit.removeEventHandler(uiHandler);
        giftManager.release();
        isActive = false;
    }

    @Override
    protected void initEvent() {
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top loads more. It reuses the paging message, which fetches
                // rows older than the first record.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    uiHandler.sendEmptyMessage(9900001);
                }
            }
        });
        giftChargeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAccount(chatUid);
            }
        });
    }

    /**
     * Sets up the screen. chatUid must be read first because almost every later step uses it, and
     * isActive must be true before resetMessages, which does nothing otherwise.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initUIandEvent() {
        initStatusBar();
        chatUid = getIntent().getStringExtra("intend_data");
        nickname = getIntent().getStringExtra("nickname");
        txt_nickname.setText(nickname);
        // 设定RecyclerView的布局方式为线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        swipeTarget.setLayoutManager(layoutManager);
        // Lifting a finger on the list hides the quick replies and the keyboard. Returning false
        // leaves scrolling and item clicks working.
        swipeTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        rv_chat_quick_reply.setVisibility(View.GONE);
                        closeIMEWithoutFocus(etSendmessage);
                        break;
                    }
                }
                return false;
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftWrapLayout.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        // GiftManager renders the gift pager, page dots and balance into these views.
        // onGiftsLoaded later fills it with data.
        giftManager = new GiftManager(this);
        giftManager.setLayoutResource(toolbox_pagers_face, face_dots_container, banlanceTv, giftChargeTv);

        isActive = true;
        initChatAdapter();
        // The account file is read 500 ms after setup rather than inline.
        new Handler().postDelayed(
                () -> loadAccountInfo(),
                500L);
        setupInputFocusListener();
        // 系统人物默认显示
        if (chatUid.equals("9999")) {
            nickname = getString(R.string.system_personage);
            txt_nickname.setText(nickname);
            img_user.setImageResource(R.mipmap.logo);
            bottomLayout.setVisibility(View.GONE);
            // 直接聊天的工作人员
        } else if (chatUid.equals("10000")) {
            nickname = getString(R.string.online_personages);
            txt_nickname.setText(nickname);
            img_user.setImageResource(2131623955);
            videoChatBtn.setEnabled(false);
            giftBtn.setEnabled(false);
        } else {
            // Other partners start with the cached nickname and portrait, when a portrait is
            // cached. onBroadcasterUpdated replaces them and refreshes the cache.
            SimpleBroadcaster simpleBroadcaster = BroadcasterDao.getInstance().findByUid(chatUid);
            if (simpleBroadcaster != null && simpleBroadcaster.getPortrait() != null) {
                nickname = simpleBroadcaster.getNickname();
                txt_nickname.setText(nickname);
                GlideUtils.loadIfNotEmpty(ChatActivity.this, simpleBroadcaster.getPortrait(), img_user);
            }
        }

        setupGiftListener();
        loadRequestTimes();
        // Upload results from TakePhotosManager come back through uiHandler as
        // MESSAGE_UPDATE_AVATAR or MESSAGE_UPDATE_ERR.
        takePhotosManager = new TakePhotosManager(this, uiHandler);
        LiveKit.addEventHandler(uiHandler);
        // The handler is registered before the first page is requested, so private messages
        // arriving during the load are also handled.
        resetMessages();
        //获取聊天室传过来的数据
        chatRoomModel = (ChatRoomModel) StartActivityHelper.getTransactionSerializable_1(this);
        // The room shortcut shows whenever room data came in. It only gets a click action when the
        // chat-room screen is running at this moment.
        if (chatRoomModel != null) {
            iv_room.setVisibility(View.VISIBLE);
            if (ChatRoomActivity.isActivityRun) {
                iv_room.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StartActivityHelper.jumpActivity(ChatActivity.this, ChatRoomActivity.class, chatRoomModel);
                    }
                });
            }
        } else {
            iv_room.setVisibility(View.GONE);
        }

        // Users with auth 2 get the chat_replies set; everyone else gets chat_replies_auth.
        if (MyApplication.getInstance() != null) {
            if (MyApplication.getInstance().getAuth() == 2) {
                quickReplies = getResources().getStringArray(R.array.chat_replies);
            } else {
                quickReplies = getResources().getStringArray(R.array.chat_replies_auth);
            }
        }


        List<Page> pages = new ArrayList<>();

        for (int i = 0; i < quickReplies.length; i++) {
            Page page = new Page();
            page.setSelect(false);
            page.setText(quickReplies[i]);
            pages.add(page);
        }

        rv_chat_quick_reply.setVisibility(View.GONE);

        rv_chat_quick_reply.setLayoutManager(new LinearLayoutManager(getActivity));
        PageAdapter pageAdapter = new PageAdapter(pages, getActivity);
        rv_chat_quick_reply.setAdapter(pageAdapter);
        // Picking a reply sends it at once through sendTextMessage. That works because the list is
        // only visible while the input is empty.
        pageAdapter.setOnPageSelectedListener(new PageAdapter.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                pageAdapter.notifyDataSetChanged();
                selectedIndex = position;
                sendTextMessage();
                rv_chat_quick_reply.setVisibility(View.GONE);
            }
        });

        // 判断是否有输入框，有输入框显示回复按钮
        tvQuick.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(View.GONE);

        tvQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rv_chat_quick_reply.setVisibility(View.VISIBLE);
                pageAdapter.notifyDataSetChanged();
                closeIMEWithoutFocus(etSendmessage);


            }
        });
        etSendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_chat_quick_reply.setVisibility(View.GONE);
            }
        });

        etSendmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty input shows the quick-reply button; any text swaps it for the send
                // button and hides the reply list.
                if (TextUtils.isEmpty(s)) {
                    tvQuick.setVisibility(View.VISIBLE);
                    sendBtn.setVisibility(View.GONE);
                } else {
                    tvQuick.setVisibility(View.GONE);
                    sendBtn.setVisibility(View.VISIBLE);
                    rv_chat_quick_reply.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result is ignored, so the cases below can read data for picked items.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // A captured photo is found by joining the manager's image directory and file name.
            case RESULT_CAPTURE_IMAGE:
                String filepath = takePhotosManager.getImageName();
                sendImageMessage(takePhotosManager.getImagePath() + "/" + filepath);
                break;
            case RESULT_PICK_IMAGE:
                // A gallery pick arrives as a content URI, which TakePhotosManager turns into a
                // file path before sending.
                Uri uri = data.getData();
                String path = takePhotosManager.getFilePath(uri);
                sendImageMessage(path);
                break;
            case RESULT_PICK_VIDEO://选择视频
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // SelectVideoActivity hands back the chosen video as a MediaEntity under
                    // "video".
                    MediaEntity videoEntity = (MediaEntity) bundle.get("video");
                    if (videoEntity != null) {
                        sendVideoMessage(videoEntity);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the image in the chat before uploading it. The record is built with chat type 1 from
     * the same MessageBase, so its message ID matches the crop file name used for the upload.
     */
    private void sendImageMessage(String imagePath) {
        MessageBase messageBase = MessageController.buildMessageBase(
                MessageController.MsgType.IMAGE,
                imagePath
        );
        ChatRecord chatRecord = MessageController.toChatRecord(chatUid, messageBase, 1);
        onChatRecordReceived(chatRecord);
        // The file is decoded downsampled, and BitmapUploadTask compresses it off the main thread.
        Bitmap bitmap = BitmapUtil.decodeSampledFile(imagePath);
        new BitmapUploadTask(bitmap, messageBase.getMessageID()).execute("");
    }

    /**
     * Video messages are sent by MessageController and appended right away, with no upload step
     * here.
     */
    private void sendVideoMessage(MediaEntity videoEntity) {
        ChatRecord chatRecord = MessageController.sendMediaMessage(chatUid, videoEntity);
        onChatRecordReceived(chatRecord);
    }

    /**
     * Writes the bitmap to "<chatDir>/<messageID>_crop.png" in the background. On success it
     * starts the upload from the main thread.
     */
    class BitmapUploadTask extends AsyncTask<String, Integer, Boolean> {
        private Bitmap bitmap;
        private String cropPath;

        private BitmapUploadTask(Bitmap bitmap, String messageID) {
            this.bitmap = bitmap;
            cropPath = StaticUtil.chatDir + "/" + messageID + "_crop.png";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            DialogUtil.dismissLoading();
            // Boolean.TRUE.equals also covers the null returned after an exception, so a failed
            // write shows the read-failure toast.
            if (Boolean.TRUE.equals(result)) {
                takePhotosManager.UploadImageAvatar(cropPath);
            } else {
                showToastMSg("File read failed");
            }
        }

        /**
         * Passes 500 through to BitmapUtil.compressToFile and returns its result.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                return BitmapUtil.compressToFile(bitmap, cropPath, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Clears the input only while the screen is not finishing.
     */
    public void clearInput() {
        if (null != etSendmessage) {
            if (!isFinishing()) {
                etSendmessage.setText("");
            }
        }
    }

    /**
     * Common sink for records that are sent or selected here. It appends, notifies the adapter and
     * scrolls to the new last item.
     */
    @Override
    public void onChatRecordReceived(ChatRecord chatRecord) {
        chatRecords.add(chatRecord);
        chatAdapter.notifyDataSetChanged();
        if (chatRecords.size() != 0) {
            swipeTarget.smoothScrollToPosition(chatRecords.size() - 1);
        }
    }

    /**
     * Ignored after finish. Otherwise the grid is filled and the balance label is set from the
     * app-wide deposit.
     */
    @Override
    public void onGiftsLoaded(List<Gifts> giftsList) {
        if (!isActive) {
            return;
        }
        giftManager.setGiftsData(giftsList);
        if (MyApplication.getInstance() != null) {
            banlanceTv.setText(String.valueOf(MyApplication.getInstance().getDeposit()));
        }
    }

    @Override
    public void onBroadcasterChanged(Broadcaster broadcaster) {
        // isAuthed is only ever raised here, never cleared. The deposit and balance label follow
        // every change.
        if (broadcaster.getAuth() == 2) {
            isAuthed = true;
        }
        deposit = broadcaster.getDeposit();
        banlanceTv.setText(String.valueOf(deposit));
    }

    /**
     * Refreshes the header from the partner's profile and caches it in BroadcasterDao.
     * initUIandEvent reads that cache on the next open.
     */
    @Override
    public void onBroadcasterUpdated(Broadcaster broadcaster) {
        if (broadcaster == null || !isActive) {
            return;
        }
        // The video-call button stays visible only when exactly one side has auth 2. These checks
        // read the inherited broadcaster field rather than the parameter.
        if (MyApplication.getInstance().getAuth() == 2 && this.broadcaster.getAuth() == 2) {
            videoChatBtn.setVisibility(View.INVISIBLE);
        } else if (MyApplication.getInstance().getAuth() != 2 && this.broadcaster.getAuth() != 2) {
            videoChatBtn.setVisibility(View.INVISIBLE);
        }
        nickname = broadcaster.getNickname();
        txt_nickname.setText(nickname);
        // A badge is shown only for valid accounts at level 1 or 2. Any other level or an invalid
        // account hides it.
        if (broadcaster.getIsValid() == 1) {
            img_package.setVisibility(View.VISIBLE);
            if (broadcaster.getLevel() == 1) {
                img_package.setImageResource(R.mipmap.chat_liebao);
            } else if (broadcaster.getLevel() == 2) {
                img_package.setImageResource(R.mipmap.chat_huanbao);
            } else {
                img_package.setVisibility(View.GONE);
            }
        } else {
            img_package.setVisibility(View.GONE);
        }


        // The portrait is skipped for uid 10000, which keeps the fixed image set in
        // initUIandEvent, and after the activity is destroyed.
        if (!ChatActivity.this.isDestroyed() && !TextUtils.isEmpty(broadcaster.getUid())
                && !broadcaster.getUid().equals("10000")) {
            GlideUtils.loadIfNotEmpty(ChatActivity.this, broadcaster.getPortrait(), img_user);
        }
        SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster(broadcaster);
        BroadcasterDao.getInstance().saveBroadcaster(simpleBroadcaster);
    }

    /**
     * The sent-gift callback passes the new balance text, which replaces the label directly.
     */
    @Override
    public void onGiftSent(String gifttime, Gifts gift) {
        banlanceTv.setText(gifttime);
    }

    /**
     * Asks the server to unlock a locked video. Every outcome is posted to uiHandler: result 0
     * plays it (80001), any other reply offers payment (80002), and a request failure shows a
     * toast (104).
     */
    private void unlockVideo(MediaEntity videoEntity) {
        Logger.logInfo("视频解锁", "mid:" + videoEntity.getUrl() + "|uid:" + chatUid);
        ApiService.buildHeaders().inviteUser(
                String.valueOf(videoEntity.getUid()),
                chatUid,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Map<String, ?> bundle) {
                        Logger.logInfo("视频解锁", "错误");
                        uiHandler.obtainMessage(104, getString(2131820935)).sendToTarget();
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        Logger.logInfo("视频解锁", responseBody);
                        BaseResult unlockResult = JsonUtil.fromJson2(responseBody, BaseResult.class);
                        if (unlockResult != null && unlockResult.getResult() == 0) {//解锁成功
                            uiHandler.obtainMessage(80001, videoEntity).sendToTarget();
                        } else {//解锁失败
                            uiHandler.obtainMessage(80002, videoEntity).sendToTarget();
                        }
                    }
                }
        );
    }

    private void payForVideo(MediaEntity videoEntity) {
        // A deposit below 5 sends the user to the account page instead of calling the server.
        if (MyApplication.getInstance() != null && MyApplication.getInstance().getDeposit() < 5) {
            Intent intent = new Intent(this, AccountActivity.class);
            intent.putExtra("total_inpour", MyApplication.getInstance().getTotalInpour());
            startActivity(intent);
            return;
        }
        // Pays for the video as a "video" diamond gift from this chat to the video's owner. Result
        // 0 leads to 80003; any other result shows the server's message, and an unparseable reply
        // shows a fixed error.
        ApiService
                .buildHeaders()
                .sendDiamondGift(
                        "video",
                        String.valueOf(chatUid),
                        String.valueOf(videoEntity.getUid()),
                        videoEntity.getDiamonds(),
                        new ResponseCallback() {
                            @Override
                            public void onFailure(Map<String, ?> bundle) {
                                uiHandler.obtainMessage(104, getString(2131820935)).sendToTarget();
                            }

                            @Override
                            public void onSuccess(String responseBody) {
                                BaseResult baseResult = JsonUtil.fromJson2(responseBody, BaseResult.class);
                                if (baseResult != null && baseResult.getResult() == 0) {//支付成功
                                    uiHandler.obtainMessage(80003, videoEntity).sendToTarget();
                                } else if (baseResult != null) {//失败
                                    uiHandler.obtainMessage(104, baseResult.getMessage()).sendToTarget();
                                } else {
                                    uiHandler.obtainMessage(104, getString(2131820935)).sendToTarget();
                                }
                            }
                        }
                );
    }

    /**
     * The owner decides whose profile the player shows: the partner for received videos and the
     * current user for one's own.
     */
    private void openVideoPlayer(String videoUrl, String thumbUrl, Broadcaster owner) {
        Intent intent = new Intent(ChatActivity.this, VideoViewPlayActivity.class);
        intent.putExtra("intend_data", videoUrl);
        intent.putExtra("thumbnail", thumbUrl);
        intent.putExtra("broadcaster", owner);
        startActivity(intent);
    }

    /**
     * Skipped once the activity is destroyed. Confirming opens VipActivity with "0", and
     * cancelling only closes the dialog.
     */
    protected void showRechargeDialog(String message) {
        if (!isDestroyed()) {
            DialogUtil.showConfirmDialog(
                    this,
                    null,
                    message,
                    (dialog, which) -> {
                        intentActivity(VipActivity.class, "0");
                    },
                    (dialog, which) -> {
                    }
            );
        }
    }

    /**
     * Tied to the activity's lifecycle through registerMessageReceiver and onPause, and works on
     * chatRecords directly.
     */
    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.logInfo("RecvMessageRecever——action", action);
            // Any received message triggers a reload. loadMessagesFromDb only reads unread rows
            // for this chat, so other chats add nothing.
            if (action.equals("receive_message")) {
                loadMessagesFromDb();
            } else if (action.equals("send_message_OUT")) {
                if (intent.getStringExtra("uid").equals(chatUid)) {
                    if (!isActive) {
                        return;
                    }
                    Logger.logInfo("RecvMessageRecever", "消息发送成功");
                    // The newest record with the broadcast "msgid" takes the "state" extra, which
                    // defaults to 0 when absent. Only that first match is updated.
                    for (int i = chatRecords.size() - 1; i >= 0; i--) {
                        if (intent.getStringExtra("msgid") != null
                                && chatRecords.get(i).getMessageID() != null
                                && chatRecords.get(i).getMessageID().equals(intent.getStringExtra("msgid"))) {
                            chatRecords.get(i).setSendState(intent.getIntExtra("state", 0));
                            break;
                        }
                    }
                    chatAdapter.notifyDataSetChanged();
                    if (chatRecords.size() != 0) {
                        swipeTarget.smoothScrollToPosition(chatRecords.size() - 1);
                    }
                }
            }
        }
    }

}
