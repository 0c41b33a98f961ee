/*
 * A RecyclerView adapter listing users, each with an avatar, nickname, an "ID:" line and two
 * buttons. Taps on the info and action buttons pass that user's uid and nickname to two separate
 * optional listeners, which are read at tap time and can be set after binding. The action button
 * is hidden only when both the current broadcaster and the listed user have auth value 2. setUsers
 * swaps the list without any notify call, so nothing redraws until the caller notifies the
 * adapter.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.User;
import com.obnotro.lane.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * The constructor always replaces this empty list, so a null argument makes getItemCount
     * throw.
     */
    private List<User> users = new ArrayList<>();
    private Context context;
    private OnUserClickListener userClickListener;
    private OnActionClickListener actionListener;

    public UserListAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a UserViewHolder.
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        final User user = users.get(position);
        // A null entry is skipped, so its row keeps whatever a previous bind left in the recycled
        // views.
        if (user != null) {
            // A null or empty portrait shows the fallback drawable; otherwise the portrait url is
            // loaded.
            if(!TextUtils.isEmpty(user.getPortrait())){
                GlideUtils.loadIfNotEmpty(context, user.getPortrait(),userViewHolder.avatar);
            }else {
                userViewHolder.avatar.setImageResource(R.drawable.no_avatar_bg);
            }
            userViewHolder.nickname.setText(user.getNickname());
            // For example, uid 1024 is shown as "ID:1024".
            userViewHolder.uid.setText("ID:"+user.getUid());
            // Each lambda captures this row's user, so a tap reports the user bound at that time,
            // not one read again from the list.
            userViewHolder.infoButton.setOnClickListener(v -> {
                if(userClickListener != null){
                    userClickListener.onUserClick(user.getUid(),  user.getNickname());
                }
            });
            userViewHolder.actionButton.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onActionClick(user.getUid(), user.getNickname());
                }
            });
            // Both branches set visibility, so a recycled row never keeps a hidden button from
            // another user.
            if (MyApplication.getBroadcaster().getAuth() == 2 && user.getAuth() == 2) {
                userViewHolder.actionButton.setVisibility(View.GONE);
            } else {
                userViewHolder.actionButton.setVisibility(View.VISIBLE);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.item_tools_userlist,
                parent, false));
    }

    public void setUserClickListener(OnUserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nickname;
        private TextView uid;
        private ImageView infoButton;
        private ImageView actionButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            uid = itemView.findViewById(R.id.tv_uid);
            infoButton = itemView.findViewById(R.id.iv_info);
            actionButton = itemView.findViewById(R.id.item_action);
        }
    }

    /**
     * Receives the uid and nickname of the user whose info button was tapped.
     */
    public interface OnUserClickListener {
        void onUserClick(int uid, String nickname);
    }
    /**
     * Receives the uid and nickname of the user whose action button was tapped.
     */
    public interface OnActionClickListener {
        void onActionClick(int uid, String nickname);
    }

    public void setActionListener(OnActionClickListener actionListener) {
        this.actionListener = actionListener;
    }
}
