/*
 * Holds chat records in the order they were added and shows each one as a bubble, choosing one of
 * two layouts from the record's chat type. addMessage appends a record and redraws the list.
 * getItemViewType passes the chat type to onCreateViewHolder, which inflates the matching layout,
 * and onBindViewHolder sets the message text.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.ChatRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页对话列表Adapter
 *
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChatRecord> messages = new ArrayList<>();

    private LayoutInflater inflater;


    public ChatMessageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Appends at the end and calls notifyDataSetChanged, so every visible row is rebound for each
     * new message.
     */
    public void addMessage(ChatRecord chatRecord) {
        this.messages.add(chatRecord);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getChatType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 uses the item_chat_message_me layout and type 1 uses item_chat_message_other. Any
        // other type returns null here.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_chat_message_me, parent, false);
            return new ChatViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_chat_message_other, parent, false);
            return new ChatViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatRecord message = messages.get(position);
        if (holder instanceof ChatViewHolder) {
            ChatViewHolder viewHolder = (ChatViewHolder) holder;
            viewHolder.textView.setText(message.getMessage());
        }
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ChatViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.chat_message);
        }
    }

}
