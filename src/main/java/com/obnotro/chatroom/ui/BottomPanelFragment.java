/*
 * Drives the chat room's bottom bar: a gift button slides a gift board in over the text input, the
 * board reports the chosen gift and count, and the send button checks the user's deposit before
 * asking the server to deliver the gift to the user set through setGiftToUser. If the deposit is
 * too low, a dialog offers to open AccountActivity. On a result code of 0 the gift is announced in
 * the room through LiveKit.sendMessage, the local deposit is replaced, and a 101 message makes
 * doHandler refresh the board. The chosen gift is kept in selectedGift and the count in the static
 * LiveKit.giftNum, so a board click must come before any send. onBackAction lets the host activity
 * close the board or the input panel before it handles back itself.
 */
package com.obnotro.chatroom.ui;

import com.obnotro.chatroom.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnotro.chatroom.model.ChatRoomUserModel;
import com.obnotro.lane.result.SendGiftResult;
import com.obnotro.chatroom.rongcloud.ui.widget.GiftBoard;
import com.obnotro.chatroom.rongcloud.ui.widget.InputPanel;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Gifts;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rongcloud.ui.message.GiftMessage;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

public class BottomPanelFragment  extends BaseFragment {

    @BindView(R.id.btn_center_panel)
    ViewGroup buttonPanel;
    @BindView(R.id.input_panel)
    InputPanel inputPanel;
    @BindView(R.id.btn_gift)
    ImageView btnGift;
    @BindView(R.id.giftboard)
    GiftBoard giftBoard;
    @BindView(R.id.gift_send)
    TextView gift_send;
    /**
     * Both are loaded in InitView; mShowAction reveals the gift board and mHiddenAction hides it,
     * and the visibility swap happens only when each animation ends.
     */
    private Animation mShowAction, mHiddenAction;
    /**
     * Recipient of sent gifts; it must be set through setGiftToUser before the send button is
     * pressed, because the send path reads its uid and nickname.
     */
    private ChatRoomUserModel giftToUser;
    /**
     * Stays null until the gift board reports a click, and the send button does nothing while it
     * is null.
     */
    private Gifts selectedGift = null;
    @Override
    protected int LayoutId() {
        return R.layout.fragment_bottom;
    }

