/*
 * Chat-row view for RoomMessage: the constructor inflates a layout resource into this view.
 * setContent picks the name line by message type and always renders the content through
 * EmojiManager.parse at the content view's text size.
 */
package com.obnotro.chatroom.rongcloud.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnotro.chatroom.utils.RoomConstantUtil;
import com.obnotro.lane.rongcloud.ui.controller.EmojiManager;
import com.obnotro.lane.rongcloud.ui.message.BaseMsgView;

import io.rong.imlib.model.MessageContent;

public class RoomMsgView extends BaseMsgView {

    private TextView username;
    private TextView content;

    public RoomMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(2131493054, this);
        username = view.findViewById(2131297152);
        content = view.findViewById(2131296470);
    }

    @Override
    public void setContent(MessageContent content) {
        RoomMessage roomMessage = (RoomMessage) content;
        // GAG_ON hides the name view, MY_DOWN_MIC shows the fixed RoomConstantUtil text as the
        // name, and any other type shows the sender's name, which needs user info on the message.
        // The type must be non-null because equals is called on it.
        if (roomMessage.getType().equals("GAG_ON")) {
            username.setVisibility(View.GONE);
            this.content.setText(EmojiManager.parse(roomMessage.getContent(),
                    this.content.getTextSize()));
        } else if (roomMessage.getType().equals("MY_DOWN_MIC")) {
            username.setText(RoomConstantUtil.MY_DOWN_MIC);
            this.content.setText(EmojiManager.parse(roomMessage.getContent(),
                    this.content.getTextSize()));
        } else {
            username.setText(roomMessage.getUserInfo().getName());
            this.content.setText(EmojiManager.parse(roomMessage.getContent(),
                    this.content.getTextSize()));
        }

    }
}
