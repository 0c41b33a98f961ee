/*
 * Fills a RecyclerView with a chat room's online list, where title rows and user rows share one
 * flat list of ChatRoomUserModel. An entry whose uid equals TITLE_UID is drawn as a title, with
 * its nickname as the heading text. Callers fill the list with clearData and aaddAllData and set
 * roomId and count; none of these notify the RecyclerView. User rows show the avatar and name and
 * mark the signed-in user. At positions at or beyond count they also show owner, mic and banned
 * marks, read from ChatRoomActivity. Taps on user rows and on the room id go to the CallBack.
 */
package com.obnotro.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.chatroom.R;
import com.obnotro.chatroom.model.ChatRoomUserModel;
import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomOnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_USER = 2;
    /**
     * Rows at positions below count hide every status mark. The default of -1 is below every
     * position, so all user rows get their marks.
     */
    private int count = -1;
    private String roomId;
    private List<ChatRoomUserModel> list = new ArrayList<>();
    private Context context;


    /**
     * Placeholder uid that getItemViewType uses to pick title rows.
     */
    public static final String TITLE_UID = "-1";

    /**
     * callBack may be null; in that case no click listeners are attached.
     */
    public ChatRoomOnlineAdapter(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatRoomUserModel item = list.get(position);
        // getUid must not be null here, or this throws NullPointerException.
        if (item.getUid().equals(TITLE_UID)) {
            return TYPE_TITLE;
        }
        return TYPE_USER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_room_item_online_title, parent, false);
            holder = new ViewHolderTitle(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_room_item_online_user, parent, false);
            holder = new ViewHolderUser(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderUser) {
            setUserItem(((ViewHolderUser) holder), position);
        } else if (holder instanceof ViewHolderTitle) {
            setTitleItem(((ViewHolderTitle) holder), position);
        }
    }

    private void setTitleItem(ViewHolderTitle holder, int position) {
        final ChatRoomUserModel item = list.get(position);
        // The room id shows only on a title at position 0, and only after setRoomId has been given
        // a non-null value. The else branch hides it again because holders are recycled.
        if (position == 0 && roomId != null) {
            holder.tvRoomId.setVisibility(View.VISIBLE);
            holder.tvRoomId.setText(roomId);
            if (callBack != null) {
                holder.tvRoomId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.onCilckRoomId();
                    }
                });
            }

        } else {
            holder.tvRoomId.setVisibility(View.GONE);
        }
        holder.tvTitle.setText((item.getNickname()));
    }

    private void setUserItem(ViewHolderUser holder, int position) {
        final ChatRoomUserModel item = list.get(position);
        if (callBack != null) {
            // The listener is set again on every bind and captures the current item, so a recycled
            // row reports the model it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onClick(item);
                }
            });
        }

        // default_my_avatar_male is the placeholder for this load.
        GlideUtils.loadSized(item.getPortrait(), holder.viewAvatar, R.drawable.default_my_avatar_male);

        holder.nameTv.setText(item.getNickname());

        String userId = SharePreUtil.getInstance().getUserId();
        // The uid is compared as a string with the value from SharePreUtil.getInstance().getUserId(). A match gets
        // the ivMy mark and the primary colour.
        if (String.valueOf(item.getUid()).equals(userId)) {
            holder.ivMy.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.ivMy.setVisibility(View.GONE);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.c_0f1444));
        }
        // With count 3, positions 0 to 2 hide the owner, mic and banned marks, and positions 3 and
        // up work them out below.
        if (position < count) {
            holder.ivOwner.setVisibility(View.GONE);
            holder.ivMic.setVisibility(View.GONE);
            holder.ivBanned.setVisibility(View.GONE);

        } else {
            // ChatRoomActivity.chatRoomModel is static and must be set before rows bind. The owner
            // mark appears when the uid equals the string form of its userId.
            if (item.getUid().equals(String.valueOf(ChatRoomActivity.chatRoomModel.getUserId()))) {
                holder.ivOwner.setVisibility(View.VISIBLE);
            } else {
                holder.ivOwner.setVisibility(View.GONE);
            }

            // context must be a ChatRoomActivity, or this cast throws ClassCastException.
            if (((ChatRoomActivity) context).isOnMic(item.getUid())) {
                holder.ivMic.setVisibility(View.VISIBLE);
            } else {
                holder.ivMic.setVisibility(View.GONE);
            }
            if (item.isGag()) {
                holder.ivBanned.setVisibility(View.VISIBLE);
            } else {
                holder.ivBanned.setVisibility(View.GONE);
            }
        }

    }


    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Appends after any existing entries; call clearData first to replace the list.
     */
    public void aaddAllData(List<ChatRoomUserModel> list) {
        this.list.addAll(list);
    }

    public void clearData() {
        this.list.clear();
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    class ViewHolderUser extends RecyclerView.ViewHolder {
        ImageView viewAvatar, ivMy, ivOwner, ivMic, ivBanned;
        TextView nameTv;

        public ViewHolderUser(View itemView) {
            super(itemView);
            viewAvatar = itemView.findViewById(R.id.ivHead);
            nameTv = itemView.findViewById(R.id.nameTv);
            ivMy = itemView.findViewById(R.id.ivMy);
            ivOwner = itemView.findViewById(R.id.ivOwner);
            ivMic = itemView.findViewById(R.id.ivMic);
            ivBanned = itemView.findViewById(R.id.ivBanned);
        }
    }

    class ViewHolderTitle extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvRoomId;


        public ViewHolderTitle(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvRoomId = itemView.findViewById(R.id.tvRoomId);
        }
    }

    /**
     * May be null; every bind checks it before attaching listeners.
     */
    private CallBack callBack;

    public interface CallBack {
        void onClick(ChatRoomUserModel model);

        void onCilckRoomId();
    }
}
