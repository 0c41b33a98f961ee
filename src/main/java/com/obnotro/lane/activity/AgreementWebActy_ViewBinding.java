/*
 * Butter Knife binding for AgreementWebActy that assigns the title, back image and WebView fields
 * from source. It wires no listeners, because the activity sets its own back click.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class AgreementWebActy_ViewBinding implements Unbinder {
    private AgreementWebActy target;

    public AgreementWebActy_ViewBinding(final AgreementWebActy target, View source) {
        this.target = target;

        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
        target.topBarBackImg = Utils.findRequiredViewAsType(source, R.id.top_bar_back_img, "field 'topBarBackImg'", ImageView.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    }

    @Override
    public void unbind() {
        AgreementWebActy target = this.target;
        // unbind can run once; a second call throws before any of the three fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.webview = null;
    }
}
