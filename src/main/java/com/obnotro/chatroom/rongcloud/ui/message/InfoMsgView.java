/*
 * Chat-row view for IM information notifications: the constructor inflates a layout resource into
 * this view and finds the name and text views, and setContent fills them from the message.
 */
package com.obnotro.chatroom.rongcloud.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnotro.lane.rongcloud.ui.message.BaseMsgView;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

public class InfoMsgView extends BaseMsgView {

    private TextView username;
    private TextView infoText;

    public InfoMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(2131493053, this);
        username = view.findViewById(2131297152);
        infoText = view.findViewById(2131296629);
    }

    @Override
    public void setContent(MessageContent content) {
        // Content must be an InformationNotificationMessage carrying user info, or the cast or the
        // getName call fails.
        InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) content;
        UserInfo userInfo = informationNotificationMessage.getUserInfo();
        username.setText(userInfo.getName());
        infoText.setText(informationNotificationMessage.getMessage());
    }
}
