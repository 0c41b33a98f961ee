/*
 * Shows a web page in a WebView. initEvent reads an optional title "web_title" and the page
 * address "web_url" from the intent. It builds request headers from the stored apikey and the
 * app's language code, configures the WebView's user agent, JavaScript and viewport, and then
 * loads the address with those headers. Both the back key and the system back button go through
 * finishActivity, which destroys the WebView before finishing.
 */
package com.obnotro.lane.activity;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用html页面
 */
public class CommondWebActivity extends BaseActivity {


  @BindView(R.id.top_bar_title_tv)
  TextView topBarTitleTv;


  @BindView(R.id.back_key)
  ImageView topBarBackImg;
  @BindView(R.id.webview)
  WebView webview;

  /**
   * 请求头，包含apikey和语言
   */
  private Map<String, String> extraHeaders;

  @Override
  protected int layoutRes() {
    return R.layout.activity_html;
  }


  @Override
  protected void initEvent() {
    initStatusBar();

    // 接收参数
    String title = getIntent().getStringExtra("web_title");
    // An empty or missing title leaves the layout's own title text in place.
    if (!TextUtils.isEmpty(title)) {
      topBarTitleTv.setText(title);
    }
    // The back key listener is set here rather than in the view binding, and it routes through
    // finishActivity.
    topBarBackImg.setOnClickListener(view -> finishActivity());
    // 获取apikey和语言
    String apikey = SharePreUtil.getInstance().getStringValue("apikey");
    extraHeaders = new HashMap<>();
    extraHeaders.put("appkey", apikey);
    extraHeaders.put("user-language", MyApplication.getInstance().getLanguageCode());

    webview.getSettings().setUserAgentString(AppUtil.getInstance().getAppInfo());
    webview.onResume();
    // 设置支持javascript脚本
    webview.getSettings().setJavaScriptEnabled(true);
    webview.getSettings().setUseWideViewPort(true);
    webview.getSettings().setLoadWithOverviewMode(true);
    AppUtil.getInstance().getVersionName();

    String htmlUrl = getIntent().getStringExtra("web_url");
    Logger.logInfo("about", htmlUrl);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    // 加载请求url，并且带上请求头
    webview.loadUrl(htmlUrl, extraHeaders);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finishActivity();
  }

  @Override
  protected void preAttachEvent() {
    // Stops any playing sound effect before the page is set up, passing the stored language value,
    // or 0 when none is stored.
    StaticUtil.stopSoundEffect(SharePreUtil.getInstance().getIntOrZero("language"));

  }


  private void finishActivity() {
    // The null check guards only destroy; finish runs whether or not webview is set.
    if (null != webview) {
      webview.destroy();
    }
    finish();
  }


  @Override
  protected void deInitUIandEvent() {
  }

  @Override
  protected void initUIandEvent() {
  }


}
