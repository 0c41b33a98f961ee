/*
 * Shows a payment web page in a WebView and lets that page send API requests through the app.
 * initEvent reads the order id, price and unipay flag from the intent, builds the page URL from
 * them, remembers its host, and loads it with appkey and user-language headers. A JavaScript
 * object exposed as app lets the page call Ajax with a method, a path, parameters and a callback
 * name. The request goes through ApiService, and a successful reply is passed to that callback as
 * a quoted string.
 */
package com.obnotro.lane.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dialog.LoadingDialog;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import com.obnotro.lane.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayWebActivity extends BaseActivity {

  @BindView(R.id.top_bar_title_tv)
  TextView topBarTitleTv;
  @BindView(R.id.top_bar_back_img)
  ImageView topBarBackImg;
  @BindView(R.id.webview)
  WebView webview;

  private LoadingDialog loadingDialog;
  /**
   * Host of the first loaded URL; Ajax requests run only while the current page has the same host.
   */
  private String pageHost;
  private Map<String, String> headers;
  private String orderId;
  private int price;
  private int unipay;

  @Override
  protected int layoutRes() {
    return 2131492897;
  }

  @Override
  protected void preAttachEvent() {
    // Stops sound effects using the stored language setting before the page appears.
    StaticUtil.stopSoundEffect(SharePreUtil.getInstance().getIntOrZero("language"));
  }

  @Override
  protected void initUIandEvent() {

  }

  @Override
  protected void deInitUIandEvent() {

  }

  @Override
  protected void initEvent() {
    topBarTitleTv.setText("");
    orderId = getIntent().getStringExtra("orderid");
    price = getIntent().getIntExtra("price", 0);
    unipay =getIntent().getIntExtra("unipay", 0);
    topBarBackImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishActivity();
      }
    });

    String apikey = SharePreUtil.getInstance().getStringValue("apikey");
    // These headers go only with the first load; later navigation in shouldOverrideUrlLoading
    // loads URLs without them.
    headers = new HashMap<>();
    headers.put("appkey",apikey);
    headers.put("user-language", MyApplication.getInstance().getLanguageCode());
    webview.getSettings().setJavaScriptEnabled(true);
    webview.addJavascriptInterface(new JsBridge(), "app");
    webview.getSettings().setLoadsImagesAutomatically(true);
    webview.getSettings().setAppCacheEnabled(false);
    webview.getSettings().setUseWideViewPort(true);
    webview.getSettings().setLoadWithOverviewMode(true);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    webview.getSettings().setAllowFileAccessFromFileURLs(true);
    webview.getSettings().setBuiltInZoomControls(true);
    webview.getSettings().setBuiltInZoomControls(true);
    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    // Both numbers default to 0 when the intent lacks them.
    String url = UrlUtils.route(UrlUtils.getUnipinDcbUrl(orderId,price,unipay));
    pageHost = Uri.parse(url).getHost();
    webview.loadUrl(url,headers);

    loadingDialog = new LoadingDialog(this);
    loadingDialog.createDialog(null,false,false);
    webview.setWebViewClient(new WebViewClient(){

      @Override
      public void onPageFinished(WebView view, String url)
      {
        loadingDialog.dismiss();
        super.onPageFinished(view, url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        // The loading dialog is shown at each page start and dismissed when that page finishes.
        loadingDialog.show();
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation is loaded in this WebView, and returning true stops the system from
        // handling it.
        view.loadUrl(url);
        return true;
      }

    });
  }



  @Override
  public void onBackPressed() {
    // super finishes the activity first; finishActivity then destroys the WebView and calls finish
    // again.
    super.onBackPressed();
    finishActivity();
  }

  private void finishActivity(){
    if (webview!=null){
      webview.destroy();
    }
    finish();
  }

  // Lets the page send API requests; the reply goes to the page's named callback
  private class JsBridge{
    @JavascriptInterface
    public void Ajax(final String method, final String urls, final String parameter, final String callBackName) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (webview == null) {
            return;
          }
          String currentUrl = webview.getUrl();
          // When there is no current URL or its host differs from pageHost, the request is dropped
          // and the page's callback never runs.
          if (currentUrl == null || !TextUtils.equals(pageHost, Uri.parse(currentUrl).getHost())) {
            return;
          }
          ResponseCallback callback = callbackFor(callBackName);
          String url = "https://api.example/api/" + urls;
          // "post" in any case goes through getSimple with the parameters, or an empty string when
          // none are given. Any other method goes through get with no parameters.
          if (method.equalsIgnoreCase("post")) {
            String params = TextUtils.isEmpty(parameter)?"":parameter;
            ApiService.getInstance().getSimple(url, params, callback);
          } else {
            ApiService.getInstance().get(url, null, callback);
          }
        }
      });
    }

    @JavascriptInterface
    public void actionFromJs() {

    }
  }
  /**
   * Only onSuccess is overridden here, so only successful replies are passed back to the page.
   */
  private ResponseCallback callbackFor(final String callBackName) {
    return new ResponseCallback() {
      @Override
      public void onSuccess(final String response) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (webview == null) {
              return;
            }
            // JSONObject.quote turns the reply into a JavaScript string literal; for example,
            // callback cb with reply {"a":1} runs cb("{\"a\":1}").
            webview.loadUrl("javascript:" + callBackName + "(" + JSONObject.quote(response) + ")");
          }
        });
      }
    };
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      if (webview != null) {
        webview.removeAllViews();
        webview.destroy();
        // Nulling the field makes replies that arrive late, and queued Ajax runs, return early
        // instead of touching a destroyed view.
        webview = null;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
