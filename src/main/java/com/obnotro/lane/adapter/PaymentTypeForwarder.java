package com.obnotro.lane.adapter;

import com.obnotro.lane.fragments.PaymentDialogFragment;
import com.obnotro.lane.handler.OnItemClickListener;

/**
 * Passes a payment choice on to owner.listener.onDialogAction, adding the fragment and the position fixed
 * at construction. The payment row index arrives as i.
 */
class PaymentTypeForwarder implements OnItemClickListener {
    final CommodityAdapter2 owner;
    final PaymentDialogFragment fragment;
    final int position;

    PaymentTypeForwarder(CommodityAdapter2 owner, PaymentDialogFragment fragment, int i) {
        this.owner = owner;
        this.fragment = fragment;
        this.position = i;
    }

    @Override
    public void onItemClick(int payType, int i) {
        // Nothing happens when the owner has no listener.
        if (owner.listener != null) {
            owner.listener.onDialogAction(fragment, payType, position, i);
        }
    }
}
