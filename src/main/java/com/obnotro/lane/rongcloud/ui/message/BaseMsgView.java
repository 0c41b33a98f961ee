/*
 * Gives every chat-room message row a common type, so a list can hold any subclass and fill each
 * row through the single setContent call.
 */
package com.obnotro.lane.rongcloud.ui.message;

import android.content.Context;
import android.widget.RelativeLayout;

import io.rong.imlib.model.MessageContent;

/**
 * Base of the chat-room message rows. Subclasses need a public (Context) constructor, since
 * ChatListAdapter creates them by reflection, and fill themselves in setContent.
 */
public abstract class BaseMsgView extends RelativeLayout {

    public BaseMsgView(Context context) {
        super(context);
    }

    public abstract void setContent(MessageContent content);
}
