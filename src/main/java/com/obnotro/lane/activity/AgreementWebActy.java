/*
 * Shows the privacy policy page for the app's current language in a WebView, under a titled top
 * bar whose back image closes the screen.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.utils.UrlUtils;

public class AgreementWebActy  extends BaseActivity{
    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;

    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;

    @Override
    protected int layoutRes() {
        return 2131492897;
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void initUIandEvent() {
        topBarTitleTv.setText(getResources().getString(2131820582));
        topBarBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The page is loaded fresh on each open. Caching is turned off and JavaScript is enabled
        // before loadUrl, so both settings apply to that load.
        webview.onResume();
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(UrlUtils.getPrivacyPolicyUrl(MyApplication.getInstance().getLanguageCode()));
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void deInitUIandEvent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the field's reference only after the base class has finished destroying the
        // activity.
        webview = null;
    }
}
