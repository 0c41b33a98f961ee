/*
 * Shows a list of record entries, each with an avatar, a nickname, a user ID, a role badge, a
 * duration and a creation time. Taps on a row are reported by position to an optional
 * OnRecordClickListener. The adapter keeps its own copy of the entries, filled when it is built
 * and replaced as a whole by replaceRecords.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.chatroom.utils.TimeUtil;
import com.obnotro.lane.R;
import com.obnotro.lane.entity.RecordsEntity;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.StaticUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    /**
     * Owned by the adapter: the constructor and replaceRecords copy the entries into it, so later
     * changes to the caller's list do not appear until replaceRecords is called again.
     */
    private List<RecordsEntity.DataBean.RecordsBean> records = new ArrayList<>();
    /**
     * Each adapter keeps the context it was constructed with.
     */
    private Context context;
    public RecordAdapter(Context context, List<RecordsEntity.DataBean.RecordsBean> records) {
        this.records.clear();
        this.records.addAll(records);
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
    /**
     * Clears and refills the copy, then refreshes every row; the argument must not be null, since
     * addAll needs a collection.
     */
    public void replaceRecords(List<RecordsEntity.DataBean.RecordsBean> mRecords) {
        records.clear();
        records.addAll(mRecords);
        notifyDataSetChanged();
    }
    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_record,parent,false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        holder.nickname.setText(records.get(position).getNickname());
        holder.userId.setText(String.valueOf(records.get(position).getUserId()));
        GlideUtils.loadWithPlaceholder(context, records.get(position).getPortrait(), holder.avatar);
        // Role 1 selects one badge, and every other role value gets the second one.
        if(records.get(position).getRole()==1){
            holder.roleIcon.setBackgroundResource(R.mipmap.record_male_bg);
        }else {
            holder.roleIcon.setBackgroundResource(R.mipmap.record_female_bg);
        }

        // Durations under 30 use the highlight colour, e.g. 29 is highlighted and 30 is not;
        // TimeUtil.formatSecond then turns the same value into text.
        if(records.get(position).getTime()<30){
            holder.time.setTextColor(context.getResources().getColor(R.color.cl_ED5BB0));
        }else {
            holder.time.setTextColor(context.getResources().getColor(R.color.color_6E6D6D));
        }
        String timeData= TimeUtil.formatSecond(records.get(position).getTime());
        holder.time.setText(timeData);
        // The leading space in the pattern separates the date from the call_time label it is
        // appended to; createdAt goes through Long.valueOf before it is formatted.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat(" MM/dd HH:mm");
        String date=StaticUtil.formatDate(simpleDateFormat, Long.valueOf(records.get(position).getCreatedAt()));
        holder.createdAt.setText(context.getString(R.string.call_time)+date);

        // The listener gets the position captured at bind time.
        holder.root.setOnClickListener(v -> {
            if(listener!=null){
                listener.onRecordClick(position);
            }
        });
    }
    private OnRecordClickListener listener;
    public interface OnRecordClickListener {
        void onRecordClick(int position);
    }
    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }
    class RecordViewHolder extends RecyclerView.ViewHolder{
        ImageView avatar,roleIcon;
        TextView nickname,userId,createdAt,time;
        ConstraintLayout root;
        public RecordViewHolder(View itemView) {
            super(itemView);
            avatar=itemView.findViewById(R.id.avatar);
            nickname=itemView.findViewById(R.id.nickname);
            userId=itemView.findViewById(R.id.tvID);
            roleIcon=itemView.findViewById(R.id.roleIcon);
            createdAt=itemView.findViewById(R.id.createdTime);
            root=itemView.findViewById(R.id.root);
            time=itemView.findViewById(R.id.time);
        }
    }
}
