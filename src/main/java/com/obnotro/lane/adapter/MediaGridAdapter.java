/*
 * Shows MediaEntity items as square cells of a GridView for one mediaType given at construction.
 * getView inflates item_media_grid, or reuses a recycled view with its GridViewHolder tag, and
 * then bindItem fills the cell from the entity. An entity with uid -1000 gets a fixed error image
 * and no click. Other entities get a cover, lock overlay, paid badge and play icon. Cell taps
 * report the position and the adapter's mediaType to the OnItemClickListener.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnotro.lane.R;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.DensityUtil;
import com.obnotro.lane.utils.GlideUtils;

import java.util.List;

public class MediaGridAdapter extends BaseAdapter {

    private List<MediaEntity> mediaList;
    private OnItemClickListener onItemClickListener;
    private int padding;
    /**
     * Static, so every instance shares one cell size and each new adapter overwrites it in its
     * constructor.
     */
    private static int itemWidth;
    private static int itemHeight;
    private Context context;
    private int mediaType;
    private ImageView cacheView;

    public static class GridViewHolder {
        private LinearLayout selectedLayer;
        private ImageView imageView;
        private ImageView playIcon;
        private RelativeLayout itemLayout;
        private TextView labelText;
        private ImageView payBadge;
        private LinearLayout lockLayer;
        private TextView priceText;
    }

    public MediaGridAdapter(Context context, List<MediaEntity> mediaList, int mediaType) {
        this.context = context;
        this.mediaList = mediaList;
        LayoutInflater.from(context);
        // The cell side is half the screen width minus 4 dp on each side: at density 2 on a 1080
        // px screen, padding is 8 px and each cell is 540 - 16 = 524 px square.
        padding = DensityUtil.dip2px(context, 4.0F);
        itemWidth = AppUtil.getInstance().screenWidth / 2 - padding * 2;
        itemHeight = itemWidth;
        this.mediaType = mediaType;
        cacheView = new ImageView(context);
        cacheView.buildDrawingCache(true);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public MediaEntity getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is filled only when a view is inflated; for a recycled view it is
        // replaced by the one stored in the view's tag.
        GridViewHolder holder = new GridViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_media_grid, null);
            holder.selectedLayer = (LinearLayout) convertView.findViewById(R.id.layer_selected);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_video_play);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.labelText = (TextView) convertView.findViewById(R.id.tv_label);
            holder.payBadge = convertView.findViewById(R.id.iv_pay_badge);
            holder.lockLayer = convertView.findViewById(R.id.layer_lock);
            holder.priceText = convertView.findViewById(R.id.tv_price);
            holder.imageView.setDrawingCacheEnabled(true);

            // The cast requires rl_item's parent in item_media_grid to be a LinearLayout; the size
            // is set once per inflated view because the shared cell size does not change per item.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            holder.itemLayout.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        bindItem(position, holder);
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int mediaType);
    }


    private void bindItem(final int position, GridViewHolder holder) {
        MediaEntity entity = mediaList.get(position);

        // Entries with uid -1000 are drawn as placeholders, with the error image chosen by whether
        // the type is "photo". The click listener, label, play icon, lock and badge are all
        // cleared, so a recycled cell keeps nothing from its earlier item.
        if (entity.getUid() == -1000) {
            holder.selectedLayer.setVisibility(View.INVISIBLE);
            if ("photo".equals(entity.getType())) {
                holder.imageView.setImageResource(R.mipmap.ic_login_error);
            } else {
                holder.imageView.setImageResource(R.mipmap.ic_occur_error);
            }
            holder.labelText.setVisibility(View.INVISIBLE);
            holder.playIcon.setVisibility(View.INVISIBLE);
            holder.itemLayout.setOnClickListener(null);
            holder.lockLayer.setVisibility(View.GONE);
            holder.payBadge.setVisibility(View.GONE);
        } else {
            // Captures this bind's position; a recycled cell gets a new listener on each bind.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, mediaType);
                    }
                }
            });

            String coverUrl = "";

            // Photos show their own url and any other type shows its cover; getType must be
            // non-null on this path.
            if (entity.getType().equals("photo")) {
                coverUrl = entity.getUrl();
            } else {
                coverUrl = entity.getCover();
            }

            if (!TextUtils.isEmpty(coverUrl)) {
                // The blur (radius 20) and unlock price show only for a locked, unpaid video when
                // the current broadcaster has getIsValid() of 0 or a level below 2. Otherwise the
                // cover loads rounded, with the error image as placeholder.
                if (entity.getType().equals("video") && entity.isLocked() && !entity.isPay()
                        && (MyApplication.getBroadcaster().getIsValid() == 0 || MyApplication.getBroadcaster().getLevel() < 2)) {
                    GlideUtils.loadBlurred(context, coverUrl, holder.imageView, 20.0F);
                    holder.lockLayer.setVisibility(View.VISIBLE);
                    holder.priceText.setText(context.getString(R.string.text_unlock_diamonds, mediaList.get(position).getDiamonds()));
                } else {
                    GlideUtils.loadRoundedWithPlaceholder(context, coverUrl, 1, holder.imageView, R.mipmap.ic_login_error);
                    holder.lockLayer.setVisibility(View.GONE);
                }

                if (entity.isPay()) {
                    holder.payBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.payBadge.setVisibility(View.GONE);
                }

            } else {
                // With no cover url the image is cleared and the lock and badge hidden, so nothing
                // from a recycled item stays visible.
                holder.imageView.setImageDrawable(null);
                holder.lockLayer.setVisibility(View.GONE);
                holder.payBadge.setVisibility(View.GONE);
            }

            holder.selectedLayer.setVisibility(View.INVISIBLE);

            if ("photo".equals(entity.getType())) {
                holder.playIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.playIcon.setVisibility(View.VISIBLE);
            }

        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Once the listener is dropped, later cell taps do nothing.
     */
    public void clearListener() {
        if (onItemClickListener != null) {
            onItemClickListener = null;
        }
    }

}
