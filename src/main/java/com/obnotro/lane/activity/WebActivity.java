/*
 * Shows a payment web page in a WebView and asks the server to confirm the top-up once the page
 * navigates to the payment provider's completion URL. initEvent configures the WebView and loads
 * the URL from the launching intent's "url" extra. The WebViewClient checks each navigation;
 * parseParams takes TxnId from the completion URL's query, and verifyTopup sends it to the server.
 * The server callback posts message 101 or 104 to uiHandler instead of changing views, and
 * doHandler then closes the screen, opening the recharge success screen after a confirmed top-up.
 */
package com.obnotro.lane.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.CodapayCheckResult;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页交互
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;

    @BindView(R.id.webview)
    WebView webview;
    @Override
    protected void preAttachEvent() {
        StaticUtil.stopSoundEffect(SharePreUtil.getInstance().getIntOrZero("language"));
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_web;
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what){
            // A confirmed top-up broadcasts main_activity_receive, closes this screen and then
            // opens RechargeSuccesActivity.
            case 101:
                Intent intent = new Intent();
                intent.setAction("main_activity_receive");
                sendBroadcast(intent);
                finishActivity();
                intentActivity(RechargeSuccesActivity.class, "");
                break;
            // For a failed or rejected top-up, msg.obj holds the text to show: either the
            // loading_failed string or the server's own message. The screen closes after the
            // toast.
            case 104:
                showLongToast((String) msg.obj);
                finishActivity();
                break;
        }
    }

    @Override
    protected void initUIandEvent() {

    }

    @Override
    protected void initEvent() {
        initStatusBar();
        topBarTitleTv.setText("Topup Diamond");
        topBarBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finishActivity();
            }
        });

        webview.onResume();

        WebSettings webSettings=webview.getSettings();

        //设置WebView属性，支持js
        webSettings.setJavaScriptEnabled(true);

        //设置Webview 链接到一个新页面时仍然保留WebView当前页面
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo("codapay132:", url);
                //支付完成页面：取出交易号到服务端校验
                if (url.contains("codapayments.com/airtime/complete")) {
                   UrlParams urlParams= parseParams(url);
                    Logger.logInfo("codapay132:", "txnid:"+urlParams.params.get("TxnId"));
                    verifyTopup(urlParams.params.get("TxnId"));
                }
                return false;
            }
        });

        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式


        webSettings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        String url= getIntent().getStringExtra("url");

        Logger.logInfo("codapay:", url);

        webview.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @Override
    protected void deInitUIandEvent() {

    }


    /**
     * Destroys the WebView before finishing so that it stops loading and releases its resources.
     * Any exception from destroy is swallowed, so finish is always reached.
     */
    private void finishActivity() {
        try {
            if (webview != null) {
                webview.destroy();
            }
        }catch (Exception e){}

        finish();
    }

    /**
     * Holds the parsed query. params stays null when the URL has no query part; otherwise it maps
     * each key to its last value.
     */
    public static class UrlParams{
        public Map<String, String> params;
    }

    private UrlParams parseParams(String urlString){
        UrlParams result = new UrlParams();
        if(urlString == null){
            return result;
        }
        urlString = urlString.trim();
        if(urlString.equals("")){
            return result;
        }
        // Only the text between the first and second '?' is parsed; anything after a second '?' is
        // dropped.
        String[] urlParts = urlString.split("\\?");
        String url = urlParts[0];
        if(urlParts.length == 1){
            return result;
        }
        String[] params = urlParts[1].split("&");
        result.params = new HashMap<String, String>();
        for(String param: params){
            // Only the text between the first and second '=' becomes the value, so "k=a=b" stores
            // "a". A pair with no '=', or ending in '=', stores an empty value.
            String[] keyValues = param.split("=");
            result.params.put(keyValues[0], keyValues.length > 1 ? keyValues[1] : "");
        }
        return result;
    }

    /**
     * Asks the server to check the transaction id. Results go to uiHandler instead of touching
     * views here. A response that cannot be parsed posts nothing, so the screen stays open.
     */
    private void verifyTopup(String txnno){
        ApiService.buildHeaders().verifyTransaction(txnno ,new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> errorParam) {

                uiHandler.obtainMessage(104, WebActivity.this.getString(R.string.loading_failed)).sendToTarget();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("codapay132 成功:", response);
                CodapayCheckResult codapayCheckResult = JsonUtil.fromJson2(response, CodapayCheckResult.class);
                // Result 0 means the top-up is confirmed. The server's new deposit replaces the
                // current user's balance and is saved before message 101 closes the screen.
                if (codapayCheckResult != null && codapayCheckResult.getResult() ==0) {
                    MyApplication.getBroadcaster().setDeposit(codapayCheckResult.getData().getDeposit());
                    MyApplication.saveUser(MyApplication.getBroadcaster());
                    uiHandler.obtainMessage(101).sendToTarget();
                }else if (codapayCheckResult != null){
                    uiHandler.obtainMessage(104, codapayCheckResult.getMessage()).sendToTarget();
                }
            }
        });
    }
}
