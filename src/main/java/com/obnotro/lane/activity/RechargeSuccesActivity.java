/*
 * Post-payment confirmation screen: it shows the deposit of the cached signed-in user and closes
 * from either the back arrow or the confirm button.
 */
package com.obnotro.lane.activity;

import android.widget.TextView;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;

/**
 * "Top-up succeeded" screen shown after a paid order: the diamond balance of the cached account
 * and a button that closes the screen.
 */
public class RechargeSuccesActivity extends BaseActivity {

    @Override
    protected int layoutRes() {
        return R.layout.activity_recharge_success;
    }

    @Override
    protected void preAttachEvent() {
    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        findViewById(R.id.top_bar_back_img).setOnClickListener(v -> finish());
        findViewById(R.id.recharge_ok_tv).setOnClickListener(v -> finish());
        // The balance is read from the cached user, not fetched; with no cached user the layout's
        // own text stays.
        if (MyApplication.getBroadcaster() != null) {
            ((TextView) findViewById(R.id.recharge_balance_tv)).setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void deInitUIandEvent() {
    }
}
