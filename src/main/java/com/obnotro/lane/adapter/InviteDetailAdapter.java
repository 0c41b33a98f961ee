/*
 * Lists invite records, each with an avatar, nickname, score, time and a sentence that depends on
 * whether the record carries a ranking reward. Records come from the constructor or from
 * setEntities. onCreateViewHolder inflates item_invite_detail, and onBindViewHolder fills each row
 * from the record at its position.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnotro.lane.R;
import com.obnotro.lane.entity.InviteDetailEntity;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.StaticUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 达到邀请数的记录Adapter
 *
 */
public class InviteDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteDetailEntity> entities = new ArrayList<>();
    private LayoutInflater inflater;

    public InviteDetailAdapter(Context context, List<InviteDetailEntity> entities) {
        this.context = context;
        this.entities = entities;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Takes the list by reference without notifying, so the caller has to refresh the view.
     */
    public void setEntities(List<InviteDetailEntity> entities) {
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        return this.entities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is created by onCreateViewHolder as this holder type, so the cast holds.
        InviteDetailViewHolder viewHolder = (InviteDetailViewHolder) holder;
        InviteDetailEntity detailEntity = this.entities.get(position);
        // A null record leaves the row showing what it was last bound to.
        if (detailEntity != null) {
            // With no portrait, the bundled default avatar is loaded instead, so a reused row
            // never keeps another record's picture.
            if (!TextUtils.isEmpty(detailEntity.getPortrait())) {
                GlideUtils.loadIfNotEmpty(context, detailEntity.getPortrait(), viewHolder.avatar);
            } else {
                Glide.with(this.context).load(Integer.valueOf(R.mipmap.default_avatar))
                        .into(viewHolder.avatar);
            }
            // Category 0 shows the no-reward text with only the nickname, in black. Any other
            // category fills the reward text with the nickname and value and shows it in dark red.
            if (detailEntity.getCategoryId() == 0) {
                String content = String.format(context.getString(R.string.tips_not_rank_reward),
                        detailEntity
                                .getNickname());
                viewHolder.contentView.setText(content);
                viewHolder.contentView.setTextColor(context.getResources().getColor(R.color
                        .text_black));
            } else {
                String content = String.format(context.getString(R.string.tips_rank_reward),
                        detailEntity
                                .getNickname(), "" +
                                detailEntity.getValue());
                viewHolder.contentView.setText(content);
                viewHolder.contentView.setTextColor(context.getResources().getColor(R.color
                        .txt_dark_red));
            }
            viewHolder.nicknameView.setText(detailEntity.getNickname());
            // Concatenating with an empty string turns the score into text.
            viewHolder.scoreView.setText("" + detailEntity.getScore());
            // createdAt goes through Long.valueOf and is shown as a full date and time to the
            // second by StaticUtil.formatTime.
            viewHolder.timeView.setText(StaticUtil.formatTime("yyyy-MM-dd HH:mm:ss", Long.valueOf(detailEntity
                    .getCreatedAt())));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_invite_detail, parent, false);
        return new InviteDetailViewHolder(view);
    }

    public static class InviteDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nicknameView, contentView, timeView, scoreView;

        public InviteDetailViewHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.invite_avatar);
            // The nickname view is looked up by the gift_item_name id within item_invite_detail.
            this.nicknameView = (TextView) itemView.findViewById(R.id.gift_item_name);
            this.contentView = (TextView) itemView.findViewById(R.id.content);
            this.timeView = (TextView) itemView.findViewById(R.id.time);
            this.scoreView = (TextView) itemView.findViewById(R.id.score);
        }
    }
}
