/*
 * Lists payment method names in a RecyclerView and reports which one was tapped. The constructor
 * copies the given list into the adapter's own list. onBindViewHolder shows each entry's payment
 * name in an item_income_list row. A row tap sends that entry's pay type and its position to the
 * OnItemClickListener set with setOnPaymentSelectedListener.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.PayDiaglogEntity;
import com.obnotro.lane.handler.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentViewHolder> {

    private List<PayDiaglogEntity.DataBean.CountrysBean.PaymentsBean> payments = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener PaymentSelectListen;

    public PaymentMethodAdapter(List<PayDiaglogEntity.DataBean.CountrysBean.PaymentsBean> list, Context context) {
        this.inflater = LayoutInflater.from(context);
        // A null or empty argument leaves the list empty, so the adapter shows no rows; later
        // changes to the caller's list do not reach the adapter.
        if (list != null && list.size() > 0) {
            this.payments.clear();
            this.payments.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return payments == null ? 0 : payments.size();
    }

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        LinearLayout itemLayout;

        PaymentViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            itemLayout = itemView.findViewById(R.id.ll_item_root);
        }
    }

    public void setOnPaymentSelectedListener(OnItemClickListener listener) {
        this.PaymentSelectListen = listener;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_income_list, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, final int position) {

        final PayDiaglogEntity.DataBean.CountrysBean.PaymentsBean bean = payments.get(position);
        holder.nameText.setText(bean.getPaymentName());
        // The tap is ignored until a listener is set. The pay type comes first, then the row
        // position, e.g. tapping the third row passes position 2.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PaymentSelectListen != null) {
                    PaymentSelectListen.onItemClick(bean.getPayType(),position);
                }
            }
        });
    }

}
