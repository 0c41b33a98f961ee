/*
 * A grid adapter for media thumbnails, sized so three square cells fit across the screen. getView
 * inflates and sizes a cell once and stores its holder in the view tag; bindItem then fills the
 * cell from the entity at that position. An entity with uid -1000 gets a fixed photo or video icon
 * and no click action. Every other entity gets a click that forwards its position to the optional
 * select listener, a plain or blurred thumbnail, a pay badge and a selection mark. The listener is
 * read at click time, so it can be set or cleared after binding.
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

public class MediaAdapter extends BaseAdapter {
    private List<MediaEntity> items;
    private Context context;
    private ImageView cacheImage;
    private OnMediaSelectListener selectListener;
    /**
     * These fields are static, so building another adapter changes the cell size used by every
     * instance.
     */
    private static int itemWidth;
    private static int itemHeight;
    private int padding;

    public MediaAdapter(Context context, List<MediaEntity> items) {
        this.context = context;
        this.items = items;
        padding = DensityUtil.dip2px(context, 4f);
        // Width is a third of the screen minus padding on both sides, in integer pixels. For
        // example, a 1080-wide screen with 12 px padding gives 1080/3 − 24 = 336, and height is
        // set equal to make square cells.
        itemWidth = AppUtil.getInstance().screenWidth / 3 - padding * 2;
        itemHeight = itemWidth;
        cacheImage = new ImageView(context);
        cacheImage.buildDrawingCache(true);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MediaEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is used only for a new view; a recycled view swaps it for the holder
        // saved in its tag.
        MediaViewHolder holder = new MediaViewHolder();
        if (null == convertView) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_media_thumb, null);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.item_media_thumb_iv);
            holder.selectedMark = (ImageView) convertView
                    .findViewById(R.id.item_media_thumb_selected_iv);
            holder.container = (RelativeLayout) convertView
                    .findViewById(R.id.item_media_thumb_container_rl);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_media_thumb_tv);
            holder.payBadge = (ImageView) convertView.findViewById(R.id.item_media_pay);
            holder.lockLayout = (LinearLayout) convertView.findViewById(R.id.item_media_lock);
            holder.thumbnail.setDrawingCacheEnabled(true);
            // The cell is sized once, at inflation; the cast needs the container to sit in a
            // LinearLayout in the item layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            holder.container.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }
        bindItem(position, holder);
        return convertView;
    }

    private void bindItem(final int position, MediaViewHolder holder) {
        MediaEntity item = items.get(position);
        // Only a uid of -1000 takes this fixed-icon branch. Here a type of "photo" shows the photo
        // icon and any other type shows the video icon.
        if (item.getUid() == -1000) {
            if ("photo".equals(item.getType())) {
                holder.thumbnail.setImageResource(R.drawable.chat_photo);
            } else {
                holder.thumbnail.setImageResource(R.drawable.chat_video);
            }
            holder.titleText.setVisibility(View.INVISIBLE);
            holder.selectedMark.setVisibility(View.INVISIBLE);
            // Each overlay and the click listener are reset explicitly, because a recycled cell
            // may still carry them from a regular item.
            holder.container.setOnClickListener(null);
            holder.lockLayout.setVisibility(View.GONE);
            holder.payBadge.setVisibility(View.GONE);

        } else {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectListener != null){
                        selectListener.onSelect(position);
                    }
                }
            });

            String url;
            // Photos show their own url and every other type shows its cover. Unlike the
            // constant-first check above, this call throws when the type is null.
            if(item.getType().equals("photo")){
                url = item.getUrl();
            }else{
                url = item.getCover();
            }

            if (!TextUtils.isEmpty(url)) {
                // Locked, unpaid videos stay blurred unless the current account is valid and at least level 2
                if(!(item.getType().equals("video") && item.isLocked() && !item.isPay()
                        && (MyApplication.getBroadcaster().getIsValid() == 0 || MyApplication.getBroadcaster().getLevel() < 2))) {
                    GlideUtils.loadRoundedWithPlaceholder(context, url, 1, holder.thumbnail, R.drawable.chat_photo);
                    holder.lockLayout.setVisibility(View.GONE);
                } else {
                    GlideUtils.loadBlurred(context,url,holder.thumbnail,20);
                    holder.lockLayout.setVisibility(View.VISIBLE);
                }
                // The pay badge follows isPay alone, whether or not the thumbnail was blurred.
                if(item.isPay()){
                    holder.payBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.payBadge.setVisibility(View.GONE);
                }
            } else {
                // Clearing the image stops a recycled cell from keeping the previous item's
                // thumbnail when the url is empty.
                holder.thumbnail.setImageDrawable(null);
                holder.lockLayout.setVisibility(View.GONE);
                holder.payBadge.setVisibility(View.GONE);
            }

            // The mark gets the checkbox image every time, but only selected items leave it
            // visible; the branch below decides the final visibility.
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.selectedMark.setImageResource(R.drawable.checkbox);

            if (item.isSelected()) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }

    }

    public void setSelectListener(OnMediaSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Once cleared, clicks on regular cells do nothing until a new listener is set.
     */
    public void clearSelectListener(){
        if(selectListener != null){
            selectListener = null;
        }
    }

    public static class MediaViewHolder {
        private ImageView thumbnail;
        private ImageView selectedMark;
        private RelativeLayout container;
        private LinearLayout lockLayout;
        private TextView titleText;
        private ImageView payBadge;
    }

    /**
     * Called with the adapter position of a tapped regular cell.
     */
    public interface OnMediaSelectListener {
        void onSelect(int pos);
    }
}
