/*
 * Chat-row view for gift messages: the constructor inflates a layout resource into this view, and
 * setContent writes a single line into the content view.
 */
package com.obnotro.chatroom.rongcloud.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnotro.lane.rongcloud.ui.message.BaseMsgView;
import com.obnotro.lane.rongcloud.ui.message.GiftMessage;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class GiftMsgView extends BaseMsgView {

    private TextView username;
    private TextView content;

    public GiftMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(2131493052, this);
        username = view.findViewById(2131297152);
        content = view.findViewById(2131296470);
    }

    @Override
    public void setContent(MessageContent content) {
        // Content must be a GiftMessage that carries user info, or the cast or the getName call
        // fails.
        GiftMessage giftMessage = (GiftMessage) content;
        UserInfo userInfo = giftMessage.getUserInfo();
        // The total is diamonds parsed as an int times quantity, formatted into a string resource.
        // For example, "20" and 3 give "60". Non-numeric diamonds throws NumberFormatException.
        String info = userInfo.getName() + " " + getContext().getResources().getString(2131820974) + " " + giftMessage.getReceiverName()
                + " : " + giftMessage.getGiftName() + " ( " + String.format(getResources().getString(2131820858),
                String.valueOf(Integer.parseInt(giftMessage.getDiamonds()) * giftMessage.getQuantity())) + " ) ";
        this.content.setText(info);
    }
}
