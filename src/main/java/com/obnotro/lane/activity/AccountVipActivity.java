/*
 * Shows two subscription plans, lets the user buy one through the billing library, and reports
 * completed or restored purchases to the server. initUIandEvent registers BillingCallback, builds
 * the billing manager and fetches commodities. The server reply posts message 30001, whose handler
 * fills the week and month prices and registers both cids as SKUs. A click stores a plan in
 * selectedCid and selectedSubscribe; purchase then asks the server for an order id, and
 * createOrder starts the subscription flow on the UI thread. Billing callbacks and
 * restoreSubscriptions send purchases to reportPurchase, whose success message 10102 refreshes the
 * user and finishes the screen.
 */
package com.obnotro.lane.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.tjbaobao.gitee.billing.BillingManager;
import com.tjbaobao.gitee.billing.BillingListener;
import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Subscribe;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.SubscribeResult;
import com.obnotro.lane.result.VipCreaDateResult;
import com.obnotro.lane.utils.AppsFlyerUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountVipActivity extends BaseActivity {
     /**
      * Static, so every instance shares it. onClick sets it to the chosen commodity's cid in
      * string form, and onPurchaseSuccess compares it with each purchase's SKU.
      */
     static String selectedCid = "";


    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;

    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;

    @BindView(R.id.topbar_layout)
    RelativeLayout topbarLayout;

    @BindView(R.id.txt_week)
    TextView txt_week;

    @BindView(R.id.txt_month)
    TextView txt_month;

    /**
     * The plan last clicked. It is passed to AppsFlyerUtil.trackSubscribe once the server accepts
     * a purchase.
     */
    private  Subscribe selectedSubscribe;


   /**
    * Assigned from build() in initUIandEvent and released in deInitUIandEvent. It is used by
    * restore, purchase and purchaseSubs.
    */
   private  BillingManager billingManager = null;
    /**
     * loadCommodities replaces the whole list when the server returns a non-empty one. Index 0
     * fills txt_week and is bought from left_layout; index 1 fills txt_month and is bought from
     * right_layout.
     */
    private List<Subscribe> subscribes = new ArrayList<>();

    @Override
    protected int layoutRes() {
        return 2131492894;
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        topBarTitleTv.setText(getString(2131820879));
        // The listener is registered before build(), so setup and purchase results go to
        // BillingCallback.
        BillingManager billingManager2 = BillingManager.getInstance();
        billingManager2.addBillingListener(this, new BillingCallback());
        billingManager = billingManager2.build(this);

        loadCommodities();
        // If billing is not ready yet, restoreSubscriptions runs later from onSetupSuccess
        // instead.
        if(BillingManager.isReady) {
            restoreSubscriptions();
        }

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void deInitUIandEvent() {
        // The loading dialog is dismissed so it does not outlive the screen. release(this) pairs
        // with addBillingListener(this, ...) above.
        DialogUtil.dismissLoading();
        this.billingManager.release(this);
    }

    @Override
    public void doHandler(Message msg) {
        // Messages posted from network callbacks: 101 from refreshUserInfo, 104 from any failed or
        // rejected request, 30001 from loadCommodities and 10102 from reportPurchase.
        switch (msg.what) {
            // Reply of refreshUserInfo. A null parse shows a generic message, and a non-zero
            // result or missing data shows the server's message. Otherwise the broadcaster is
            // stored in MyApplication.
            case 101:
                DialogUtil.dismissLoading();
                BroadcasterInfoResult broadcasterInfoResult = JsonUtil.fromJson2((String) msg.obj, BroadcasterInfoResult.class);
                if (broadcasterInfoResult == null || broadcasterInfoResult.getResult() != 0 || broadcasterInfoResult.getData() == null) {
                    if (broadcasterInfoResult != null) {
                        showLongToast(broadcasterInfoResult.getMessage());
                        return;
                    } else {
                        showLongToast(getString(2131820935));
                        return;
                    }
                } else {
                    MyApplication.saveBroadcaster(broadcasterInfoResult.getData());
                    return;
                }
            // Shared failure path for every request on this screen. It also clears the progress
            // dialog opened by refreshUserInfo, purchase or reportPurchase.
            case 104:
                DialogUtil.dismissLoading();
                showLongToast(getString(2131820935) + "\n" + getString(2131820688, MyApplication.supportPhone, MyApplication.supportEmail));
                return;
            case 30001:

                // Both labels need two commodities; with fewer, the prices stay unset and no SKUs
                // are registered. Prices arrive in hundredths, so a price of 499 is shown as 4.99.
                if(subscribes!=null && subscribes.size()>=2) {
                    txt_week.setText(String.format(getString(2131820881), Double.valueOf(((Subscribe) subscribes.get(0)).getPrice() / 100.0)));
                    txt_month.setText(String.format(getString(2131820880), Double.valueOf(((Subscribe) subscribes.get(1)).getPrice() / 100.0)));

                    // The SKUs are the cids in string form, the same form selectedCid takes, so
                    // onPurchaseSuccess can match them by string equality.
                    BillingManager.setSkus(null, new String[]{String.valueOf( subscribes.get(0).getCid()), String.valueOf(subscribes.get(1).getCid())});
                    return;
                }

                return;
            // The server accepted the purchase. The stored broadcaster is refreshed, the
            // subscription is recorded with AppsFlyer and the screen closes.
            case 10102:
                DialogUtil.dismissLoading();
                refreshUserInfo();
                showToastMSg(getString(2131820599));
                AppsFlyerUtil.trackSubscribe(this, this.selectedSubscribe);


                finish();
                return;

        }
    }

    @OnClick({R.id.top_bar_back_img ,R.id.left_layout,R.id.right_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                // Clicks do nothing until loadCommodities has stored enough entries: the left plan
                // needs one entry, the right plan needs two.
                if(subscribes!=null && subscribes.size()>0){
                    selectedCid=String.valueOf(subscribes.get(0).getCid());
                    selectedSubscribe=subscribes.get(0);
                    purchase();
                }
                break;
            case R.id.right_layout:
                if(subscribes!=null && subscribes.size()>1){
                    selectedCid=String.valueOf(subscribes.get(1).getCid());
                    selectedSubscribe=subscribes.get(1);
                    purchase();
                }

                break;
            case R.id.top_bar_back_img:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Receives billing results for this activity. Every callback returns at once when success is
     * false.
     */
    private class BillingCallback extends BillingListener {

        private BillingCallback() {
        }

        @Override
        public void onSetupSuccess(boolean success) {
            if(!success) return;
            Logger.log("内购服务初始化完成");
            restoreSubscriptions();
        }

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases, boolean success) {
            if(!success) return;
            // Only a purchase whose SKU equals selectedCid and that is acknowledged is reported. Other
            // purchases in the update are ignored.
            for (Purchase purchase : purchases) {
                if(purchase.getSku().equals(selectedCid)){
                    if(purchase.isAcknowledged()) {

                        Logger.logInfo("支付成功", purchase.getOriginalJson());
                        reportPurchase(purchase.getOriginalJson(), purchase.getSignature());
                    }
                }
            }
        }

        @Override
        public void onAcknowledgeSuccess(boolean success) {
            if(!success) return;
            // Every subscription purchase the manager returns is reported, without the SKU and
            // acknowledgement checks used in onPurchaseSuccess. Each reportPurchase call opens its
            // own progress dialog.
            for (Purchase restoredPurchase : AccountVipActivity.this.billingManager.querySubsPurchases(AccountVipActivity.this)) {
                reportPurchase(restoredPurchase.getOriginalJson(), restoredPurchase.getSignature());
            }
        }

        @Override
        public void onConsumeSuccess(String token, boolean success) {
            if(!success) return;
            Logger.logInfo("消耗商品成功", token);
        }

        @Override
        public void onFail(BillingManager.BillingStatus billingStatus, int responseCode, boolean success) {
            if(!success) return;
            Logger.log("操作失败" + billingStatus.name() + responseCode);
            // The purchase's progress ends here. responseCode 1 (cancelled) is only logged; every
            // other code also opens the error dialog.
            DialogUtil.dismissLoading();
            if (responseCode != 1) {
                AccountVipActivity.this.showErrorDialog(billingStatus.name() + responseCode);
            }
        }

        @Override
        public void onError(BillingManager.BillingStatus billingStatus, boolean success) {
            if(!success) return;
            Logger.log("支付失败" + billingStatus.name());
            // Every status that reaches this point is logged and shown in the error dialog.
            AccountVipActivity.this.showErrorDialog(billingStatus.name());
        }
    }

    /**
     * Called from the order request's callback. The billing flow is started through runOnUiThread,
     * with the server order id attached to the purchase of selectedCid.
     */
    private void createOrder(String orderId) {
        runOnUiThread(()->{
            Logger.logInfo("创建订单","订单ID:"+orderId+" 商品ID"+selectedCid);
            this.billingManager.purchaseSubs(this,selectedCid,orderId);
        });

    }

    /**
     * Reports each owned subscription purchase while the stored broadcaster's isValid is not 1. A
     * null or empty list from the manager sends nothing.
     */
    private void restoreSubscriptions() {
        List<Purchase> purchases = this.billingManager.querySubsPurchases(this);
        if(purchases!=null && purchases.size()>0){
            for (Purchase purchase : purchases) {
                Logger.log("检查订阅：" + purchase.getOriginalJson());
                if (MyApplication.getBroadcaster().getIsValid() != 1) {
                    reportPurchase(purchase.getOriginalJson(), purchase.getSignature());
                }
            }
        }

    }

    /**
     * A null result, null data, null list or empty list all post 104. Only a non-empty list
     * replaces subscribes and posts 30001.
     */
    private void loadCommodities() {
        ApiService.getApi().fetchSubscriptionCommodities(new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> extra) {
                AccountVipActivity.this.uiHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String response) {
                SubscribeResult result = JsonUtil.fromJson2(response,SubscribeResult.class);
                if (result != null && result.getData() != null && result.getData().getCommodities()!=null) {
                    if(result.getData().getCommodities().size()>0){
                        subscribes = result.getData().getCommodities();
                        AccountVipActivity.this.uiHandler.obtainMessage(30001).sendToTarget();
                        return;
                    }

                }
                AccountVipActivity.this.uiHandler.obtainMessage(104).sendToTarget();
            }
        });

    }
    /**
     * Shows progress and fetches the default profile again. The reply goes to message 101, which
     * saves it as the broadcaster.
     */
    private void refreshUserInfo(){
        DialogUtil.showProgress(this);
        ApiService.getApi().fetchDefault(new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                AccountVipActivity.this.uiHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String s) {
                AccountVipActivity.this.uiHandler.obtainMessage(101, s).sendToTarget();
            }
        });
    }
    /**
     * Shows a toast and stops when the stored broadcaster already has isValid 1. Otherwise, and
     * only when the billing manager reports no pending purchases, it asks the server for an order
     * for selectedCid and passes the returned oid to createOrder.
     */
    private void purchase() {
        if (MyApplication.getBroadcaster().getIsValid() == 1) {
            showLongToast(getString(2131821015));
            return;
        }
        List<Purchase> pendingPurchases = this.billingManager.getPendingPurchases(this);
        if (pendingPurchases == null || pendingPurchases.isEmpty()) {
            DialogUtil.showProgress(this);
            ApiService.getApi().createSubscriptionOrder(selectedCid, new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> map) {
                    AccountVipActivity.this.uiHandler.obtainMessage(104).sendToTarget();
                    Logger.logInfo("AccountVipActivity","创建订单失败");
                }

                @Override
                public void onSuccess(String s) {
                    VipCreaDateResult vipCreatOrderResult = JsonUtil.fromJson2(s, VipCreaDateResult.class);
                    // A null parse or a non-zero result posts 104, and the purchase goes no
                    // further.
                    if (vipCreatOrderResult == null || vipCreatOrderResult.getResult() != 0) {
                        AccountVipActivity.this.uiHandler.obtainMessage(104).sendToTarget();
                        return;
                    }
                    String oid = String.valueOf(vipCreatOrderResult.getData().getOid());
                    AccountVipActivity.this.createOrder(oid);
                }
            });
        }
    }
    /**
     * The message adds the billing status (plus the response code when it comes from onFail) in
     * parentheses, followed by the support phone and email. The button listener is empty.
     */
    private void showErrorDialog(String errorMessage) {
        DialogUtil.showAlertDialog(this, getString(2131820909)
                , getString(2131820869) + "(" + errorMessage + ")\n" + getString(2131820688, MyApplication.supportPhone, MyApplication.supportEmail),
                (dialog,which)->{}, null);
    }





    /*
    验证订阅信息
     */
    private void reportPurchase(String purchaseJson, String signature) {
        // Sends the purchase JSON and signature to the server for verification. Result 0 posts
        // 10102; a failed request, a null parse or any other result posts 104.
        DialogUtil.showProgress(this);
        ApiService.getApi().submitRecord(purchaseJson, signature, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                AccountVipActivity.this.uiHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String s) {
                BaseResult serverResult = JsonUtil.fromJson2(s, BaseResult.class);
                if (serverResult == null || serverResult.getResult() != 0) {
                    AccountVipActivity.this.uiHandler.obtainMessage(104).sendToTarget();
                } else {
                    AccountVipActivity.this.uiHandler.obtainMessage(10102).sendToTarget();
                }
            }
        });
    }

}
