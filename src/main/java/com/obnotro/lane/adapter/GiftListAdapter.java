/*
 * Shows gifts as cells with an icon, name and diamond price, drawn from a list the caller can swap
 * through setGifts. getView inflates item_gift_pop once for each new cell and keeps its views in a
 * holder stored as the view's tag. It then fills them from the gift at that position, loading the
 * icon through Glide.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnotro.lane.R;
import com.obnotro.lane.entity.Gifts;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {

    private List<Gifts> gifts = new ArrayList<>();
    private Context context;

    public GiftListAdapter(Context context, List<Gifts> gifts) {
        this.context = context;
        this.gifts = gifts;
        LayoutInflater.from(context);
    }

    /**
     * Takes the caller's list by reference and redraws, so later changes to that list show up on
     * the next redraw.
     */
    public void setGifts(List<Gifts> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on each call but kept only when a new view is inflated; for a
        // reused view it is replaced by the tagged holder.
        GiftListViewHolder viewHolder = new GiftListViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_pop, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.gift_item_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id
                    .gift_item_name);
            viewHolder.diamondsView = (TextView) convertView.findViewById(R.id.gift_item_diamonds);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftListViewHolder) convertView.getTag();
        }
        Gifts gift = this.gifts.get(position);
        // A null entry leaves the cell showing whatever a reused view last held.
        if (gift != null) {
            // No load is issued for an empty icon path, so a reused cell keeps its previous image.
            if (!TextUtils.isEmpty(gift.getIcon())) {
                Glide.with(context).load(gift.getIcon())
                        .into(viewHolder.icon);
            }
            viewHolder.nameView.setText(gift.getName());
            // Concatenating with an empty string turns the diamond count into text for setText.
            viewHolder.diamondsView.setText("" + gift.getDiamonds());
        }
        return convertView;
    }

    @Override
    public Gifts getItem(int position) {
        return this.gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class GiftListViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView diamondsView;
    }

}
