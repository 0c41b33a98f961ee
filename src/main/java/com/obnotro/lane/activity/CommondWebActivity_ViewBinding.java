/*
 * Connects a CommondWebActivity to its layout by finding the title text view, back image and
 * WebView by id and storing them in the activity. No listeners are bound here, because the
 * activity sets its own back-key listener. unbind may run only once and nulls those three fields.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class CommondWebActivity_ViewBinding implements Unbinder {
    private CommondWebActivity target;

    public CommondWebActivity_ViewBinding(CommondWebActivity target, View source) {
        this.target = target;

        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
        target.topBarBackImg = Utils.findRequiredViewAsType(source, R.id.back_key, "field 'topBarBackImg'", ImageView.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    }

    @Override
    public void unbind() {
        CommondWebActivity target = this.target;
        // Calling unbind a second time throws, because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.webview = null;
    }
}
