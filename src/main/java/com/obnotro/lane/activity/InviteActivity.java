/*
 * Shows the user's invite page in a WebView, fetches the invite code used by the share popup, and
 * exposes a JavaScript bridge under the name "app". initUIandEvent configures the WebView, which
 * builds extraHeaders, before loadInviteUrl records the page's host in inviteHost. That host
 * decides which navigations carry the extra headers and which bridge calls are acted on.
 * inviteCode stays null until the share request succeeds. onDestroy tears down the WebView and
 * releases the last AppJump the bridge created.
 */
package com.obnotro.lane.activity;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonSyntaxException;
import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.AppJump;
import com.obnotro.lane.result.ShareResult;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.lane.view.SharePopupWindow;
import com.obnotro.web.callback.ResponseCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class InviteActivity extends BaseActivity {

    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_right_img)
    ImageView topBarRightImg;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.wholeLayout)
    RelativeLayout wholeLayout;
    @BindView(R.id.invite_tv)
    TextView inviteTv;

    /**
     * Headers sent only with loads on the invite host: the stored "apikey" and the app language
     * code. They are built in configureWebView, which therefore has to run before loadInviteUrl.
     */
    private Map<String, String> extraHeaders;
    private SharePopupWindow sharePopup;
    private String inviteCode;
    private AppJump appJump;
    /**
     * Host of the loaded invite URL. It is null when the URL is null, in which case isInviteHost
     * always returns false.
     */
    private String inviteHost;

    @Override
    protected int layoutRes() {
        return R.layout.activity_web_share;
    }

    @Override
    protected void initUIandEvent() {
        StaticUtil.stopSoundEffect(SharePreUtil.getInstance().getIntOrZero("language"));
        initStatusBar();
        topBarRightImg.setVisibility(View.VISIBLE);
        topBarRightImg.setImageResource(R.drawable.icon_share);
        topBarTitleTv.setText(R.string.invite_friend);
        sharePopup = new SharePopupWindow(this);
        // Must run before loadInviteUrl, which passes extraHeaders to the first load.
        initWebView();
        //获取分享信息
        ApiService.buildHeaders().get(UrlUtils.SHARE_URL, null, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    ShareResult shareResult = JsonUtil.fromJson2(data, ShareResult.class);
                    if (shareResult != null && shareResult.getResult() == 0) {
                        inviteCode = shareResult.getData().getCode();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
        loadInviteUrl();
    }

    private void loadInviteUrl() {
        // The URL is built from the broadcaster's auth value and passed through
        // appendOssImageStyle before its host is taken.
        String inviteUrl = UrlUtils.getShareResultUrl(MyApplication.getBroadcaster().getAuth());
        String inviteUrl2 = UrlUtils.appendOssImageStyle(inviteUrl);
        inviteHost = inviteUrl2 == null ? null : Uri.parse(inviteUrl2).getHost();
        webview.loadUrl(inviteUrl2,extraHeaders);
    }

    /**
     * The host comparison ignores letter case. A URL whose host differs only in case matches,
     * while a null URL, or a relative one whose parsed host is null, never does.
     */
    private boolean isInviteHost(String url) {
        if (inviteHost == null || url == null) {
            return false;
        }
        return inviteHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void initWebView() {
        configureWebView();
    }

    /**
     * Sets result code 1 before finishing, both from the back button and from the top-bar back
     * image.
     */
    private void finishActivity(){
        setResult(1);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @OnClick({R.id.top_bar_right_img, R.id.invite_tv, R.id.top_bar_back_img})
    public void OnClickEvent(View view) {
        switch (view.getId()) {
            case R.id.top_bar_back_img:
                finishActivity();
                break;
            case R.id.invite_tv:
            case R.id.top_bar_right_img:
                // The invite text and share image toggle the same popup. The code is set each time
                // it opens, so a code that arrived after the page loaded is still used.
                if (sharePopup.isShowing()) {
                    sharePopup.dismiss();
                } else {
                    sharePopup.setCodeAndUrl(inviteCode);
                    // Anchors the popup at the bottom of wholeLayout, with x at half its width and
                    // y at its full height.
                    sharePopup.showAtLocation(wholeLayout, Gravity.BOTTOM, wholeLayout.getWidth() / 2, wholeLayout.getHeight());
                }
                break;
            default:
                break;
        }
    }

    private void configureWebView() {
        String apiKey = SharePreUtil.getInstance().getStringValue("apikey");
        extraHeaders = new HashMap<>();
        extraHeaders.put("appkey", apiKey);
        extraHeaders.put("user-language", MyApplication.getInstance().getLanguageCode());
        webview.getSettings().setUserAgentString(AppUtil.getInstance().getAppInfo());
        webview.getSettings().setJavaScriptEnabled(true); // js交互
        webview.getSettings().setBlockNetworkImage(false);
        // Pages call WebJsBridge as window.app; each bridge method checks the current page's host
        // itself before acting.
        webview.addJavascriptInterface(new InviteActivity.WebJsBridge(), "app");
        webview.getSettings().setLoadsImagesAutomatically(true);

        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);

        // hardware acceleration
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // 设置可以访问文件
        webview.getSettings().setAllowFileAccessFromFileURLs(true);
        // With the app cache off and no-cache mode set, every load goes to the network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging follows the APK's debuggable flag.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // that the stricter mode would block.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
                Logger.logInfo("webUrl", "----onLoadResource->>>" + s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Closes the loading dialog opened in onPageStarted, so each page load shows it
                // for exactly one start-to-finish span.
                DialogUtil.dismissLoading();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                Logger.logInfo("webUrl", "----onPageStarted->>>" + s);
                DialogUtil.showLoading(InviteActivity.this, true);
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Logger.logInfo("webUrl", "----url->>>" + s);
                // Every navigation is loaded by hand and true returned, so pages on the invite
                // host keep receiving extraHeaders, while pages on other hosts load without them.
                if (isInviteHost(s)) {
                    webView.loadUrl(s, extraHeaders);
                } else {
                    webView.loadUrl(s);
                }
                return true;
            }
        });
    }

    private class WebJsBridge {
        @JavascriptInterface
        public void actionFromJs() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(InviteActivity.this, "js调用了Native函数", Toast.LENGTH_SHORT).show();
                }
            });
        }


        @JavascriptInterface
        public void linkTo(final String uri) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getUrl is read on the UI thread, and the host check ignores link requests
                    // from pages not on the invite host, as well as requests arriving after
                    // onDestroy has nulled the WebView.
                    if (webview == null || !isInviteHost(webview.getUrl())) {
                        return;
                    }
                    // Kept in a field so onDestroy can release the most recent instance.
                    appJump = new AppJump(InviteActivity.this, uri, "");
                    appJump.jumpEvent();
                }
            });
        }

        @JavascriptInterface
        public void Ajax(final String method, final String api, String params, final String callback) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webview == null || !isInviteHost(webview.getUrl())) {
                        return;
                    }
                    // The page supplies only the path appended to the fixed API base; the call is
                    // always a GET with no parameters.
                    String url = "https://service.example/api/" + api;
                    ApiService.buildHeaders().get(url, null, new ResponseCallback() {
                        @Override
                        public void onSuccess(final String data) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // the response is passed as an escaped JS string literal
                                    String loadUrl = "javascript:" + callback + "(" + JSONObject.quote(data) + ")";
                                    // Rechecked after the response, because the page may have
                                    // navigated away or the activity may be finishing. For
                                    // example, data {"a":1} runs as callback("{\"a\":1}").
                                    if (!isFinishing() && webview != null && isInviteHost(webview.getUrl())) {
                                        webview.loadUrl(loadUrl);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void deInitUIandEvent() {
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first. The WebView is then emptied, destroyed and nulled, so bridge
        // callbacks arriving later return early on the null check.
        super.onDestroy();
        try {
            if (webview != null) {
                webview.removeAllViews();
                webview.destroy();
                webview = null;
            }
            if(appJump != null){
                appJump.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
