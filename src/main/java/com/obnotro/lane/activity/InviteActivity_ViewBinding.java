/*
 * Binds InviteActivity's top bar, WebView, root layout and invite text by id, and sends clicks on
 * the back image, share image and invite text to OnClickEvent. The three clickable views are kept
 * in fields so that unbind, after nulling the activity's fields, can still detach their listeners.
 * A second unbind throws.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class InviteActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind, which clears it to mark the binding as spent.
     */
    private InviteActivity target;

    /**
     * References to the clickable views that survive the nulling of the activity's fields in
     * unbind.
     */
    private View topBarBackImgView;
    private View topBarRightImgView;
    private View inviteTvView;

    public InviteActivity_ViewBinding(final InviteActivity target, View source) {
        this.target = target;

        View view;
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
        // The description names both the field and the method, so a missing view reports
        // everything that depends on it.
        view = Utils.findRequiredView(source, R.id.top_bar_back_img, "field 'topBarBackImg' and method 'OnClickEvent'");
        target.topBarBackImg = Utils.castView(view, R.id.top_bar_back_img, "field 'topBarBackImg'", ImageView.class);
        topBarBackImgView = view;
        // Debouncing drops a second tap that lands while the first is still being handled, so the
        // share popup is not toggled twice by one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClickEvent(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_bar_right_img, "field 'topBarRightImg' and method 'OnClickEvent'");
        target.topBarRightImg = Utils.castView(view, R.id.top_bar_right_img, "field 'topBarRightImg'", ImageView.class);
        topBarRightImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClickEvent(clicked);
            }
        });
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        target.wholeLayout = Utils.findRequiredViewAsType(source, R.id.wholeLayout, "field 'wholeLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.invite_tv, "field 'inviteTv' and method 'OnClickEvent'");
        target.inviteTv = Utils.castView(view, R.id.invite_tv, "field 'inviteTv'", TextView.class);
        inviteTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClickEvent(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        InviteActivity target = this.target;
        // Calling unbind twice throws rather than nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.topBarRightImg = null;
        target.webview = null;
        target.wholeLayout = null;
        target.inviteTv = null;

        // Detaching the listeners removes the last references from these views back to the
        // activity.
        topBarBackImgView.setOnClickListener(null);
        topBarBackImgView = null;
        topBarRightImgView.setOnClickListener(null);
        topBarRightImgView = null;
        inviteTvView.setOnClickListener(null);
        inviteTvView = null;
    }
}
