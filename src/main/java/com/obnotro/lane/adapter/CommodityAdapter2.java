/*
 * Shows the commodities of the first country's first payment entry in a PayDiaglogEntity as cards,
 * each with a price, a title and a subtitle, and turns a tap on a card into a payment request. The
 * row count comes from the constructor, not from the list, so it must not exceed that commodity
 * list's size. Half-price items and regular items get different backgrounds and text. A tap either
 * opens a PaymentDialogFragment or reports straight to the OnDialogActionListener set through
 * setOnItemClickListener.
 */
package com.obnotro.lane.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.PayDiaglogEntity;
import com.obnotro.lane.fragments.PaymentDialogFragment;
import com.obnotro.lane.handler.OnDialogActionListener;
import com.obnotro.lane.utils.BigDecimalUtil;

public class CommodityAdapter2 extends RecyclerView.Adapter<CommodityAdapter2.CommodityViewHolder> {
    private PayDiaglogEntity payEntity = new PayDiaglogEntity();
    /**
     * May stay null, and every callback checks it before use, so a tap without a listener may
     * still show the dialog but reports nothing.
     */
    OnDialogActionListener listener;
    private LayoutInflater inflater;
    private FragmentActivity activity;
    private int count;

    public CommodityAdapter2(FragmentActivity activity,  PayDiaglogEntity payEntity, int count) {
        this.activity=activity;
        this.payEntity=payEntity;
        this.inflater = LayoutInflater.from(activity);
        this.count=count;
    }
    @Override
    public int getItemCount() {
        return count;
    }

    public void setOnItemClickListener(OnDialogActionListener listener) {
        this.listener = listener;
    }


    @Override
    public CommodityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_commodity2, parent, false);
        return new CommodityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommodityViewHolder holder, int position) {
        // Always reads country 0 and payment 0, so position indexes that payment's commodity list,
        // and an index past its end throws.
        PayDiaglogEntity.DataBean.CountrysBean.PaymentsBean.CommoditiesBean commoditiesBean = payEntity.getData().getCountrys().get(0).getPayments().get(0).getCommodities().get(position);
        // The raw price is divided by 100 and the quotient is multiplied by 70 through
        // BigDecimalUtil string helpers, e.g. 200 -> 2 -> 140, shown after a currency sign.
        String moneyStr = BigDecimalUtil.divideToString(""+commoditiesBean.getPrice(),String.valueOf(100));
        String price="\u20b9 "+BigDecimalUtil.multiplyAmount(moneyStr, String.valueOf(70));
        holder.price.setText(price);
        // An exact match with 0.5 selects the half-price layout, and any other discount takes the
        // regular branch.
        if(commoditiesBean.getDiscount()==0.5){//半价
            holder.container.setBackgroundResource( R.mipmap.payreg_half_priceb);

                // A name such as "A/B" is split into title and subtitle; split with limit -1 keeps
                // an empty part after a trailing slash, so name[1] exists once a slash is present.
                // Without a slash, title and subtitle keep whatever the view last showed.
                if(commoditiesBean.getName().contains("/")){
                    String[] name=commoditiesBean.getName().split("/", -1);
                    holder.title.setText(name[0]);
                    holder.subtitle.setText(name[1]);
                }
            holder.price.setBackgroundResource(R.mipmap.payreg_half_cion);
            holder.container.setOnClickListener(v -> {
                // With several payment options the user picks one in the dialog, and the chosen
                // type and price are forwarded with this row's position.
                if (payEntity.getData().getCountrys().get(0).getPayments().size() > 1) {
                    PaymentDialogFragment paymentDialog = PaymentDialogFragment.newInstance(payEntity.getData().getCountrys().get(0));
                    paymentDialog.show(activity.getSupportFragmentManager(), "payDialogItemBottomFragment");
                    paymentDialog.setPaymentListener((paymentType, price1) -> {
                        if (listener != null) {
                            listener.onDialogAction(paymentDialog,paymentType, position, price1);
                        }
                    });
                } else if (listener != null) {
                    PaymentDialogFragment paymentDialog = PaymentDialogFragment.newInstance(payEntity.getData().getCountrys().get(0));
                    listener.onDialogAction(paymentDialog,payEntity.getData().getCountrys().get(0).getPayments().get(0).getPayType(), position, 0);
                }
            });
        }else {
            holder.container.setBackgroundResource( 2131099740);
            holder.title.setText(commoditiesBean.getName());
            holder.subtitle.setText(R.string.regpay);
            // Regular items open the payment dialog whatever the number of payment options.
            holder.container.setOnClickListener(v -> {
                PaymentDialogFragment paymentDialog = PaymentDialogFragment.newInstance(payEntity.getData().getCountrys().get(0));
                paymentDialog.show(activity.getSupportFragmentManager(), "payDialogItemBottomFragment");
                paymentDialog.setPaymentListener((paymentType, price1) -> {
                    if (listener != null) {
                        listener.onDialogAction(paymentDialog,paymentType, position, price1);
                    }
                });
            });
        }
    }



    public static class CommodityViewHolder extends RecyclerView.ViewHolder {
        private TextView title,subtitle,price;
        private ConstraintLayout container;
        public CommodityViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            subtitle = v.findViewById(R.id.subtitle);
            price = v.findViewById(R.id.price);
            container = v.findViewById(R.id.container);
        }
    }
}
