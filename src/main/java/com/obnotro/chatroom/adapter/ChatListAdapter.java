/*
 * Keeps incoming message contents in arrival order and turns each one into a row view for a list
 * widget. For each position, getView asks LiveKit.getRegisterMessageView for the view class
 * registered for that message's class. It reuses the recycled view only when it is exactly that
 * class, and otherwise builds a new one through the class's public constructor that takes a
 * Context. It then passes the message to setContent; messages with no registered class get an
 * UnknownMsgView.
 */
package com.obnotro.chatroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnotro.chatroom.rongcloud.ui.message.UnknownMsgView;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rongcloud.ui.message.BaseMsgView;

import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {

    private ArrayList<MessageContent> msgList = new ArrayList<>();

    /**
     * Only appends to the list; the list widget does not redraw until notifyDataSetChanged is
     * called on this adapter.
     */
    public void addMessage(MessageContent message) {
        msgList.add(message);
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view handed back by the list must be a BaseMsgView, or this cast throws
        // ClassCastException.
        BaseMsgView baseMsgView = (BaseMsgView) convertView;
        MessageContent message = msgList.get(position);
        Class clazz = LiveKit.getRegisterMessageView(message.getClass());
        if (clazz == null) {
            // Unregistered message types get a fresh UnknownMsgView on every call, even when the
            // recycled view could be used.
            baseMsgView = new UnknownMsgView(parent.getContext());
        } else if ((baseMsgView == null) || (baseMsgView.getClass() != clazz)) {
            try {
                Class[] cargs = new Class[1];
                cargs[0] = Context.class;
                Constructor cons = clazz.getConstructor(cargs);
                Object[] args = new Object[1];
                args[0] = parent.getContext();
                baseMsgView = ((BaseMsgView) cons.newInstance(args));
            } catch (Exception e) {
                // Any reflection failure ends up here, such as a missing public Context
                // constructor or a constructor that throws; the original exception is not
                // attached.
                throw new RuntimeException("baseMsgView newInstance failed.");
            }
        }
        baseMsgView.setContent(message);

        return baseMsgView;
    }
}