    @Override
    protected void InitView(View view, Bundle savedInstanceState) {
        btnGift.setVisibility(View.VISIBLE);
        mShowAction = AnimationUtils.loadAnimation(getContext(), R.anim.activity_translate_in);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The board is shown and the input hidden only after the slide-in finishes; the
                // keyboard is closed so it does not stay over the board.
                giftBoard.setVisibility(View.VISIBLE);
                inputPanel.setVisibility(View.GONE);
                inputPanel.closeKeybord();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mHiddenAction = AnimationUtils.loadAnimation(getContext(), R.anim.activity_translate_out);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                inputPanel.setVisibility(View.VISIBLE);
                giftBoard.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftList();
            }
        });
        giftBoard.setOnGiftItemClickListener(new GiftBoard.OnGiftItemClickListener() {
            @Override
            public void onClick(Gifts gift,int giftNum) {
                selectedGift = gift;
                // The count is kept in the static LiveKit.giftNum rather than in a field, and the
                // cost check, the server request and the room message all read it from there.
                LiveKit.giftNum = giftNum;
            }
        });
        gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectedGift!=null){
                    // Total price in diamonds: for example, 3 gifts at 50 diamonds each cost 150,
                    // and a deposit of 120 is below that, so the buy dialog is shown instead of
                    // sending.
                    int cost = LiveKit.giftNum* selectedGift.getDiamonds();
                    if(MyApplication.getUserInfo().getDeposit()<cost){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.label_user_notice));
                        builder.setMessage(getString(R.string.error_deposit));
                        builder.setNegativeButton(getString(R.string.label_cancel),null);
                        builder.setPositiveButton(R.string.label_buy, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), AccountActivity.class);
                                intent.putExtra("intend_data","0");
                                startActivity(intent);
                            }
                        });
                        builder.show();
                    }else {
                        String giftUid = giftToUser.getUid();
                        // A uid containing a hyphen loses its first five characters before use, so
                        // "abcd-123" becomes "123"; the result must parse as an int for the room
                        // message below.
                        if (giftUid.contains("-")) {
                            giftUid = giftUid.substring(5);
                        }
                        final String finalGiftUid = giftUid;
                        // The host activity must be ChatRoomActivity, since its roomId is read
                        // through this cast.
                        ApiService.buildHeaders().sendRoomGift(finalGiftUid, String.valueOf(selectedGift.getUid()), String.valueOf(LiveKit.giftNum), String.valueOf(selectedGift.getDiamonds()), ((ChatRoomActivity) getActivity()).roomId, new ResponseCallback() {
                            @Override
                            public void onFailure(Map<String, ?> data) {
                                // A failed request is only logged; the deposit and the board stay
                                // unchanged.
                                Logger.logInfo("zzz", data.toString());
                            }

                            @Override
                            public void onSuccess(String data) {
                                SendGiftResult result = JsonUtil.fromJson2(data, SendGiftResult.class);
                                // Only a result code of 0 announces the gift, and selectedGift and
                                // LiveKit.giftNum are read as they stand when the response
                                // arrives, not when the request was sent.
                                if (result.getResult() == 0) {
                                    GiftMessage giftMessage = new GiftMessage(LiveKit.giftNum, selectedGift.getUid(), selectedGift.getIcon(), selectedGift.getName(), String.valueOf(selectedGift.getDiamonds()));
                                    giftMessage.setTouid(Integer.parseInt(finalGiftUid));
                                    // Announcement text is the sender nickname, the send_gift
                                    // text, " : ", the receiver nickname and the total, followed
                                    // by show_tip_money formatted with the total in brackets; for
                                    // 3 × 50 the total 150 appears in both places.
                                    String mess = MyApplication.getUserInfo().getNickname() + getString(R.string.send_gift) + " : " + giftToUser.getNickname() + (LiveKit.giftNum * selectedGift.getDiamonds()) + "(" + String.format(getResources().getString(R.string.show_tip_money), String.valueOf(LiveKit.giftNum * selectedGift.getDiamonds())) + ")";
                                    giftMessage.setAuth(String.valueOf(MyApplication.getAccountManager().getAuth()));
                                    giftMessage.setContent(mess);
                                    giftMessage.setReceiverName(giftToUser.getNickname());
                                    LiveKit.sendMessage(giftMessage);
                                    // The new deposit comes from the server response rather than
                                    // from subtracting the cost locally.
                                    MyApplication.getUserInfo().setDeposit(result.getData().getDeposit());
                                    // 101 is handled in doHandler, which refreshes the gift
                                    // board's account display.
                                    uiHandler.sendEmptyMessage(101);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void logic() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void doHandler(Message msg) {
        // Any other message code is ignored.
        if(msg.what == 101){
            giftBoard.refreshAccount();
        }
    }
    /**
     * Activity 监听返回事件
     * @return : true ： 拦截 ， 不再向Activity 其他 child 传递
     *
     */
    public boolean onBackAction() {
        // An open gift board is closed first with the slide-out animation; the input panel swaps
        // back in when that animation ends.
        if (giftBoard.getVisibility() == View.VISIBLE) {
            giftBoard.startAnimation(mHiddenAction);
            return true;
        }

        // Otherwise the input panel decides whether it consumes back, and false lets the activity
        // handle it.
        if (inputPanel.onBackAction()) {
            return true;
        }

        return false;
    }

    public void setGiftToUser(ChatRoomUserModel giftToUser) {
        this.giftToUser = giftToUser;
        // The recipient is also passed to the board, so giftBoard must already be bound when this
        // is called.
        giftBoard.setGiftToUser(giftToUser);
    }

    public void setInputPanelListener(InputPanel.InputPanelListener listener) {
        inputPanel.setPanelListener(listener);
    }

    public void showGiftList() {
        // The board becomes visible only when the animation ends, through mShowAction's listener.
        giftBoard.startAnimation(mShowAction);
    }
}
