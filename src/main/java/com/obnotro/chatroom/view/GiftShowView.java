/*
 * Shows gift notifications one at a time as a queued banner. addGift appends a GiftMessage to
 * giftlist and starts the display only when the list was empty before. showGift fills the image
 * and texts, plays the show animation and, two seconds later, plays the hide animation. When the
 * hide animation ends, its handler hides the view, removes the shown message and starts the next
 * head of the list. The list therefore doubles as the queue, and its head is the message on
 * screen.
 */
package com.obnotro.chatroom.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.lane.R;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rongcloud.ui.message.GiftMessage;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftShowView extends LinearLayout {

    private Context context;
    private ImageView img_gift;
    private TextView txt_gift_msg;
    private TextView txt_user_msg;
    private TextView txt_gift_num;

    private Animation mHiddenAction;
    private Animation mShowAction;

    /**
     * Refers to this view itself, so the animation listener and the delayed Runnable can reach it.
     */
    private GiftShowView giftview;

    private List<GiftMessage> giftlist = new ArrayList<GiftMessage>();

    public GiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fu_chat_giftview, this);
        img_gift = findViewById(R.id.img_gift);
        txt_gift_msg = findViewById(R.id.txt_gift_msg);
        txt_user_msg = findViewById(R.id.txt_user_msg);
        txt_gift_num = findViewById(R.id.txt_gift_num);
        giftview = this;

    }


    /**
     * Animations are reloaded for each gift, so each message gets its own hide listener bound to
     * that message.
     */
    private void showGift(final GiftMessage giftmsg) {
        mShowAction = AnimationUtils.loadAnimation(context, R.anim.chatroom_giftview_show);
        mHiddenAction = AnimationUtils.loadAnimation(context, R.anim.chatroom_gift_hidden);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftview.setVisibility(GONE);
                // Removes by equality, so a message leaves the queue only once its hide animation
                // ends; the next message, if any, then starts.
                giftlist.remove(giftmsg);
                if (giftlist != null && giftlist.size() > 0) {
                    showGift(giftlist.get(0));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (!TextUtils.isEmpty(giftmsg.getImageUrl())) {
            GlideUtils.loadRaw(getContext(), giftmsg.getImageUrl(), img_gift);
        }
        txt_gift_msg.setText(String.valueOf(giftmsg.getGiftName()));
        txt_gift_num.setText(String.valueOf(giftmsg.getQuantity()));


        String name = giftmsg.getUserInfo().getName();
        String giftname = giftmsg.getGiftName();
        if (String.valueOf(giftmsg.getTouid()).equals(LiveKit.getUidprefix() + SharePreUtil.getInstance().getUserId())) {
            context.getString(R.string.gift_myself);
        }
        // A sender id equal to the uid prefix plus the local user id marks the local user, whose
        // name is replaced with the gift_myself string.
        if (giftmsg.getUserInfo().getUserId().equals(LiveKit.getUidprefix() + SharePreUtil.getInstance().getUserId())) {
            name = context.getString(R.string.gift_myself);
        }
        // Formats the sender name and the receiver name into the roommsg_sendgift_msg string.
        txt_user_msg.setText(String.format(context.getString(R.string.roommsg_sendgift_msg), name, giftmsg.getReceiverName()));
        giftview.setVisibility(VISIBLE);
        giftview.startAnimation(mShowAction);

        // The Handler binds to the calling thread's Looper, so this must run on the UI thread. The
        // view stays visible for 2000 ms before hiding starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                giftview.startAnimation(mHiddenAction);
            }
        }, 2000);

    }


    /**
     * 添加一条礼物信息
     */
    public void addGift(GiftMessage giftmsg) {
        giftlist.add(giftmsg);
        // A size of 1 means nothing was showing, so the display starts. Otherwise the message
        // waits until the earlier ones finish.
        if (giftlist != null && giftlist.size() == 1) {
            showGift(giftlist.get(0));
        }
    }


}
