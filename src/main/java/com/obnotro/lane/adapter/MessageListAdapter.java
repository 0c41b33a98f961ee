package com.obnotro.lane.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.entity.ExtraEntity;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.model.ChatRecordModel;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.StaticUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description:消息列表适配器
 */

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * The constructor replaces this list with the caller's reference, which may be null.
     * getItemCount treats null as empty.
     */
    private List<ChatRecordModel> chatRecords = new ArrayList<>();
    private Context context;
    private AvatarClickListener avatarClickListener;

    public MessageListAdapter(Context context, List<ChatRecordModel> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.chatRecords = list;
    }

    @Override
    public int getItemCount() {
        return chatRecords == null ? 0 : chatRecords.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;

        final ChatRecordModel record = chatRecords.get(position);

        // Reset before binding, so a recycled row never keeps the previous contact when the record
        // is null or no broadcaster is found.
        holder.avatarView.setImageResource(R.mipmap.ic_default_man);
        holder.nameText.setText("");

        if (record != null) {

            String text = record.getLastContent();

            // The extra JSON can override the preview text. messageType 2 and 15 map to fixed
            // string resources. A null parse result or any other type keeps getLastContent().
            if (record.getExtra() != null) {
                Log.e("MsgAdapter", "onBindViewHolder: " + record.getExtra());
                ExtraEntity entity = JsonUtil.fromJson2(record.getExtra(), ExtraEntity.class);

                if (entity != null && entity.getMessageType() == 2) {
                    text = context.getString(R.string.text_info_you_a_media);
                } else if (entity != null && entity.getMessageType() == 15) {
                    text = context.getString(R.string.text_out_msg_tip);
                }
            }

            holder.lastMessageText.setText(text);
            holder.timeText.setText(StaticUtil.formatMessageTime(context, record.getSendTime()));

            // The unread count is queried from ChatRecordDao on each bind rather than read from
            // the record.
            int unreadCount = ChatRecordDao.getInstance().countUnread(record.getUid());

            // The count text is set in both branches so a recycled badge never shows a stale
            // number.
            if (unreadCount > 0) {
                holder.unreadBadge.setVisibility(View.VISIBLE);
                holder.unreadCountText.setText("" + unreadCount);
            } else {
                holder.unreadCountText.setText("0");
                holder.unreadBadge.setVisibility(View.GONE);
            }

            String uid = record.getUid();

            // uid 9999 and 10000 get fixed labels and avatars and no avatar click listener.
            if (uid.equals("9999")) {
                holder.nameText.setText(R.string.text_support);
                holder.avatarView.setImageResource(R.mipmap.ic_default_support);
            } else if (uid.equals("10000")) {
                holder.nameText.setText(R.string.text_official_account);
                holder.avatarView.setImageResource(R.mipmap.ic_default_official);
            } else {

                // Other uids look up the stored broadcaster. If none is found, the defaults set
                // above remain.
                final SimpleBroadcaster broadcaster = BroadcasterDao.getInstance().findByUid(uid);
                Logger.logInfo("msglist", "uid:" + uid);

                if (broadcaster != null) {
                    Logger.logInfo("msglist", "uid1:" + broadcaster.toString());
                    holder.nameText.setText(broadcaster.getNickname());
                    // An empty portrait keeps the default avatar.
                    if (!TextUtils.isEmpty(broadcaster.getPortrait())) {
                        GlideUtils.loadIfNotEmpty(context, broadcaster.getPortrait(), holder.avatarView);
                    }
                }
                // Reports the record's uid, so the click works even when no broadcaster was found.
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (avatarClickListener != null) {
                            avatarClickListener.avatarImgClick(record.getUid());
                        }
                    }
                });
            }
        }

        // The status icon is always hidden.
        holder.statusIcon.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = inflater.inflate(R.layout.item_msg_list, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * Does not notify, so callers must refresh the view after swapping the list.
     */
    public void setChatRecords(List<ChatRecordModel> records) {
        this.chatRecords = records;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView lastMessageText;
        private TextView unreadCountText;
        private TextView nameText;
        private TextView timeText;
        private FrameLayout unreadBadge;
        private ImageView statusIcon;

        public MessageViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            unreadCountText = (TextView) itemView.findViewById(R.id.tv_msg_hint);
            nameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            lastMessageText = (TextView) itemView.findViewById(R.id.tv_message);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            LinearLayout parentLayout = (LinearLayout) itemView.findViewById(R.id.ll_parent);
            unreadBadge = (FrameLayout) itemView.findViewById(R.id.fl_msg_hint);
        }
    }

    public void setOnAvatarClickListener(AvatarClickListener listener) {
        this.avatarClickListener = listener;
    }

    public interface AvatarClickListener {
        void avatarImgClick(String uid);
    }
}
