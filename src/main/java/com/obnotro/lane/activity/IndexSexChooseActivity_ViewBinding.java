/*
 * Binds IndexSexChooseActivity's view fields to the inflated layout by id, and sends clicks on the
 * man and woman layouts to its onClickListener. The constructor fills the fields and keeps the two
 * clickable views. unbind reverses both steps by nulling the fields and detaching the listeners.
 * It may run only once, because the cleared target reference marks the binding as spent.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class IndexSexChooseActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind sets it to null to refuse a second call.
     */
    private IndexSexChooseActivity target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the activity's
     * fields have been nulled.
     */
    private View manLayoutView;
    private View womanLayoutView;

    public IndexSexChooseActivity_ViewBinding(final IndexSexChooseActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with the quoted description when the id is missing or the
        // view has another type, so a layout mismatch fails at bind time rather than at first use.
        target.bgLayout = Utils.findRequiredViewAsType(source, R.id.bg_layout, "field 'bgLayout'", RelativeLayout.class);
        target.manSelectLayout = Utils.findRequiredViewAsType(source, R.id.man_select_layout, "field 'manSelectLayout'", RelativeLayout.class);
        target.manTv = Utils.findRequiredViewAsType(source, R.id.man_tv, "field 'manTv'", TextView.class);
        // Lookup and cast are separate for clickable views, so the same View both fills the field
        // and receives the listener.
        view = Utils.findRequiredView(source, R.id.man_layout, "field 'manLayout' and method 'onClickListener'");
        target.manLayout = Utils.castView(view, R.id.man_layout, "field 'manLayout'", LinearLayout.class);
        manLayoutView = view;
        // DebouncingOnClickListener ignores a click that arrives while a previous one is still
        // being handled, so a fast double tap does not send the gender twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickListener(clicked);
            }
        });
        target.womanSelectLayout = Utils.findRequiredViewAsType(source, R.id.woman_select_layout, "field 'womanSelectLayout'", RelativeLayout.class);
        target.womanTv = Utils.findRequiredViewAsType(source, R.id.woman_tv, "field 'womanTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.woman_layout, "field 'womanLayout' and method 'onClickListener'");
        target.womanLayout = Utils.castView(view, R.id.woman_layout, "field 'womanLayout'", LinearLayout.class);
        womanLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickListener(clicked);
            }
        });
        target.middleCardview = Utils.findRequiredViewAsType(source, R.id.middle_cardview, "field 'middleCardview'", CardView.class);
    }

    @Override
    public void unbind() {
        IndexSexChooseActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bgLayout = null;
        target.manSelectLayout = null;
        target.manTv = null;
        target.manLayout = null;
        target.womanSelectLayout = null;
        target.womanTv = null;
        target.womanLayout = null;
        target.middleCardview = null;

        // Detaching the listeners drops the anonymous classes' references to the activity held
        // through target.
        manLayoutView.setOnClickListener(null);
        manLayoutView = null;
        womanLayoutView.setOnClickListener(null);
        womanLayoutView = null;
    }
}
