/*
 * Supplies commodity rows to an AdapterView. Each row shows an icon, a name, a price built from an
 * integer amount divided by 100, and either a VIP value line or a bonus line. getView reuses the
 * holder kept in convertView's tag. The price format depends on the stored serverCountry
 * preference and the currencyType field, and firstTopUpTime decides whether the VIP offer appears.
 */
package com.obnotro.lane.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Commodities;
import com.obnotro.lane.utils.SharePreUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * 商品Adapter
 * ================================================
 */

public class CommodityAdapter extends BaseAdapter {

    private Context context;
    private List<Commodities> commodities = new ArrayList<>();
    /**
     * 0 prefixes "$" to the formatted price and 4 produces a "₹" string; any other value leaves
     * the formatted price without a symbol.
     */
    private int currencyType = 0;
    /**
     * When zero or below, items flagged as VIP for first top-up show the VIP layout instead of the
     * bonus line.
     */
    private long firstTopUpTime;

    public CommodityAdapter(Context context, List<Commodities> commods) {
        this.context = context;
        this.commodities = commods;
        MyApplication.getInstance().isArabic();
    }

    @Override
    public int getCount() {
        return this.commodities.size();
    }

    @Override
    public Commodities getItem(int position) {
        return commodities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }


    @SuppressLint("StringFormatInvalid")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommodityViewHolder holder = new CommodityViewHolder();

        // Views are found by id only when a row is first inflated; the holder then lives in the
        // row's tag and is read back on reuse.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(2131492892, null);

            holder.icon = convertView.findViewById(2131296560);
            holder.nameText = convertView.findViewById(2131296500);
            holder.priceText = convertView.findViewById(2131296841);
            holder.bonusText = convertView.findViewById(2131296493);
            holder.vipLayout = convertView.findViewById(2131297170);
            holder.normalLayout = convertView.findViewById(2131296472);
            holder.valueText = convertView.findViewById(2131297107);

            convertView.setTag(holder);
        } else {
            holder = (CommodityViewHolder) convertView.getTag();
        }


        Commodities data = commodities.get(position);

        String name = data.getName();
        String.format(context.getResources().getString(2131820858), name);
        int price = data.getPrice();
        int serverCountry = SharePreUtil.getInstance().getIntOrZero("serverCountry");
        String priceStr;
        // Whole amounts drop the decimals: 500 gives "5". Otherwise 1250 gives "12.5" when
        // serverCountry is 2 and "12.50" for any other country, through the two-decimal
        // DecimalFormat.
        if (price % 100 == 0) {
            priceStr = String.valueOf(price / 100);
        } else {
            float priceFloat = (float) price / (float) 100;
            if (serverCountry == 2) {
                priceStr = String.valueOf(priceFloat);
            }else {
                priceStr = new DecimalFormat("0.00").format(priceFloat);
            }
        }
        holder.nameText.setText(name);
        if (currencyType == 0) {
            priceStr = "$" + priceStr;
        } else if (currencyType == 4) {
            priceStr = "₹" + price * 0.75;
        }
        holder.priceText.setText(priceStr);
        Glide.with(context).load(data.getIcon()).into(holder.icon);
        // Either the VIP layout or the bonus text is visible, never both; INVISIBLE keeps the
        // row's layout size the same in both cases.
        if (data.isVipForFirstTopUp() && firstTopUpTime <= 0) {
            holder.vipLayout.setVisibility(View.VISIBLE);
            holder.bonusText.setVisibility(View.INVISIBLE);
            String text = String.format(context.getString(2131820741), data.getValue());
            holder.valueText.setText(text);
        } else {
            holder.vipLayout.setVisibility(View.INVISIBLE);
            holder.bonusText.setVisibility(View.VISIBLE);
            int bonus = data.getBonus();
            // A bonus of 0 or less shows an empty bonus line.
            String showStr = (bonus > 0 ? String.format(context.getString(2131820755), bonus + "") : "");
            holder.bonusText.setText(showStr);
        }

        return convertView;
    }

    private static class CommodityViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView priceText;
        private TextView bonusText;
        private LinearLayout vipLayout;
        private LinearLayout normalLayout;
        private TextView valueText;
    }
}
