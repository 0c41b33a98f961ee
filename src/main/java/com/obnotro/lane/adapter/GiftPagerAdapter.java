/*
 * Supplies one page of a paged gift grid. Each instance sees the whole gift list but shows only
 * the slice for its page index, eight gifts per page. Positions within the page map to global gift
 * indexes, which also serve as item ids. Those ids are compared against the selected id to
 * highlight the chosen gift and run the gift_choice animation on its icon, and cells reuse holders
 * stored in their tags.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnotro.lane.R;
import com.obnotro.lane.entity.Gifts;

import java.util.List;

/**
 * 礼物页单页Adapter
 *
 */
public class GiftPagerAdapter extends BaseAdapter {
    /**
     * Gifts per page; the same value drives getCount, getItem and getItemId.
     */
    private int pageSize = 8;
    private LayoutInflater inflater;
    private int page;
    private Context context;
    /**
     * Stores a global gift index, not a position within the page. A change shows only when the
     * grid next calls getView, because this setter does not refresh anything.
     */
    private int selectedId;
    /**
     * A single animation instance is shared by whichever icon is currently selected.
     */
    private Animation animation;

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public GiftPagerAdapter(Context context, List<Gifts> gifts, int page) {
        this.inflater = LayoutInflater.from(context);
        this.gifts = gifts;
        this.page = page;
        this.context = context;
        animation = AnimationUtils.loadAnimation(context, R.anim.gift_choice);
    }

    class GiftPagerViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView diamondsView;
        private LinearLayout container;
    }

    private List<Gifts> gifts;

    @Override
    public int getCount() {
        // The last page gets the remainder and every other page gets a full page. For example,
        // with 19 gifts, page 1 has 8 (19 > 16) and page 2 has 19 − 16 = 3 (19 ≤ 24).
        if (gifts.size() <= (page + 1) * pageSize) {
            return gifts.size() - page * pageSize;
        } else {
            return pageSize;
        }
    }

    @Override
    public Gifts getItem(int position) {
        // Converts the page position to a global index; for example, position 2 on page 1 maps to
        // gift index 2 + 8 = 10.
        return gifts.get(position + page * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftPagerViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift_pop, parent, false);
            viewHolder = new GiftPagerViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.gift_item_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id
                    .gift_item_name);
            viewHolder.diamondsView = (TextView) convertView.findViewById(R.id.gift_item_diamonds);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id
                    .gift_item_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftPagerViewHolder) convertView.getTag();
        }
        Gifts gift = getItem(position);
        if (gift != null) {
            if (!TextUtils.isEmpty(gift.getIcon())) {
                Glide.with(context).load(gift.getIcon())
                        .into(viewHolder.icon);
            }
            viewHolder.nameView.setText(gift.getName());
            viewHolder.diamondsView.setText(String.valueOf(gift.getDiamonds()));
        }
        // Because cells are reused, unselected cells clear any animation left over from an earlier
        // selection.
        if (selectedId == getItemId(position)) {
            viewHolder.container.setBackgroundResource(R.drawable.bg_gift_pop_selected);
            viewHolder.icon.startAnimation(animation);
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.bg_gift_pop_unselected);
            viewHolder.icon.clearAnimation();
        }
        return convertView;
    }
}
