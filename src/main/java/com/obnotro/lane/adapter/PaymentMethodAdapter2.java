/*
 * Shows PayMentModel payment options, each with an icon, a name, a radio button and a price, and
 * keeps one row checked. A tap reports the model to an optional listener and moves the check to
 * the tapped row by rebinding the old row and the new one. Data arrives through setData, which
 * refreshes the whole list.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.Commodities;
import com.obnotro.lane.model.PayMentModel;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.SharePreUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PaymentMethodAdapter2 extends RecyclerView.Adapter<PaymentMethodAdapter2.PaymentViewHolder> {
    private List<PayMentModel> data;
    private OnPaymentSelectedListener listener;
    /**
     * Starts at 0, so the first row is checked until a tap or setSelectedPosition picks another.
     */
    private int selectedPosition = 0;
    private Context context;
    public PaymentMethodAdapter2(Context context) {
        this.context=context;
    }
    @Override
    public int getItemCount() {
        return data==null? 0 : data.size();
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_payment2,parent,false);
        return new PaymentViewHolder(view);
    }
    /**
     * Only stores the index; rows show it once they are bound again, e.g. after setData.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setData(List<PayMentModel> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public void setOnPaymentSelectedListener(OnPaymentSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPaymentSelectedListener {
        void onPaymentSelected(PayMentModel payMentModel);
    }
    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        // Data must be set before rows are bound; with null data getItemCount is 0, so no bind
        // happens.
        PayMentModel payMentModel=data.get(position);
        holder.name.setText(payMentModel.getPaymentName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用接口回调，传递点击的数据
                if (listener != null) {
                    listener.onPaymentSelected(payMentModel);
                }
                // Both the new row and the previous row are rebound so that one radio stays
                // checked; tapping the already checked row makes both calls hit that same row.
                int previousPosition = selectedPosition;
                selectedPosition = position;
                // 更新 RadioButton 的选中状态
                notifyItemChanged(selectedPosition); // 通知选中项变化
                notifyItemChanged(previousPosition); // 通知之前选中项变化
            }
        });
        GlideUtils.loadUrl(payMentModel.getPayIconPath(),holder.icon);
        if (position == selectedPosition) {
            holder.radio.setChecked(true); // 选中当前项
        } else {
            holder.radio.setChecked(false); // 取消选中其他项
        }
        // The price of the model's first commodity is divided by 100 for display. Whole hundreds
        // drop the fraction (500 -> "$5"). Otherwise server country 2 uses float text (150 ->
        // "$1.5"), and any other country forces two decimals (150 -> "$1.50").
        int price=((Commodities) payMentModel.getCommodities().get(0)).getPrice();
        int serverCountry=SharePreUtil.getInstance().getIntOrZero("serverCountry");
        String yuan=null;
        if((price % 100==0)){
            yuan=String.valueOf(price/100);
        }else{
            float yuanValue=price / 100.0f;
            if(serverCountry== 2){
                yuan=String.valueOf(yuanValue);
            }else{
                DecimalFormat df = new DecimalFormat("0.00");
                yuan = df.format(yuanValue);
            }
        }
        String strPrice="$"+yuan;
        holder.price.setText(strPrice);
    }

    class PaymentViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView name,price;
        RadioButton radio;
        public PaymentViewHolder(View itemView) {
            super(itemView);
            radio=itemView.findViewById(R.id.radio);
            icon=itemView.findViewById(R.id.icon);
            name=itemView.findViewById(R.id.name);
            price=itemView.findViewById(R.id.price);
        }
    }
}
