/*
 * Base screen for a one-to-one chat with another user, held in broadcaster and broadcasterUid,
 * covering video-call requests, gift sending, reporting and blocking. Network calls run through
 * ApiService, and their callbacks do not act directly: they post the raw response to uiHandler
 * under a numeric code. Subclasses route those messages to handleBroadcasterInfo,
 * handleDepositResult or handleSendGiftResult, which parse the JSON, update shared state and
 * notify them through the abstract hooks. The balance in deposit is shared by the call and gift
 * paths, and requestChat first needs broadcaster set by a successful handleBroadcasterInfo.
 */
package com.obnotro.lane.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.obnotro.lane.R;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.ChatRecord;
import com.obnotro.lane.entity.Gifts;
import com.obnotro.lane.entity.MessageBase;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.dialog.ActionSheetDialog;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.SendGiftResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class MessageChatActivity extends BaseActivity {

    /**
     * Chat partner, set only by handleBroadcasterInfo; requestChat refuses to call while it is
     * null.
     */
    protected Broadcaster broadcaster;
    protected String broadcasterUid;
    /**
     * Current user's balance; -1 means not loaded yet, so fetchDepositThenCall fetches it before a
     * call instead of comparing against the sentinel.
     */
    protected int deposit=-1;

    /**
     * Kept as a field so the report item listener can dismiss the dialog it belongs to.
     */
    private AlertDialog dialog;

    private void fetchDepositThenCall() {
        // Network path: the loading indicator shown here is dismissed in handleDepositResult,
        // which then starts the call itself.
        if (deposit == -1) {
            DialogUtil.showDefaultLoading(this);
            ApiService.getInstance().fetchDefault(new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> error) {
                    uiHandler.obtainMessage(30305).sendToTarget();

                }

                @Override
                public void onSuccess(String res) {
                    uiHandler.obtainMessage(30303, res).sendToTarget();
                }
            });
        } else {
            startVideoCall();
        }
    }

    /**
     * Only a partner with auth 2 has a price; for anyone else chargeValues stays 0, so any loaded
     * balance of 0 or more passes the check below.
     */
    private void startVideoCall() {
        int chargeValues = 0;
        if (broadcaster.getAuth() == 2) {
            chargeValues = broadcaster.getChargeValues();
            // A priced partner with no positive charge cannot be called at all, so this stops
            // before the balance check.
            if (chargeValues <= 0) {
                showToastMSg(getString(R.string.request_charge_time));
                return;
            }
        }
        // Example: deposit 50 and chargeValues 60 gives the top-up dialog, whose confirm button
        // opens AccountActivity; deposit 60 starts the call.
        if (deposit < chargeValues) {
            DialogUtil.showConfirmResDialog(this, R.string.reminder, R.string.no_balance,
                    (dialog, which) -> intentActivity(AccountActivity.class, "0"),
                    (dialog, which) -> {
                    });
        } else {
            Intent it = new Intent(this, CallingChatActivity.class);
            // The calling screen receives the partner both as a uid string and as the serialized
            // Broadcaster in the bundle.
            it.putExtra("remote_user", broadcaster.getUid());
            Bundle bundle = new Bundle();
            bundle.putSerializable("Object_data", broadcaster);
            it.putExtras(bundle);
            it.putExtra("tOK_edsx_Mode", "AES-128-XTS");
            it.putExtra("xdL_encr_key_", "");
            startActivity(it);
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void preAttachEvent() {
    }

    @Override
    protected void initUIandEvent() {
    }

    @Override
    protected void deInitUIandEvent() {
    }

    /**
     * 消息发送时的限制，本地验证
     *
     */
    protected int getMessageSendLimit() {
        // This local current-user object shadows the partner field; the code below reads both, as
        // broadcaster and this.broadcaster.
        Broadcaster broadcaster = MyApplication.getBroadcaster();
        // Limits apply when there is no current user, or when the user lacks auth 2, has a VIP end
        // time already past and an isValid value other than 1.
        if (broadcaster == null || (broadcaster.getAuth() != 2 && broadcaster.getVipEndTime() < new Date().getTime() && broadcaster.getIsValid() != 1)) {
            // The per-user counter is stored under "send_msg_count" plus the uid, and a null user
            // counts as 0 so the key is never built from null.
            int i = broadcaster == null ? 0 : SharePreUtil.getInstance().getIntOrZero("send_msg_count" + broadcaster.getUid());
            // Returns 29 once 10 messages are reached, e.g. a stored count of 10 blocks the send
            // and 9 continues to the record check.
            if (i >= 10) {
                return 29;
            }
            if (this.broadcaster != null) {
                // Second check, made only when a partner is set: the count from
                // countTypeOneRecords, with the same limit of 10.
                int count = ChatRecordDao.getInstance().countTypeOneRecords();
                Logger.logInfo("发送消息的数量：", String.valueOf(count));
                if (count >= 10) return 29;
            }
        } else {
            // An unrestricted user gets 30 only when both the user and the partner have auth 2;
            // every other case returns 0, meaning no limit.
            if (this.broadcaster != null && this.broadcaster.getAuth() == 2 && broadcaster.getAuth() == 2) return 30;
        }
        return 0;
    }

    @Override
    protected int layoutRes() {
        return 0;
    }

    public void loadRequestTimes() {
        try {
            String giftTime = SharePreUtil.getInstance().getStringValue("request_gift_time");
            String chargeTime = SharePreUtil.getInstance().getStringValue("request_charge_time");
            if (!TextUtils.isEmpty(giftTime)) {
                Long.valueOf(giftTime);
            }
            if (!TextUtils.isEmpty(chargeTime)) {
                Long.valueOf(chargeTime);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void showReportDialog() {
        final String[] items = getResources().getStringArray(R.array.report_list);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String nickName = broadcaster != null ? broadcaster.getNickname() : "";
        builder.setTitle(getResources().getString(R.string.report) + nickName);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int index) {
                // The confirmation toast appears before the request is sent, and again when the
                // server answers with success.
                showToastMSg(getResources().getString(R.string.report_done));
                MessageChatActivity.this.dialog.dismiss();
                if (broadcaster != null && !TextUtils.isEmpty(broadcaster.getUid())) {
                    // The chosen item's display text, not its index, is sent as the report reason.
                    ApiService.getInstance().reportUser(broadcaster.getUid(), items[index], new ResponseCallback() {
                        @Override
                        public void onSuccess(String res) {
                            showToastMSg(getResources().getString(R.string.report_done));
                        }

                        @Override
                        public void onFailure(Map<String, ?> errorMap) {
                        }
                    });
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 加载可供选择的菜单：举报或拉黑等
     */
    public void showMoreOptions() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
        sheetDialog.builder();
        sheetDialog.setCancelable(false);
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.addSheetItem("" + getResources().getString(R.string.report), ActionSheetDialog.ButtonColor.Gray, which -> showReportDialog());
        sheetDialog.addSheetItem("" + getResources().getString(R.string.join_black), ActionSheetDialog.ButtonColor.Gray, which -> {
            if (broadcaster != null && !TextUtils.isEmpty(broadcaster.getUid())) {
                // The result goes to a MessageChatCallback that holds this activity.
                ApiService.getInstance().blockUser(broadcaster.getUid(), new MessageChatCallback(MessageChatActivity.this));
            }
        });
        sheetDialog.setTextColor(getResources().getColor(R.color.blue));
        sheetDialog.show();
    }

    public void openAccount(String state) {
        Intent intent = new Intent(this, AccountActivity.class);
        intent.putExtra("intend_data", "0");
        // The caller's state is passed under the "broadcaster" extra, beside the fixed "0" under
        // "intend_data".
        intent.putExtra("broadcaster", state);
        startActivity(intent);
    }

    public void requestBroadcasterInfo(String uid) {
        broadcasterUid = uid;
        ApiService.getInstance().fetchChatUserInfo(broadcasterUid, new ResponseCallback() {
            @Override
            public void onSuccess(String res) {
                Logger.logInfo("gift", "gift4" + res);
                uiHandler.obtainMessage(30302, res).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> errorMap) {
                // Failure posts code 104 with a ready-made error text instead of the response
                // body.
                uiHandler.obtainMessage(104, getString(R.string.send_failed)).sendToTarget();
            }
        });
    }

    protected void handleBroadcasterInfo(String res) {
        // A null parse result or a nonzero result code leaves the current partner unchanged and
        // skips onBroadcasterUpdated.
        BroadcasterInfoResult infoResult = JsonUtil.fromJson2(res, BroadcasterInfoResult.class);
        if (infoResult != null && infoResult.getResult() == 0) {
            broadcaster = infoResult.getData();
            SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster(broadcaster);
            // The partner is also stored in reduced form through BroadcasterDao.
            BroadcasterDao.getInstance().saveBroadcaster(simpleBroadcaster);
            onBroadcasterUpdated(broadcaster);
        }
        // Runs whether or not the parse succeeded, and only when the application-wide gift list
        // has at least one entry.
        if (MyApplication.getInstance().getGifts2() != null && MyApplication.getInstance().getGifts2().size() > 0) {
            onGiftsLoaded(MyApplication.getInstance().getGifts2());
        }
        if (MyApplication.getBroadcaster() != null) {
            // Taking the balance from the current user here lets a later requestChat skip the
            // deposit fetch.
            deposit = MyApplication.getBroadcaster().getDeposit();
        }
    }

    public void requestChat() {
        if (broadcaster == null) {
            // Partner data has not arrived yet, so there is nothing to call.
            showToastMSg("1__" + getResources().getString(R.string.request_charge_time));
            return;
        }
        // Blocks calling oneself, compared by uid against broadcasterUid.
        if (SharePreUtil.getInstance().getUserId().equals(broadcasterUid)) {
            showToastMSg(getResources().getString(R.string.join_broadcasting));
            return;
        }
        fetchDepositThenCall();
    }

    protected void showSendFailure() {
        showToastMSg(getResources().getString(R.string.send_failed));
        DialogUtil.dismissLoading();
    }

    public void sendGift(final Gifts gifts) {
        // Only onSuccess is overridden; the quantity is always "1".
        ApiService.getInstance().sendGift(String.valueOf(gifts.getUid()), broadcasterUid, "1", new ResponseCallback() {
            @Override
            public void onSuccess(String res) {
                Message message = new Message();
                message.what = 30304;
                message.obj = res;
                Bundle bundle = new Bundle();
                // The gift is stored as JSON in the message data so that handleSendGiftResult can
                // rebuild it beside the server response in obj.
                bundle.putString("gift", JsonUtil.toJson2(gifts));
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
        });
    }

    protected void handleDepositResult(String msg) {
        // Dismisses the indicator shown by fetchDepositThenCall before anything else, so it closes
        // on both success and failure.
        DialogUtil.dismissLoading();
        BroadcasterInfoResult infoResult = JsonUtil.fromJson2(msg, BroadcasterInfoResult.class);
        if (infoResult != null && infoResult.getResult() == 0) {
            deposit = infoResult.getData().getDeposit();
            // The freshly fetched current user replaces the application-wide copy before the call
            // starts, then subclasses receive it.
            MyApplication.saveBroadcaster(infoResult.getData());
            startVideoCall();
            onBroadcasterChanged(infoResult.getData());
        } else {
            showToastMSg(getString(R.string.failed_reason));
        }
    }

    protected void handleSendGiftResult(Message msg) {
        SendGiftResult sendGiftResult = JsonUtil.fromJson2((String) msg.obj, SendGiftResult.class);
        if (sendGiftResult != null) {
            // The position of default does not matter in a Java switch, so result code 8 still
            // reaches its own case below.
            switch (sendGiftResult.getResult()) {
                case 0:
                    // gifts is null when the bundled JSON fails to parse; the chat record is then
                    // skipped, but the toast, balance update and onGiftSent still run.
                    Gifts gifts = JsonUtil.fromJson2(msg.getData().getString("gift"), Gifts.class);
                    if (gifts != null) {
                        MessageBase base = MessageController.buildGiftMessageBase(getString(R.string.ms_receive_gift, gifts.getName(), gifts.getDiamonds()), gifts.getIcon(), sendGiftResult.getData().getTime());
                        // The gift text and icon are written to the chat history as a record for
                        // broadcasterUid and handed to the subclass.
                        onChatRecordReceived(MessageController.recordMessage(broadcasterUid, base, true));
                    }
                    showToastMSg(getResources().getString(R.string.gift_send_success));
                    deposit = sendGiftResult.getData().getDeposit();
                    onGiftSent(String.valueOf(deposit), gifts);
                    break;
                default:
                    showToastMSg(sendGiftResult.getMessage());
                    break;
                case 8:
                    // Result 8 offers a top-up: confirming opens AccountActivity, cancelling does
                    // nothing.
                    DialogUtil.showConfirmResDialog(this, R.string.reminder, R.string.gift_no_deposit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intentActivity(AccountActivity.class, "0");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    break;
            }
        } else {
            showToastMSg(getString(R.string.send_failed));
        }
    }

    /**
     * Called from handleBroadcasterInfo with the application-wide gift list when it is not empty.
     */
    public abstract void onGiftsLoaded(List<Gifts> gifts2);

    /**
     * Called after a successful deposit fetch with the refreshed current-user data.
     */
    public abstract void onBroadcasterChanged(Broadcaster broadcaster);

    /**
     * Receives the gift record just written to the chat history.
     */
    protected abstract void onChatRecordReceived(ChatRecord chatRecord);

    /**
     * Receives the new balance as text and the gift that was sent, which may be null.
     */
    public abstract void onGiftSent(String deposit, Gifts gift);

    /**
     * Called with the partner just parsed in handleBroadcasterInfo, after it was stored through
     * BroadcasterDao.
     */
    public abstract void onBroadcasterUpdated(Broadcaster broadcaster);
}
