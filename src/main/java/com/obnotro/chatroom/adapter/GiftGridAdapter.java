/*
 * Shows one page of a shared gift list in a grid; curIndex selects the page and each page holds up
 * to 8 gifts. Every grid position is mapped to a list index by adding curIndex times pageSize, and
 * getItemId returns that absolute index. setSelectItem takes an absolute index, which getView
 * compares with getItemId to give the selected gift a circle background and start its select
 * animation.
 */
package com.obnotro.chatroom.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.obnotro.chatroom.R;
import com.obnotro.lane.entity.Gifts;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {
    private int curIndex;
    private int pageSize = 8;
    List<Gifts> resList;
    private Context mContext;
    private LayoutInflater inflater;
    private Animation giftSelectAnim;
    /**
     * Absolute index into resList; -1 means no gift is selected.
     */
    private int selectItem = -1;

    public GiftGridAdapter(Context mContext, List<Gifts> resList, int curIndex) {
        super();
        this.resList = resList;
        this.curIndex = curIndex;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        giftSelectAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.gift_select_anim);
    }

    @Override
    public int getCount() {
        // Full pages return pageSize, and the last page returns what remains. With 20 gifts, page
        // 0 gives 8 because 20 > 8, and page 2 gives 20 - 16 = 4 because 20 > 24 is false.
        return resList.size() > (curIndex + 1) * pageSize ? pageSize : resList.size() - curIndex * pageSize;
    }

    @Override
    public Gifts getItem(int position) {
        return resList.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获得可重用的convertview
        ViewHolder holder;
        if (convertView == null) {
            // 创建对象
            convertView = inflater
                    .inflate(R.layout.chat_room_gifts_item, parent, false);
            holder = new ViewHolder();
            // 获得控件对象
            holder.giftImg = convertView.findViewById(R.id.gift_img);
            holder.priceTv = convertView.findViewById(R.id.gift_diamond_tv);
            // 将Holder存储到convertView中
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resets the recycled cell to transparent, so a cell that was selected before loses its
        // circle unless it is selected again.
        convertView.setBackgroundColor(Color.parseColor("#00ffffff"));
        //绑定数据
        Gifts gift = getItem(position);
        if (gift != null) {
            // With an empty icon, no image is loaded, so a reused cell keeps its earlier image.
            if (!TextUtils.isEmpty(gift.getIcon())) {//icon
                Glide.with(mContext).load(gift.getIcon()).into(holder.giftImg);
            }
            holder.priceTv.setText(gift.getDiamonds() + "");
        }
        // Compares absolute indices. selectItem 10 highlights position 2 on page 1, because 2 + 1
        // * 8 = 10.
        if (selectItem == getItemId(position)) {
            convertView.setBackgroundResource(R.drawable.cricle_background);
            holder.giftImg.startAnimation(giftSelectAnim);
        } else {
            // Stops any select animation still running on a recycled cell that is no longer
            // selected.
            holder.giftImg.clearAnimation();
        }
        return convertView;
    }

    public void setSelectItem(int index) {
        selectItem = index;
    }

    class ViewHolder {
        private ImageView giftImg;
        private TextView nameTv;
        private TextView priceTv;
        private LinearLayout itembgLayout;

    }
}
