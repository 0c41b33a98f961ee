/*
 * Connects AccountActivity's annotated fields to views found in the source view and wires click
 * listeners: the back image calls backKeyPress, and the VIP card and more button both call onClick
 * with the clicked view. unbind reverses this by nulling every field and listener, so the views
 * are no longer referenced.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class AccountActivity_ViewBinding implements Unbinder {
    private AccountActivity target;

    private View backImgView;
    private View vipCardView;
    private View moreView;

    /**
     * Each lookup throws when its id is missing, and the quoted text names the field or method for
     * that message; a view that is both a field and a click target is found once and then cast.
     */
    public AccountActivity_ViewBinding(final AccountActivity target, View source) {
        this.target = target;

        View view;
        target.balanceTv = Utils.findRequiredViewAsType(source, R.id.txt_balance, "field 'balanceTv'", TextView.class);
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.topbar_title_tv, "field 'topBarTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.topbar_back_img, "field 'topBarBackImg' and method 'backKeyPress'");
        target.topBarBackImg = Utils.castView(view, R.id.topbar_back_img, "field 'topBarBackImg'", ImageView.class);
        backImgView = view;
        // DebouncingOnClickListener drops clicks that arrive right after one it handled, so a
        // double tap calls the target once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backKeyPress();
            }
        });
        target.topBarRightTv = Utils.findRequiredViewAsType(source, R.id.topbar_right_tv, "field 'topBarRightTv'", TextView.class);
        target.topbarLayout = Utils.findRequiredViewAsType(source, R.id.topbarLayout, "field 'topbarLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.mVipCard, "field 'vipCardView' and method 'onClick'");
        target.vipCardView = Utils.castView(view, R.id.mVipCard, "field 'vipCardView'", CardView.class);
        vipCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.img_order_err = Utils.findRequiredViewAsType(source, R.id.img_order_err, "field 'img_order_err'", ImageView.class);
        target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
        // This view has no field, so it is kept only in moreView so that its listener can be
        // cleared later.
        view = Utils.findRequiredView(source, R.id.mBtnMore, "method 'onClick'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AccountActivity target = this.target;
        // A second unbind throws because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.balanceTv = null;
        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.topBarRightTv = null;
        target.topbarLayout = null;
        target.vipCardView = null;
        target.img_order_err = null;
        target.gridview = null;

        backImgView.setOnClickListener(null);
        backImgView = null;
        vipCardView.setOnClickListener(null);
        vipCardView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
