/*
 * Shows the user's deposit balance and a grid of commodities, and runs in-app purchases through
 * BillingManager against orders created on the server. Network callbacks post messages to
 * uiHandler, and doHandler applies them on the UI thread: 101 updates broadcaster info, 10201
 * fills the grid, and 10202 starts billing for a newly created order. Completed purchases are
 * consumed, stored through CheckErrOrdersUtils and resubmitted with retryErrOrders, and the error
 * icon stays visible while stored orders remain. The commodity, order and error-order fields are
 * static, so an order in progress outlives this activity instance.
 */
package com.obnotro.lane.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.tjbaobao.gitee.billing.BillingManager;
import com.tjbaobao.gitee.billing.BillingListener;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.CommodityAdapter;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Commodities;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.Countrys;
import com.obnotro.lane.model.PayMentModel;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.CreateOrderResult;
import com.obnotro.lane.result.PayMentResult;
import com.obnotro.lane.utils.AppsFlyerUtil;
import com.obnotro.lane.utils.CheckErrOrdersUtils;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

public class AccountActivity extends BaseActivity {

    @BindView(R.id.txt_balance)
    TextView balanceTv;
    @BindView(R.id.topbar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.topbar_back_img)
    ImageView topBarBackImg;
    @BindView(R.id.topbar_right_tv)
    TextView topBarRightTv;
    @BindView(R.id.topbarLayout)
    RelativeLayout topbarLayout;
    @BindView(R.id.mVipCard)
    CardView vipCardView;
    @BindView(R.id.img_order_err)
    ImageView img_order_err;
    @BindView(R.id.gridview)
    GridView gridview;

    private List<Commodities> commodities;
    /**
     * Static, so it outlives this instance; it is set on each grid tap and read by openPaySelect
     * and the purchase tracking.
     */
    private static Commodities selectedCommodity;

    /**
     * Uid of the commodity whose order is in progress, where empty means none. Together with
     * orderUid it lets a repeat tap on the same item reuse the existing order, and both are
     * cleared after an acknowledged purchase.
     */
    static String commodityUid = "";
    private static String orderUid = "";
    private BillingManager billing;
    private CommodityAdapter commodityAdapter;
    private CheckErrOrdersUtils errOrdersUtils;
    /**
     * Set from loadErrOrders on each resume and cleared by message 500002; it decides whether the
     * refresh button retries stored orders.
     */
    private static boolean hasErrOrder;//有未完成的订单
    private String broadcasterId;
    /**
     * True from onResume until deInitUIandEvent; refreshBalance and the order-created message do
     * nothing while it is false.
     */
    private boolean resumed = false;


    /**
     * Raw JSON of the payments response, kept so PaySelectActivity can parse it again; it stays
     * null until loadPayments gets a non-empty country list.
     */
    private String paymentJson;
    /**
     * When true, a grid tap opens PaySelectActivity instead of starting an in-app purchase
     * directly.
     */
    boolean hasMultiplePayTypes = false;

    /**
     * Hands the whole payments JSON, the tapped commodity and the broadcaster id to
     * PaySelectActivity, which then picks the payment method.
     */
    private void openPaySelect() {
        Intent intent = new Intent(this, PaySelectActivity.class);
        intent.putExtra("input_pay_ment", paymentJson);
        intent.putExtra("input_commodities", selectedCommodity);
        intent.putExtra("broadcaster", broadcasterId);
        startActivity(intent);
    }

    @Override
    protected int layoutRes() {
        return R.layout.code_purchase;
    }

