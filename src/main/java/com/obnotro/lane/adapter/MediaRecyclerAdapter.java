/*
 * Binds MediaEntity items into fixed-size square cells of a RecyclerView grid with the given
 * column count. onBindViewHolder takes one of three paths. An entry that is null or has no type
 * shows the progress ring over its image. A typed entry in preview mode respects the lock and
 * shows the unlock price, and a typed entry outside preview mode just loads its image. Every cell
 * reports taps and long presses by position to the listeners set through the two setters.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.view.CompletedView;

import java.util.List;

public class MediaRecyclerAdapter extends RecyclerView.Adapter<MediaRecyclerAdapter.MediaViewHolder> {

    private Context context;
    /**
     * In preview mode locked items are blurred with a price overlay; outside it the image loads
     * unblurred whatever the lock state.
     */
    private boolean isPreview;
    private List<MediaEntity> mediaList;

    private OnItemClickListener clickListener;     //单击事件监听
    private OnItemLongClickListener longClickListener;  //长按事件监听
    private int spacing;
    private int itemWidth;
    private int itemHeight;

    public MediaRecyclerAdapter(Context context, List<MediaEntity> mediaList, boolean isPreview, int column) {
        this.context = context;
        this.isPreview = isPreview;
        this.mediaList = mediaList;
        // Nothing assigns spacing, so it stays 0 and each cell is screenWidth / column, e.g. a
        // 1080 px screen with 3 columns gives 360 x 360 cells.
        itemWidth = AppUtil.getInstance().screenWidth / column - spacing * 2;
        itemHeight = itemWidth;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; setData may replace the list with null.
        return mediaList == null ? 0 : mediaList.size();
    }

    /**
     * Keeps the caller's list by reference and redraws every cell.
     */
    public void setData(List<MediaEntity> mediaList) {
        this.mediaList = mediaList;
        this.notifyDataSetChanged();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //设置长按事件监听
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    //设置单击事件监听
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_dynamic, parent, false);
        MediaViewHolder holder = new MediaViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        final MediaEntity mediaEntity = mediaList.get(position);
        // An entry that is null or has no type yet is shown with its progress ring; a null entry
        // gets the error image and progress 0.
        if (mediaEntity == null || mediaEntity.getType() == null) {
            if (mediaEntity == null) {
                holder.imageView.setImageResource(R.mipmap.ic_login_error);
            } else {
                String url = mediaEntity.getUrl();
                GlideUtils.loadSized(url, holder.imageView, R.mipmap.ic_login_error);
            }
            holder.selectedLayer.setVisibility(View.INVISIBLE);
            holder.lockLayer.setVisibility(View.INVISIBLE);
            holder.progressView.setVisibility(View.VISIBLE);

            // A progress of 100 is shown as 99, so the ring never reads full while the entry still
            // has no type.
            if (mediaEntity != null && mediaEntity.getProgressBar() == 100) {
                holder.progressView.setProgress(99);
            } else {
                holder.progressView.setProgress(mediaEntity == null ? 0 : mediaEntity.getProgressBar());
            }

            // isVideo decides the play icon here because the type cannot be read on this path.
            if (mediaEntity != null && mediaEntity.isVideo()) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }

        } else {

            // Photos show their url and other types their cover. A locked item is blurred at
            // radius 20 with the unlock price; an unlocked one loads the cover, or shows the error
            // image when the url is empty.
            if (isPreview) {
                String coverUrl = "";

                if (mediaEntity.getType().equals("photo")) {
                    coverUrl = mediaEntity.getUrl();
                } else {
                    coverUrl = mediaEntity.getCover();
                }

                if (mediaEntity.isLocked()) {
                    holder.lockLayer.setVisibility(View.VISIBLE);
                    holder.priceText.setText(context.getString(R.string.text_unlock_price, mediaList.get(position).getDiamonds()));
                    GlideUtils.loadBlurred(context, coverUrl, holder.imageView, 20.0F);
                } else {
                    holder.lockLayer.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(coverUrl)) {
                        holder.imageView.setImageResource(R.mipmap.ic_login_error);
                    } else {
                        GlideUtils.loadSized(coverUrl, holder.imageView, R.mipmap.ic_login_error);
                    }
                }

                if (mediaEntity.isSelected()) {
                    holder.selectedLayer.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedLayer.setVisibility(View.INVISIBLE);
                }

                // Any type other than "photo" counts as a video and gets the play icon.
                if ("photo".equals(mediaEntity.getType())) {
                    holder.playIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.VISIBLE);
                }

            } else {

                // Outside preview the lock overlay is left as it is, and the image loads whether
                // or not the item is locked.
                String mediaUrl = "";
                if (mediaEntity.getType().equals("photo")) {
                    mediaUrl = mediaEntity.getUrl();
                } else {
                    mediaUrl = mediaEntity.getCover();
                }

                GlideUtils.loadSized(mediaUrl, holder.imageView, R.mipmap.ic_login_error);

                if (mediaEntity.isSelected()) {
                    holder.selectedLayer.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedLayer.setVisibility(View.INVISIBLE);
                }

                if ("photo".equals(mediaEntity.getType())) {
                    holder.playIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.VISIBLE);
                }

            }

            // Only untyped entries keep the progress ring; it is hidden once the entry has a type.
            holder.progressView.setVisibility(View.GONE);
        }

        // Both listeners capture this bind's position and are called without a null check, so both
        // setters need to be called before cells can be tapped or long-pressed.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onItemLongClick(position);
                // The long press is consumed, so the click listener does not also run (and open the
                // video over the menu) when the touch ends.
                return true;
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position);
            }
        });

    }

    /**
     * An inner rather than static class, so it can read the adapter's itemWidth and itemHeight
     * when each cell is inflated.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout selectedLayer;
        private ImageView imageView;
        private LinearLayout lockLayer;
        private ImageView playIcon;
        private RelativeLayout itemLayout;
        private TextView priceText;
        private CompletedView progressView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            selectedLayer = (LinearLayout) itemView.findViewById(R.id.layer_selected);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            lockLayer = (LinearLayout) itemView.findViewById(R.id.layer_lock);
            playIcon = itemView.findViewById(R.id.iv_video_play);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            progressView = (CompletedView) itemView.findViewById(R.id.completeview);

            // The casts require iv_image and completeview to sit in a RelativeLayout; both are
            // sized to the square cell.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
            layoutParams1.width = itemWidth;
            layoutParams1.height = itemHeight;

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams2.width = itemWidth;
            layoutParams2.height = itemHeight;
            imageView.setLayoutParams(layoutParams2);
        }
    }
}
