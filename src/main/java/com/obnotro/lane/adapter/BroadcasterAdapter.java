/*
 * Shows a ranked list of broadcasters, starting at the fourth entry of the list it is given, with
 * a rank number, nickname and avatar per row. The constructor and updateData both drop the first
 * three entries, so the adapter position and the shown rank differ by three, and click callbacks
 * report positions in the shortened list. RecyclerView inflates rows from item_rank_list in
 * onCreateViewHolder and fills them in onBindViewHolder. A click listener must be set before rows
 * bind to take effect.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.BannersEntity;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.view.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜主播列表Adapter
 *
 */
public class BroadcasterAdapter extends RecyclerView.Adapter<BroadcasterAdapter.BroadcasterViewHolder> {

    /**
     * Each adapter keeps the context it was constructed with.
     */
    private Context context;
    /**
     * Stays empty unless the list passed in has more than three entries. Otherwise it holds a
     * subList view of that list from index 3 on, so it shares storage with the caller's list.
     */
    private List<Broadcaster> broadcasters = new ArrayList<>();

    public BroadcasterAdapter(Context context, List<Broadcaster> broadcasters) {
        if (broadcasters.size() > 3) {
            this.broadcasters = broadcasters.subList(3, broadcasters.size());
        }
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return broadcasters.size();
    }

    /**
     * Replaces the rows only when the new list has more than three entries and keeps the old rows
     * otherwise. bannerList is not read, and this method does not tell RecyclerView to redraw.
     */
    public void updateData(List<Broadcaster> broadcasters, List<BannersEntity> bannerList) {
        if (broadcasters.size() > 3) {
            this.broadcasters = broadcasters.subList(3, broadcasters.size());
        }
    }

    @Override
    public BroadcasterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_rank_list, parent, false);
        return new BroadcasterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BroadcasterViewHolder holder, final int position) {
        final String nickname = this.broadcasters.get(position).getNickname();
        holder.nicknameView.setText(nickname);
        // Position 0 is the fourth entry of the full list, so the rank shown is position + 4; for
        // example, position 2 shows rank 6.
        holder.rankView.setText(String.valueOf(position + 4));
        GlideUtils.loadIfNotEmpty(context, this.broadcasters.get(position).getPortrait(), holder
                .avatar);
        // The click handler is attached only when a listener exists at bind time, and it reports
        // the position within the shortened list, not the full one.
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class BroadcasterViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nicknameView;
        ShapeTextView rankView;
        LinearLayout itemLayout;

        public BroadcasterViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            rankView = (ShapeTextView) itemView.findViewById(R.id.rank);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.rank_item);
        }
    }

    /**
     * 点击事件监听
     */
    public interface OnItemClickListener {
        /**
         * 点击事件响应
         *
         * @param position 位置
         */
        void onItemClick(int position);
    }
}