    /**
     * Queries purchases the billing client still holds and settles them; a null or empty list does
     * nothing. Runs after billing setup, after an acknowledgement, and on init when billing is
     * already ready.
     */
    private void restorePurchases() {
        List<Purchase> purchases = billing.queryInAppPurchases(this);
        if (purchases != null && purchases.size() > 0) {
            handlePurchases(purchases);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void refreshBalance() {
        // Skips updates while paused, so a message 101 arriving in the background leaves the
        // balance text unchanged until onResume calls this again.
        if (!resumed) return;
        // 钱
        if (MyApplication.getBroadcasterInfo() != null) {
            balanceTv.setText(String.valueOf(MyApplication.getBroadcasterInfo().getDeposit()));
            // VIP
            if (MyApplication.getBroadcasterInfo().getVipEndTime() == 0L) {
                String text = getResources().getString(R.string.purchase_vip_daywarnning);
                SpannableString span = new SpannableString(text);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.purchase_red)), 2, 7,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @OnClick({R.id.topbar_back_img})
    public void backKeyPress() {
        finish();
    }

    @Override
    protected void deInitUIandEvent() {
        // 钱
        if (MyApplication.getBroadcasterInfo() != null) {
            balanceTv.setText(String.valueOf(MyApplication.getBroadcasterInfo().getDeposit()));
        }
        if (errOrdersUtils != null) {
            errOrdersUtils = null;
        }
        // Releasing billing here pairs with the build call in initUIandEvent.
        billing.release(this);

        resumed = false;

    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {

            //获取广播
            case 101:
                DialogUtil.dismissLoading();
                BroadcasterInfoResult result = JsonUtil.fromJson2((String) msg.obj, BroadcasterInfoResult.class);
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    MyApplication.setBroadcasterInfo(result.getData());
                    refreshBalance();
                } else if (result != null) {
                    showLongToast(result.getMessage());
                } else {
                    showLongToast(getString(R.string.sys_error));
                }
                break;
            case 104:
                //网络问题
                DialogUtil.dismissLoading();
                showLongToast(getString(R.string.sys_error));
                break;

            case 10201:
                //更新商品View
                DialogUtil.dismissLoading();
                setCommodityAdapter(commodities);
                break;
            case 10202:
                //创建订单 - 返回
                DialogUtil.dismissLoading();
                // Returns while paused so a late server reply never starts the billing flow behind
                // another screen; the loading dialog has already been dismissed above.
                if (!resumed) return;
                CreateOrderResult orderResult = JsonUtil.fromJson2((String) msg.obj, CreateOrderResult.class);
                if (orderResult != null && orderResult.getResult() == 0) {
                    // The server's order uid goes to purchaseInApp together with the commodity
                    // uid, tying the billing purchase to this order; a false result means the flow
                    // did not start, and the error dialog shows empty details.
                    orderUid = String.valueOf(orderResult.getData().getUid());
                    Logger.log("发起支付" + orderUid + "|" + commodityUid);
                    boolean launched = billing.purchaseInApp(this, commodityUid, orderUid);
                    if (!launched) {
                        showPayError("");
                    }
                } else if (orderResult != null && orderResult.getMessage() != null) {
                    showLongToast(orderResult.getMessage());
                } else {
                    showLongToast("Failure to create an order");
                }
                break;
            //刷新vip
            case 10901:
                vipCardView.setVisibility(View.VISIBLE);
                break;
            case 500002:
                // Comparing against the literal tolerates a null msg.obj.
                if ("errorder".equals(msg.obj)) {
                    queryErrOrders();
                    DialogUtil.dismissLoading();
                }
                // Either way the pending flag and icon are cleared; only the "errorder" payload
                // also reloads broadcaster info, and with it the balance, through message 101.
                hasErrOrder = false;
                img_order_err.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        // The broadcaster id from the starting intent is forwarded to order creation and to
        // PaySelectActivity.
        broadcasterId = getIntent().getStringExtra("broadcaster");
        topBarTitleTv.setText(R.string.my_purchase);
        // 钱
        if (MyApplication.getBroadcasterInfo() != null) {
            balanceTv.setText(String.valueOf(MyApplication.getBroadcasterInfo().getDeposit()));
        }
        SharePreUtil.getInstance().getStringValue("serverCountry");
        analytics.event.report.EventReporter.onEvent(this
                , "888"
                , null
                , 10);
        // The grid listener is attached first; items appear only after loadPayments posts 10201
        // and the adapter is set.
        setupGrid();
        loadPayments();
        // The helper gets uiHandler so its results arrive as handler messages such as 500002; it
        // must exist before onResume calls loadErrOrders.
        errOrdersUtils = new CheckErrOrdersUtils();
        errOrdersUtils.setHandler(uiHandler);
        BillingManager bm = BillingManager.getInstance();
        // The listener is registered before build so setup callbacks reach PurchaseListener; if
        // billing already reports ready, purchases are restored at once, and otherwise
        // onSetupSuccess does it.
        bm.addBillingListener(this, new PurchaseListener());
        billing = bm.build(this);
        if (BillingManager.isReady) {
            restorePurchases();
        }

    }

    @Override
    protected void initEvent() {

    }

    @OnClick({R.id.mVipCard, R.id.mBtnMore})
    public void onClick(View view) {
        int i = view.getId();
        // 补单或刷新余额
        if (i == 2131296731) {
            // With pending error orders, resubmit the stored ones (a verified one posts 500002,
            // which reloads the balance). Otherwise only reload broadcaster info, which refreshes
            // the balance through message 101.
            if (hasErrOrder) {
                errOrdersUtils.retryErrOrders();
            } else {
                queryErrOrders();
            }
        } else if (i == R.id.mVipCard) {
            intentActivity(AccountVipActivity.class, "0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        refreshBalance();
        // Re-run on every resume so the icon reflects orders stored or cleared while the screen
        // was away.
        hasErrOrder = errOrdersUtils.loadErrOrders();
        if (hasErrOrder) {
            img_order_err.setVisibility(View.VISIBLE);
        } else {
            img_order_err.setVisibility(View.GONE);
        }
    }

    /**
     * State 1 is the Play Billing purchased state: such a purchase is consumed so it can be bought
     * again, stored with its signature as an error order for server delivery, and reported as a
     * success. Any other state, such as pending, only shows a toast and stores nothing.
     */
    private void handlePurchases(List<Purchase> purchases) {
        for (int l = 0; l < purchases.size(); l++) {
            Logger.logInfo("返回商品", purchases.get(l).getOriginalJson());
            if (purchases.get(l).getPurchaseState() == 1) {//购买成功且完成
                billing.consume(this, purchases.get(l).getPurchaseToken());
                errOrdersUtils.addErrOrder(purchases.get(l).getOriginalJson(), purchases.get(l).getSignature());
                onPurchaseSucceeded();
            } else {
                showLongToast("You have an order waiting for payment.");
            }
        }
    }

    /**
     * Three outcomes: purchases still held by billing are settled first and no new purchase
     * starts; a repeat tap on the same commodity while an order uid is set relaunches billing with
     * that order; otherwise the uid is kept and a new order is requested, which reaches billing
     * through message 10202. Tapping item A twice before acknowledgement therefore creates one
     * order, not two.
     */
    private void startPayment(String uid) {
        List<Purchase> purchases = billing.queryInAppPurchases(this);
        //判断是否有已付款为完成的订单。如果有 进行补偿
        if (purchases != null && !purchases.isEmpty()) {
            handlePurchases(purchases);
            //如果有相同商品且未点击面板的时候，不再创建订单号
        } else if (!TextUtils.isEmpty(commodityUid) && uid.equals(commodityUid) && !TextUtils.isEmpty(orderUid)) {
            billing.purchaseInApp(this, commodityUid, orderUid);
        } else {
            commodityUid = uid;
            createOrder();
        }
    }

    /**
     * Shows the loading dialog, which is dismissed by the handler for message 104 or 10202.
     */
    private void createOrder() {
        DialogUtil.showLoading(this);
        ApiService.getInstance().createPayment(commodityUid, broadcasterId, 0, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> conf) {
                uiHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String statusCode) {
                Logger.logInfo("createOrder", statusCode);
                uiHandler.obtainMessage(10202, statusCode).sendToTarget();
            }
        });
    }

    /**
     * A total inpour of zero or less marks the first top-up, so the main screen reloads and every
     * first-top-up VIP flag is cleared before the grid redraws. Exceptions, such as missing
     * broadcaster info, are only printed, and retryErrOrders still runs afterwards to submit the
     * stored order.
     */
    private void onPurchaseSucceeded() {
        try {
            if (MyApplication.getBroadcasterInfo().getTotalInpour() <= 0L) {
                MainActivity.instance.reloadIndex();
                for (int i = 0; i < commodities.size(); i++) {
                    if (commodities.get(i).isVipForFirstTopUp()) commodities.get(i).setVipForFirstTopUp(false);
                }
                commodityAdapter.notifyDataSetChanged();
            }
            runOnUiThread(() -> intentActivity(RechargeSuccesActivity.class, ""));
            AppsFlyerUtil.trackCommodityPurchase(this, selectedCommodity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        errOrdersUtils.retryErrOrders();
    }

    /**
     * Reloads broadcaster info with the loading dialog shown; the reply goes through message 101,
     * which stores the info and refreshes the balance.
     */
    private void queryErrOrders() {
        DialogUtil.showLoading(this);
        ApiService.getInstance().fetchDefault(new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> conf) {
                uiHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String statusCode) {
                uiHandler.obtainMessage(101, statusCode).sendToTarget();
            }
        });
    }

    /**
     * Only the first country in the response is used, and payment 0 supplies the grid's
     * commodities. A failed call, a result other than 0 or missing data posts 104.
     */
    private void loadPayments() {
        DialogUtil.showLoading(this);
        ApiService.getInstance().setSubscription(0, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> conf) {
                uiHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String statusCode) {
                Logger.logInfo("more", statusCode);
                PayMentResult result = JsonUtil.fromJson2(statusCode, PayMentResult.class);
                if (result != null && result.getResult() == 0 && result.getData() != null
                        && result.getData().getCommodities() != null) {
                    List<Countrys> countrys = result.getData().getCommodities();
                    if (!countrys.isEmpty() && countrys.get(0).getPayments() != null) {
                        paymentJson = statusCode;
                        List<PayMentModel> payments = countrys.get(0).getPayments();
                        int length = payments.size();
                        PayMentModel model;
                        for (int p = 0; p < length; p++) {
                            model = payments.get(p);
                            // Two or more payments, or one whose pay type is not 0, send taps to
                            // the selection screen; only a single payment of type 0 keeps the
                            // direct in-app path. For example, one payment of type 0 leaves this
                            // false, while one of type 2 sets it true.
                            if (length > 1 || model.getPayType() != 0) {
                                hasMultiplePayTypes = true;
                            }
                            if (p == 0 && model.getCommodities() != null && !model.getCommodities().isEmpty()) {
                                commodities = model.getCommodities();
                                // This runs in the network callback, so the list is handed over
                                // through message 10201 and the adapter is built on the UI thread.
                                uiHandler.obtainMessage(10201).sendToTarget();
                            }
                            // The uids of every pay-type-0 payment are collected and passed to
                            // BillingManager.setSkus as the in-app SKUs.
                            if (model.getPayType() == 0 && !model.getCommodities().isEmpty()) {
                                String[] uids = new String[model.getCommodities().size()];
                                int index = 0;
                                for (int i = 0; i < model.getCommodities().size(); i++) {
                                    uids[index] = model.getCommodities().get(i).getUid();
                                    index++;
                                }
                                BillingManager.setSkus(uids, null);
                            }
                        }
                    }
                } else {
                    uiHandler.obtainMessage(104).sendToTarget();
                }
            }
        });
    }

    private void setupGrid() {
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The tapped commodity is stored in the static field before the choice between
        // PaySelectActivity and a direct purchase.
        gridview.setOnItemClickListener((adapter_view, view, position, id) -> {
            selectedCommodity = commodities.get(position);
            onCommoditySelected(commodities.get(position).getUid());
        });
    }

    /**
     * A new adapter is built on each call and replaces any previous one.
     */
    private void setCommodityAdapter(List<Commodities> commodities) {
        commodityAdapter = new CommodityAdapter(this, commodities);
        gridview.setAdapter(commodityAdapter);
    }

    private void onCommoditySelected(String purchaseUid) {
        if (hasMultiplePayTypes) {
            openPaySelect();
        } else {
            startPayment(purchaseUid);
        }
    }

    @Override
    protected void preAttachEvent() {
    }

    /**
     * Each callback returns at once when its isSuccess flag is false, so only calls with true log
     * anything or show dialogs.
     */
    private class PurchaseListener extends BillingListener {
        @Override
        public void onConsumeSuccess(String sku, boolean isSuccess) {
            if (!isSuccess) return;
            Logger.logInfo("消耗商品成功", sku);
        }

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases, boolean isSuccess) {
        }

        @Override
        public void onFail(BillingManager.BillingStatus b, int code, boolean isSuccess) {
            if (!isSuccess) return;
            Logger.log("操作失败" + b.name() + code);
            // Code 1 is only logged; any other code shows the payment-failure dialog with the
            // status name followed directly by the code.
            if (code != 1) {
                showPayError(b.name() + code);
            }
        }

        @Override
        public void onError(BillingManager.BillingStatus b, boolean isSuccess) {
            if (!isSuccess) return;
            Logger.log("支付失败" + b.name());
            showPayError(b.name());
        }

        @Override
        public void onAcknowledgeSuccess(boolean isSuccess) {
            if (!isSuccess) return;
            Logger.log("确认购买成功");
            // Clearing both uids makes the next tap create a fresh order; purchases are then
            // re-queried so any still held are consumed.
            orderUid = "";
            commodityUid = "";
            restorePurchases();
        }

        @Override
        public void onSetupSuccess(boolean isSuccess) {
            if (!isSuccess) return;
            restorePurchases();
        }
    }

    /**
     * The detail text puts payMessage in parentheses, so an empty message shows "()", followed by
     * the support phone and email from MyApplication.
     */
    private void showPayError(String payMessage) {
        DialogUtil.showDialog(this,
                getString(R.string.payment_failure),
                getString(R.string.payment_failure_detail) + "(" + payMessage + ")\n" + getString(R.string.service_tip_payment, MyApplication.supportPhone, MyApplication.supportEmail),
                (dialog, which) -> {
                }, null);
    }


}
