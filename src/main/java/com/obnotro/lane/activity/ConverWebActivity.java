/*
 * Shows a top-up web page in a WebView and watches finished page loads for payment-success URLs.
 * The page address comes from the "intend_data" extra and is loaded with app key and language
 * headers. On the dokypay return page it logs a purchase event and refreshes the user profile. On
 * the paypal success page it parses the query string and sends the transaction id and order number
 * to the server for checking, which on success leads to the same refresh. Network callbacks post
 * codes to uiHandler, and doHandler turns them into close-with-toast (104), refresh (501) or the
 * recharge success screen (101). A JavaScript bridge handles in-app jumps, and the file chooser is
 * answered through onActivityResult.
 */
package com.obnotro.lane.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.AppJump;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class ConverWebActivity extends BaseActivity {

    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Filled in initEvent and passed only to the single loadUrl call at its end, so they go with
     * the first page request.
     */
    private Map<String, String> headers;
    private ValueCallback<Uri> uploadCallback;
    private final static int FILE_UPDATE = 5173;
    /**
     * Pending chooser callback, kept between onShowFileChooser and onActivityResult; at most one
     * is outstanding at a time.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private final static int FILE_VIDEO_DOC = 5174;

    /**
     * Shared exit path for the back button and for handler codes 104 and 101: it destroys the
     * WebView and releases any AppJump made by the bridge before closing.
     */
    private void finishActivity() {

        if (webview != null) {
            webview.destroy();
        }
        if (appJump != null)
            appJump.release();

        finish();
    }

    @Override
    protected void initEvent() {
        initStatusBar();

        String url = getIntent().getStringExtra("intend_data");

        Log.d("web", "url : " + url);

        topBarTitleTv.setText("Topup Diamond");

        topBarBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        // Read from the same "apikey" preference that ConvertActivity stores after a successful
        // login.
        String appkey = SharePreUtil.getInstance().getStringValue("apikey");
        headers = new HashMap<>();
        headers.put("appkey", appkey);

        headers.put("user-language", MyApplication.getInstance().getLanguageCode());

        webview.getSettings().setUserAgentString(AppUtil.getInstance().getAppInfo());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBlockNetworkImage(false);

        // Exposes AppJsBridge to page scripts under the name "app", so the page can call
        // app.linkTo(href).
        webview.addJavascriptInterface(new AppJsBridge(), "app");
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setAppCacheEnabled(true);

        //设置为true,启用对viewport元标签的支持,vieport元标签指的是<meta name=”viewport” > 并且设置某些属性来缩放,只有全面支持手机设备时才使用该标签
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        webview.getSettings().setAllowFileAccessFromFileURLs(true);

        // Shown before the load starts and dismissed in onPageFinished, which runs for every page
        // that finishes, not only the first.
        DialogUtil.showDefaultLoading(this);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                Logger.logInfo("url监听:",url);

                // Both substrings must be present, so a return page with any other status neither
                // logs nor refreshes.
                if (url.contains("dokypay_return.html") && url.contains("transStatus=success")) {
                    Logger.logInfo("url监听:","dokeypay支付成功");
                    try {
                        String cid = getIntent().getStringExtra("cid");
                        // If the caller sent no "price" extra, the event is logged as a purchase
                        // of 1 USD.
                        int price = getIntent().getIntExtra("price", 1);
                        logPurchaseEvent(cid, "dokypay", 1, price);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Still runs when event logging throws, because that exception is caught just
                    // above.
                    fetchUserInfo();
                }

                if (url.contains("paypal/index.html#/paySuccess") && url.contains("st=Completed")) {
                    Logger.logInfo("url监听:","paypal支付成功");
                    // For a URL like "...paySuccess?st=Completed&tx=AB12&amt=5", parseUrlParams
                    // yields st=Completed, tx=AB12 and amt=5, and tx is what the server checks.
                    WebActivity.UrlParams urlParams = parseUrlParams(url);

                    Logger.logInfo("payp支付3:","tx:" + urlParams.params.get("tx") + "amt:" + urlParams.params.get("amt"));

                    String orderNo = getIntent().getStringExtra("Object_data");

                    verifyPaypalPayment(orderNo, urlParams.params.get("tx"));
                }

                DialogUtil.dismissLoading();

                // After every load the page title replaces the fixed "Topup Diamond" text.
                topBarTitleTv.setText(view.getTitle());
                String orderNo = getIntent().getStringExtra("Object_data");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo("payp支付1:",url);
                // Returning false lets the WebView load every URL itself, so redirects to the
                // return pages still reach onPageFinished.
                return false;
            }
        });

        webview.setWebChromeClient(new WebChromeClient(){
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser( WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams )
            {
                // A second chooser request first completes the earlier one with null, so the page
                // is not left waiting on a callback that would never be answered.
                if ( ConverWebActivity.this.filePathCallback != null ) {
                    ConverWebActivity.this.filePathCallback.onReceiveValue(null);
                    ConverWebActivity.this.filePathCallback = null;
                }
                ConverWebActivity.this.filePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult( intent, FILE_VIDEO_DOC );
                }
                catch (ActivityNotFoundException e) {
                    // With no app to handle the intent, the stored callback is dropped and false
                    // tells the WebView the request was not taken.
                    ConverWebActivity.this.filePathCallback = null;
                    return false;
                }
                return  true;
            }
        });

        // Called last, so both clients and the bridge are in place before the first page events
        // fire.
        webview.loadUrl(url, headers);
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 104:
                showLongToast((String)msg.obj);
                finishActivity();
                break;
            case 501:
                fetchUserInfo();
                break;
            case 101:

                intentActivity(RechargeSuccesActivity.class, "");

                finishActivity();
                break;
        }
    }

    /**
     * Holds the most recent jump made by linkTo so that finishActivity can release it.
     */
    private AppJump appJump;
    private class AppJsBridge {
        /**
         * The annotation is what makes this method visible to page JavaScript; the call comes in
         * on a WebView thread, not the main thread.
         */
        @JavascriptInterface
        public void linkTo(String href) {
            appJump = new AppJump(ConverWebActivity.this, href, "");
            appJump.jumpEvent();
        }
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_converweb;
    }

    @Override
    protected void initUIandEvent() {

    }

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    protected void preAttachEvent() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == FILE_UPDATE)
        {
            if (null == uploadCallback)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
        else if(requestCode == FILE_VIDEO_DOC)
        {
            if (null == filePathCallback)
                return;
            // parseResult gives null when the user cancelled or no data came back, which the page
            // sees as an empty selection.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    private void fetchUserInfo()
    {
        ApiService.buildHeaders().fetchDefault(new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> failureMsg) {
                uiHandler.obtainMessage(104,getString(R.string.server_error)).sendToTarget();
            }

            @Override
            public void onSuccess(String responseString) {
                BroadcasterInfoResult result = JsonUtil.fromJson2(responseString,BroadcasterInfoResult.class);

                Logger.logInfo("自己的信息", responseString);

                if (result != null && result.getResult() == 0 && result.getData() != null)
                {
                    MyApplication.saveBroadcaster(result.getData());
                    uiHandler.obtainMessage(101,responseString).sendToTarget();
                }
                else
                    uiHandler.obtainMessage(104,getString(R.string.server_error)).sendToTarget();
            }
        });
    }

    public void logPurchaseEvent(String cid,String type, int numItems,int price){

        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle params = new Bundle();
        params.putString( AppEventsConstants.EVENT_PARAM_CONTENT_ID,cid);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, type);
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, 1);
        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"), params);

    }

    private void verifyPaypalPayment(String orderNo, String payId) {
        // Result 0 posts 501 so the profile is reloaded. A non-zero result shows the server's own
        // message through 104, and an unparseable reply shows the generic error.
        ApiService.buildHeaders().submitTransaction(orderNo, payId, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> failureMsg) {
                Logger.logInfo("paypal 支付 失败:", failureMsg.toString());

                uiHandler.obtainMessage(104, getString(R.string.server_error)).sendToTarget();
            }

            @Override
            public void onSuccess(String responseString) {
                Logger.logInfo("paypal 支付 成功:", responseString);
                BaseResult result = JsonUtil.fromJson2(responseString, BaseResult.class);
                if((result == null) || (result.getResult() != 0)) {
                    if (result != null) {
                        uiHandler.obtainMessage(104, result.getMessage()).sendToTarget();
                    }
                    else {
                        uiHandler.obtainMessage(104, getString(R.string.server_error)).sendToTarget();
                    }
                }
                else
                {
                    uiHandler.sendEmptyMessage(501);
                }
            }
        });
    }

    private WebActivity.UrlParams parseUrlParams(String url) {
        // For a null, blank or '?'-free URL, the returned object is sent back with its params
        // never filled in here.
        WebActivity.UrlParams urlParams = new WebActivity.UrlParams();
        if (url == null) return urlParams;

        String newUrl = url.trim();
        if (newUrl.equals("")) return urlParams;
        // Only the part between the first and second '?' is read; anything after a second '?' is
        // ignored.
        String newUrl2[] = newUrl.split("\\?");

        // 2.无参：链接不含参数直接返回
        String baseUrl = newUrl2[0];
        if(newUrl2.length==1) return urlParams;

        // 3.有参数：返回Hash形式的参数表params
        String params[] = newUrl2[1].split("&");
        urlParams.params = new HashMap<String, String>();
        for (String param : params) {
            String[] split = param.split("=");
            // A key with no '=' maps to "" and "x=1=2" stores "1", so for "a=1&b" the map holds
            // a=1 and b="".
            urlParams.params.put(split[0], split.length > 1 ? split[1] : "");
        }
        return urlParams;
    }
}
