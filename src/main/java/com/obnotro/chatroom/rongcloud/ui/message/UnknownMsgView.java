/*
 * Fallback row view. It inflates a fixed placeholder layout once in its constructor, and
 * setContent ignores the message, so every message shown with it looks the same.
 */
package com.obnotro.chatroom.rongcloud.ui.message;

import com.obnotro.chatroom.R;
import android.content.Context;
import android.view.LayoutInflater;

import com.obnotro.lane.rongcloud.ui.message.BaseMsgView;

import io.rong.imlib.model.MessageContent;

public class UnknownMsgView extends BaseMsgView {
    public UnknownMsgView(Context context) {
        super(context);

        LayoutInflater.from(getContext())
                .inflate(R.layout.rc_item_unknown_msg, this);
    }

    @Override
    public void setContent(MessageContent content) {

    }

}
