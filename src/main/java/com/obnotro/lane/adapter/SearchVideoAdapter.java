/*
 * A RecyclerView adapter that shows search-result video covers and opens a player when a cover is
 * tapped. Each bind loads the cover image and attaches a click handler. After the fast-click check
 * passes, the handler starts VideoViewPlayActivity with the video's path and cover url. A null
 * list counts as empty.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.activity.VideoViewPlayActivity;
import com.obnotro.lane.entity.SearchVideoEntity;
import com.obnotro.lane.utils.OnClickFastUtils;
import com.obnotro.lane.utils.GlideUtils;

import java.util.List;

public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.VideoViewHolder> {
    private List<SearchVideoEntity.DataBean.VideosBean> videos;
    private LayoutInflater inflater;
    private Context context;

    public SearchVideoAdapter(Context context, List<SearchVideoEntity.DataBean.VideosBean> videos) {
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return videos == null ? 0 : videos.size();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.item_video_cover, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchVideoAdapter.VideoViewHolder holder, int i) {
        GlideUtils.loadSized(videos.get(i).getCover(), holder.cover, R.drawable.icon_progressive_load);
        // The handler reads the list at the index captured during binding, so after the list
        // changes, rows must be rebound to open the right video.
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps that isFastClick flags are dropped, so one burst of taps starts
                // the player at most once.
                if(!OnClickFastUtils.isFastClick()){
                    startVideoPlayer(context, videos.get(i).getPath(), videos.get(i).getCover());
                }
            }
        });
    }
    
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public VideoViewHolder(View itemView) {
            super(itemView);
            this.cover = itemView.findViewById(R.id.iv_cover);
        }
    }

    /**
     * Both values travel as string extras; their key names are what the player activity receives
     * them under.
     */
    private void startVideoPlayer(Context context,String videoUrl,String coverUrl) {
        Intent intent = new Intent(context, VideoViewPlayActivity.class);
        intent.putExtra("intend_data", videoUrl);
        intent.putExtra("thumbnail", coverUrl);
        context.startActivity(intent);
    }
}
