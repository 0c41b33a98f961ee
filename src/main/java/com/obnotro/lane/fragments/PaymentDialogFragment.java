/*
 * Shows the payment methods of one CountrysBean in a bottom-anchored dialog. The bean must come
 * through newInstance so that it is in the arguments bundle. onCreateView builds a vertical list
 * with PaymentMethodAdapter and passes each selection on to paymentListener, which the caller sets
 * with setPaymentListener before a selection can happen. onResume pins the window to the bottom of
 * the screen at full width with its height fitting the content.
 */
package com.obnotro.lane.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.adapter.PaymentMethodAdapter;
import com.obnotro.lane.entity.PayDiaglogEntity.DataBean.CountrysBean;
import com.obnotro.lane.handler.OnItemClickListener;

public class PaymentDialogFragment extends DialogFragment {
    private RecyclerView paymentList;

    /**
     * Receives every payment selection; it has to be set before the user taps, because the adapter
     * callback calls it without a check.
     */
    OnItemClickListener paymentListener;

    public void setPaymentListener(OnItemClickListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.dialog_payment_list, container, false);
        // Before the view is returned: the dialog takes it as content right after onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.payment_dialog);
        paymentList = rootView.findViewById(R.id.paymentList);

        // Present only when the fragment was built with newInstance; without it getArguments
        // returns null here.
        CountrysBean data = (CountrysBean) getArguments().getSerializable("data");

        PaymentMethodAdapter adapter = new PaymentMethodAdapter(data.getPayments(), getActivity());
        paymentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        paymentList.setAdapter(adapter);

        adapter.setOnPaymentSelectedListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int buttonOneOrTwo, int itemPos) {
                // Passes the button index and item position on unchanged to the caller's listener.
                paymentListener.onItemClick(buttonOneOrTwo, itemPos);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        // Applied on every resume, before super.onResume, so the layout settings are back in place
        // each time the dialog comes to the front.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        // Clears the decor view's padding so the white background and list reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得LayoutParams 然后设置属性 之后设置属性到window上
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 紧贴底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度填满
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度包裹内容
        window.setAttributes(lp);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Puts the bean into the arguments bundle, so it is still there when the fragment is recreated
     * from its saved state.
     */
    public static PaymentDialogFragment newInstance(CountrysBean data){
        PaymentDialogFragment paymentDialogFragment = new PaymentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",data);
        paymentDialogFragment.setArguments(bundle);
        return paymentDialogFragment;
    }
}
