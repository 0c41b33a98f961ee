/*
 * Shows the member's profile and membership end date, lists purchasable commodities and runs a
 * purchase through the payment channel the user picks. loadPayConfig fetches and sorts the
 * catalogue and posts message 30001, where doHandler builds the list; a click records the
 * commodity, channel and pay item, registers billing SKUs and calls startOrder. The server's order
 * reply arrives as 10202 and is routed by payChannel to in-app billing, a web page, a server
 * notification or a posted pay request. VipBillingListener reacts to billing callbacks, and
 * completed purchases end in loadBroadcasterInfo refreshing the broadcaster stored in
 * MyApplication. Most network callbacks post uiHandler messages instead of touching views, and the
 * fields payChannel, payItem, commodityId and uid carry state between these steps.
 */
package com.obnotro.lane.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.billingclient.api.Purchase;
import com.google.gson.reflect.TypeToken;
import com.tjbaobao.gitee.billing.BillingListener;
import com.tjbaobao.gitee.billing.BillingManager;
import com.obnotro.chatroom.utils.ToastUtils;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.CommodityAdapter2;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.PayDiaglogEntity;
import com.obnotro.lane.fragments.PaymentDialogFragment;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.CodaPayResult;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.CommonParseModel;
import com.obnotro.lane.result.CreateOrderResult;
import com.obnotro.lane.utils.AppsFlyerUtil;
import com.obnotro.lane.utils.CheckErrOrdersUtils;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VipActivity extends BaseActivity {
    /**
     * Dialog that delivered the latest list click; onResume dismisses it, so returning from a
     * payment page closes it.
     */
    PaymentDialogFragment payDialog;
    @BindView(R.id.iv_profile)
    ImageView iv_profile;
    /**
     * Selected commodity's cid as text; it is the SKU for billing, the commodity id for
     * createOrder and the value purchases are matched against; cleared after an in-app
     * acknowledgment.
     */
    private String commodityId = "";
    @BindView(R.id.memeTv)
    TextView memeTv;
    @BindView(R.id.memeIDTv)
    TextView memeIDTv;
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_back_img)
    ImageView top_bar_backImg;
    @BindView(R.id.iv_vip_leave)
    ImageView iv_vip_leave;
    @BindView(R.id.rv_pay)
    RecyclerView rvPay;
    /**
     * Built in initUIandEvent; every query and purchase launch goes through it.
     */
    private BillingManager billingHelper;
    /**
     * Set only by a list click; order dispatch (10202), the 10203 result and 10102 tracking read
     * its name or pay URL, so those steps presume a click came first.
     */
    private PayDiaglogEntity.DataBean.CountrysBean.PaymentsBean.CommoditiesBean selectedCommodity;
    /**
     * Replaced wholesale by the parsed config in loadPayConfig; the initial empty instance only
     * covers the time before that reply.
     */
    private PayDiaglogEntity payInfo = new PayDiaglogEntity();
    // 支付渠道（0：Google pay，3：CODApay，4：DOKYpay，5：网页支付）
    private int payChannel = -1;
    /**
     * Server order id from a successful 10202 reply, handed to the billing purchase call and to
     * the web and notify flows; cleared after an in-app acknowledgment.
     */
    private String uid;
    @BindView(R.id.tv_endTime)
    TextView tv_endTime;
    private CheckErrOrdersUtils orderChecker;
    /**
     * Prefix kept from the 10202 reply; 10203 appends the transaction id to it.
     */
    private String redirectUrl = "";
    // 支付项目（内购:0，订阅:1）
    private int payItem = -1;

    @Override
    protected int layoutRes() {
        return R.layout.activity_vip2;
    }

    @Override
    protected void preAttachEvent() {

    }

    /**
     * Every UI-thread step of the flow is reached through these message codes, posted by the
     * network callbacks in this class and by the order checker that shares uiHandler.
     */
    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            // Catalogue loaded. The third adapter argument is 1 while the membership is still
            // running, otherwise the commodity count of the first payment; e.g. an end date
            // already past with 3 commodities gives 3.
            case 30001:
                DialogUtil.dismissLoading();
                Broadcaster current = MyApplication.getBroadcaster();
                Logger.log("enddate:" + (current != null ? current.getEndDate() : null));
                try {
                    CommodityAdapter2 adapter;
                    // getEndDate is parsed as epoch milliseconds and compared with now; an
                    // unparsable value throws NumberFormatException, caught below, so no adapter
                    // or layout manager is set and the list stays empty.
                    if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getEndDate() != null
                            && Long.parseLong(MyApplication.getBroadcaster().getEndDate()) >= new Date().getTime()) {
                        adapter = new CommodityAdapter2(this, payInfo, 1);

                    } else {
                        // Takes country 0 and payment 0; loadPayConfig checks only that the
                        // country list is non-empty.
                        adapter = new CommodityAdapter2(this, payInfo, payInfo.getData().getCountrys().get(0).getPayments().get(0).getCommodities().size());

                    }
                    rvPay.setLayoutManager(new LinearLayoutManager(this));
                    rvPay.setAdapter(adapter);
                    // flag indexes the commodity inside the payment at keyType. The lambda's
                    // payChannel parameter hides the field, hence the qualified assignment. Both
                    // branches register the same cid: as an in-app SKU when payItem is 0, as a
                    // subscription SKU otherwise; when flag is not 0 the cid is passed twice.
                    adapter.setOnItemClickListener((dialog, payChannel, flag, keyType) -> {
                        selectedCommodity = payInfo.getData().getCountrys().get(0).getPayments().get(keyType).getCommodities().get(flag);
                        payItem = selectedCommodity.getPayItem();

                        if (flag == 0) {
                            VipActivity.this.payChannel = payChannel;
                            if (payItem == 0) {
                                BillingManager.setSkus(new String[]{
                                        String.valueOf(selectedCommodity.getCid())}, null);
                            } else {
                                BillingManager.setSkus(null, new String[]{
                                        String.valueOf(selectedCommodity.getCid())});
                            }
                        } else {
                            VipActivity.this.payChannel = payChannel;
                            if (payItem == 0) {
                                BillingManager.setSkus(new String[]{
                                        String.valueOf(selectedCommodity.getCid()),
                                        String.valueOf(selectedCommodity.getCid())}, null);
                            } else {
                                BillingManager.setSkus(null, new String[]{
                                        String.valueOf(selectedCommodity.getCid()),
                                        String.valueOf(selectedCommodity.getCid())});
                            }
                        }

                        // Must be set before startOrder, which sends it to the server and to
                        // billing.
                        commodityId = String.valueOf(selectedCommodity.getCid());

                        startOrder();
                        // Kept after startOrder has run so onResume can close it later.
                        payDialog = (PaymentDialogFragment) dialog;
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            // Server order reply. Result 0 stores the order id and dispatches on payChannel: 0
            // launches billing, 4 notifies the server, 5 opens the commodity's pay URL with the
            // order id, 3 posts pay data and waits for 10203; any other channel does nothing.
            // Otherwise a toast shows, with the result code appended when the reply parsed.
            case 10202:
                DialogUtil.dismissLoading();
                CreateOrderResult orderResult = JsonUtil.fromJson2((String) msg.obj, CreateOrderResult.class);
                if (orderResult != null && orderResult.getResult() == 0) {
                    uid = String.valueOf(orderResult.getData().getUid());
                    switch (payChannel) {
                        case 0:
                            createOrder(uid);
                            break;
                        case 4:
                            notifyPayOrder(uid);
                            break;
                        case 5:

                            Intent intent = new Intent(this, ConverWebActivity.class);
                            intent.putExtra("intend_data", selectedCommodity.getPayUrl());
                            intent.putExtra("Object_data", uid);
                            intent.putExtra("diamond", selectedCommodity.getName());
                            startActivity(intent);

                            break;
                        case 3:
                            Logger.logInfo("codapay:getPostData", orderResult.getData().getCodaPayInfo().getPostData());

                            // Saved now because the 10203 handler builds the page address from it
                            // and the transaction id.
                            redirectUrl = orderResult.getData().getCodaPayInfo().getRedirectUrl();
                            // Dismissed again by 10203 or 104, the two messages this request can
                            // post.
                            DialogUtil.showLoading(this);
                            ApiService.getInstance().getSimple(orderResult.getData().getCodaPayInfo().getPayUrl(), orderResult.getData().getCodaPayInfo().getPostData(), new ResponseCallback() {
                                @Override
                                public void onFailure(Map<String, ?> error) {
                                    uiHandler.obtainMessage(104, getString(R.string.order_err)).sendToTarget();
                                }

                                @Override
                                public void onSuccess(String result) {
                                    uiHandler.obtainMessage(10203, result).sendToTarget();
                                }
                            });
                            break;
                        default:
                            break;
                    }


                } else {
                    if (orderResult != null) {
                        showLongToast(getString(R.string.order_err) + orderResult.getResult());
                    } else {
                        showLongToast(getString(R.string.order_err));
                    }

                }
                break;
            case 500002: //创建订单出错
                // Only the "errorder" payload dismisses the loading dialog; any other payload with
                // this code is ignored.
                if ("errorder".equals(msg.obj)) {
                    DialogUtil.dismissLoading();
                }
                break;
            // Generic failure; posted with or without a payload, which is ignored here.
            case 104:
                DialogUtil.dismissLoading();
                showLongToast(getString(R.string.order_err));
                break;
            // Posted by verifyPurchase after the server accepts a subscription; tracks the
            // purchase, reloads the profile so the end date updates, then toasts.
            case 10102: //购买订阅商品成功回调后
                AppsFlyerUtil.trackPurchase(this, selectedCommodity);
                loadBroadcasterInfo();
                showToastMSg(getString(R.string.buy_diamond_success));
                break;
            // Profile reply requested by onResume; on success it only stores the broadcaster for
            // later readers, on failure it toasts the server message or a generic error.
            case 101: //获取主播信息 回调
                DialogUtil.dismissLoading();
                BroadcasterInfoResult result = JsonUtil.fromJson2((String) msg.obj, BroadcasterInfoResult.class);
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    MyApplication.setBroadcaster(result.getData());
                } else {
                    if (result != null) {
                        showLongToast(result.getMessage());
                    } else {
                        showLongToast(getString(R.string.order_err));
                    }

                }
                break;
            case 10201: //主播信息解析失败
                DialogUtil.dismissLoading();
                break;
            case 10203: //CodaPay 下单结果
                DialogUtil.dismissLoading();
                // A result code of 0 opens the payment page at redirectUrl followed by the
                // transaction id, e.g. a transaction id of 77 makes the address end in 77; any
                // other code only dismisses loading.
                CodaPayResult result2 = JsonUtil.fromJson2((String) msg.obj, CodaPayResult.class);
                if (result2 != null && result2.getInitResult().getResultCode() == 0) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", redirectUrl + result2.getInitResult().getTxnId());
                    intent.putExtra("diamond", selectedCommodity.getName());
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    // Google 支付回调
    private class VipBillingListener extends BillingListener {
        /**
         * Each callback calls super first and stops when isSuccess is false. Here matching
         * purchases are only logged; consuming and verifying happen through queryPurchases and the
         * acknowledge callback.
         */
        @Override
        public void onPurchaseSuccess(List<Purchase> purchases, boolean isSuccess) {
            super.onPurchaseSuccess(purchases, isSuccess);
            if (!isSuccess) {
                return;
            }
            if (payItem == 1) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(commodityId)) {
                    }

                }
            } else {

                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(commodityId)) {
                        Logger.logInfo("支付成功：getOriginalJson ", purchase.getOriginalJson());
                    }

                }

            }
        }

        /**
         * payItem is -1 until a commodity is clicked, so a setup that completes before any click
         * takes the in-app query branch.
         */
        @Override
        public void onSetupSuccess(boolean isSuccess) {
            super.onSetupSuccess(isSuccess);
            if (!isSuccess) {
                return;
            }
            if (payItem == 1) {
                Logger.log("内购服务初始化完成");
                checkSubscriptions();

            } else {
                Logger.log("支付初始化成功");
                queryPurchases();

            }
        }

        /**
         * For subscriptions every owned subscription is sent to the server; for in-app items the
         * order state is cleared and the query repeated, so any remaining paid purchases are
         * consumed.
         */
        @Override
        public void onAcknowledgeSuccess(boolean isSuccess) {
            super.onAcknowledgeSuccess(isSuccess);
            if (!isSuccess) {
                return;
            }
            if (payItem == 1) {
                List<Purchase> purchaseList = billingHelper.querySubsPurchases(VipActivity.this);
                for (Purchase purchase : purchaseList) {
                    verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
                }
            } else {
                // 确认购买成功回调
                Logger.log("确认购买成功");
                uid = "";
                commodityId = "";
                queryPurchases();
            }
        }

        /**
         * Only in-app items refresh here; subscriptions finish through verifyPurchase and message
         * 10102.
         */
        @Override
        public void onConsumeSuccess(String purchaseToken, boolean isSuccess) {
            super.onConsumeSuccess(purchaseToken, isSuccess);
            if (!isSuccess) {
                return;
            }
            Logger.logInfo("消耗商品成功", purchaseToken);
            // 消耗商品成功回调
            if (payItem == 0) {
                refreshAfterPurchase();

            }

        }

        /**
         * errorId 1 ends with loading dismissed and no dialog; other ids show the error dialog
         * with status name and id.
         */
        @Override
        public void onFail(BillingManager.BillingStatus billingStatus, int errorId, boolean isSuccess) {
            super.onFail(billingStatus, errorId, isSuccess);
            if (!isSuccess) {
                return;
            }
            Logger.log("操作失败" + billingStatus.name() + errorId);
            DialogUtil.dismissLoading();
            if (errorId == 1) {
                return;
            }
            showErrorDialog(billingStatus.name() + errorId);

        }

        /**
         * Unlike onFail, every error code reaches the dialog.
         */
        @Override
        public void onError(BillingManager.BillingStatus status, boolean isSuccess) {
            super.onError(status, isSuccess);
            if (!isSuccess) {
                return;
            }
            Logger.log("支付失败" + status.name());
            DialogUtil.dismissLoading();
            showErrorDialog(status.name());
        }
    }

    /**
     * The catalogue request starts first, then the order checker gets uiHandler so it can post to
     * doHandler, then billing is set up.
     */
    @Override
    protected void initUIandEvent() {

        topBarTitleTv.setText(getResources().getString(R.string.monthlycard));

        top_bar_backImg.setOnClickListener(v -> finish());

        loadPayConfig();
        orderChecker = new CheckErrOrdersUtils();
        orderChecker.setHandler(uiHandler);

        //google 支付
        BillingManager manager = BillingManager.getInstance();
        // Registered before build so setup and later callbacks reach this activity's listener.
        manager.addBillingListener(this, new VipBillingListener());
        billingHelper = manager.build(this);

        BillingManager.setDebug(false);
        // When the shared manager is already ready, both in-app and subscription queries run now
        // instead of waiting for onSetupSuccess.
        if (BillingManager.isReady) {
            queryPurchases();
        }
        if (BillingManager.isReady) {
            checkSubscriptions();
        }


    }


    @Override
    protected void initEvent() {
    }

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    protected void onResume() {
        // Runs on first show and on return from a payment page; the profile is fetched (101 or
        // 104) only when none is stored, otherwise the stored one is displayed.
        super.onResume();
        if (payDialog != null) {
            payDialog.dismiss();
        }
        if (MyApplication.getBroadcaster() == null) {
            DialogUtil.showLoading(this);
            ApiService.getInstance().fetchDefault(new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> error) {
                    uiHandler.obtainMessage(104).sendToTarget();
                }

                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        uiHandler.obtainMessage(101, result).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(104).sendToTarget();
                    }
                }
            });
        } else {

            showBroadcasterInfo(MyApplication.getBroadcaster());
        }
    }

    /**
     * 创建订单
     */
    private void createOrder(String uid) {

        // payItem picks the billing flow: 0 starts an in-app purchase, any other value a
        // subscription; the order id is passed as the third argument.
        runOnUiThread(() -> {
            Logger.logInfo("创建订单", "订单ID:" + uid + " 商品ID" + commodityId);
            if (payItem == 0) {
                billingHelper.purchaseInApp(VipActivity.this, commodityId, uid);
            } else {
                billingHelper.purchaseSubs(VipActivity.this, commodityId, uid);
            }

        });

    }

    /**
     * google 支付 检查订阅
     */
    private void checkSubscriptions() {
        // Nothing happens when the query returns null or nothing. Each subscription is verified
        // only while the stored broadcaster's isValid is not 1; a missing broadcaster would throw
        // here.
        List<Purchase> purc = billingHelper.querySubsPurchases(VipActivity.this);
        if (purc == null || purc.size() <= 0) {
            return;
        }
        for (Purchase pc : purc) {
            Logger.log("检查订阅：" + pc.getOriginalJson());
            if (MyApplication.getBroadcaster().getIsValid() != 1) {
                verifyPurchase(pc.getOriginalJson(), pc.getSignature());
            }
        }
    }


    /**
     * Called after an in-app purchase is consumed or found paid. The checker's fail callback runs
     * VipDismissRunnable on the UI thread and reloads the profile.
     */
    private void refreshAfterPurchase() {
        // Any exception from reading the stored broadcaster is printed and dropped so the order
        // check still runs.
        try {
            MyApplication.getBroadcaster().getTotalInpour();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        orderChecker.checkErrOrders(new CheckErrOrdersUtils.ChecKErrOrderCallback() {
            @Override
            public void fail(boolean dismiss, int i) {
                runOnUiThread(new VipDismissRunnable(VipActivity.this));

                loadBroadcasterInfo();
            }
        });


    }


    /*
     * 获取商品列表
     * */
    private void loadPayConfig() {
        // Fetches the catalogue with argument 1. A null parse, missing data or empty country list
        // posts 104; otherwise the list is built through 30001.
        ApiService.getInstance().setSubscription(1, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                payInfo = JsonUtil.fromJson2(result, PayDiaglogEntity.class);

                if (payInfo == null || payInfo.getData() == null || payInfo.getData().getCountrys() == null || payInfo.getData().getCountrys().size() <= 0) {
                    uiHandler.obtainMessage(104).sendToTarget();
                    return;
                }

                List<PayDiaglogEntity.DataBean.CountrysBean.PaymentsBean> paymentsBeanList = payInfo.getData().getCountrys()
                        .get(0).getPayments();


                for (int i = 0; i < paymentsBeanList.size(); i++) {
                    // Sorts each payment's commodities by ascending discount, e.g. discounts 30,
                    // 10, 20 become 10, 20, 30; only the first country is sorted, the one the list
                    // shows.
                    Collections.sort(paymentsBeanList.get(i).getCommodities(), (first, second) -> {
                        if (first.getDiscount() > second.getDiscount()) {
                            return 1;
                        } else if (first.getDiscount() < second.getDiscount()) {
                            return -1;
                        }
                        return 0;

                    });

                }

                uiHandler.obtainMessage(30001).sendToTarget();


            }

        });

    }

    /*
     * 获取主播信息
     * */
    private void loadBroadcasterInfo() {

        // Fetches the profile again after a purchase. An empty reply does nothing; a reply that
        // fails to parse or has a non-zero result posts 10201 to dismiss loading.
        ApiService.getInstance().fetchDefault(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.logInfo("loginRongCloud", result);
                if (!TextUtils.isEmpty(result)) {
                    BroadcasterInfoResult info = JsonUtil.fromJson2(result, BroadcasterInfoResult.class);
                    if (info != null && info.getResult() == 0 && info.getData() != null) {
                        MyApplication.setBroadcaster(info.getData());
                        // Views are touched only on the UI thread; a bad end date throws inside
                        // the try and leaves them unchanged.
                        VipActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DialogUtil.dismissLoading();
                                    // Same epoch-millisecond test as 30001: a running membership
                                    // shows the badge and the end date formatted year/month/day,
                                    // an expired one hides the badge.
                                    if (Long.parseLong(info.getData().getEndDate()) >= new Date().getTime()) {
                                        iv_vip_leave.setVisibility(View.VISIBLE);
                                        tv_endTime.setVisibility(View.VISIBLE);
                                        String endTime = StaticUtil.formatDate(new SimpleDateFormat("yyyy/MM/dd"), Long.parseLong(info.getData().getEndDate()));
                                        tv_endTime.setText(getString(R.string.service_term) + endTime);

                                    } else {
                                        iv_vip_leave.setVisibility(View.GONE);
                                    }

                                } catch (Exception ex) {
                                }

                            }
                        });
                    } else {
                        uiHandler.obtainMessage(10201).sendToTarget();
                        Logger.logInfo("loginRongCloud", "解析失败");
                    }
                }


            }

        });


    }


    /**
     * 查询内购订单
     */
    private void queryPurchases() {
        Logger.log("查询订单  queryPurchasesInApp");
        // Only a non-null, non-empty result is handed to handlePurchases.
        List<Purchase> purc = billingHelper.queryInAppPurchases(VipActivity.this);
        if (purc != null) {
            int count = purc.size();
            if (count > 0) {
                Logger.log("查询订单  queryPurchasesInApp " + purc.size());
                handlePurchases(purc);
            }
        }

    }

    private void startOrder() {
        // A new order starts only when no in-app purchase is outstanding; otherwise nothing
        // happens, with no loading and no message.
        List<Purchase> purchases = billingHelper.queryInAppPurchases(VipActivity.this);
        if (purchases == null || purchases.isEmpty()) {
            DialogUtil.showLoading(this);
            // Channels below 13 create a server order that returns as 10202 or 104; e.g. channel 5
            // goes there, channel 13 goes to requestThirdPartyPay.
            if (payChannel < 13) {

                ApiService.getInstance().createOrder(commodityId, String.valueOf(payChannel), String.valueOf(payItem), new ResponseCallback() {
                    @Override
                    public void onFailure(Map<String, ?> error) {

                        uiHandler.obtainMessage(104).sendToTarget();
                        Logger.logInfo("zzz", "创建订单失败");

                    }

                    @Override
                    public void onSuccess(String result) {

                        uiHandler.obtainMessage(10202, result).sendToTarget();

                    }
                });

            } else {
                requestThirdPartyPay();
            }

        }
    }


    /**
     * 第三方支付的后台地址生成
     */
    private void requestThirdPartyPay() {
        // The commodity id and channel are sent with a fixed method value of "1".
        String premId = commodityId;
        String method = "1";
        String payId = String.valueOf(payChannel);
        ApiService.getInstance().threePayment(premId, payId, method, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> error) {
                uiHandler.sendEmptyMessage(104);
            }

            @Override
            public void onSuccess(String result) {
                Logger.logInfo("threePayment", result);
                // The TypeToken keeps the generic type so data is read as a string, which the page
                // activity receives as intend_data; this success path opens the page from the
                // callback directly.
                CommonParseModel<String> commonParseModel = JsonUtil.fromJsonType(result, new TypeToken<CommonParseModel<String>>() {
                }.getType());
                if (commonParseModel != null && commonParseModel.getResult() == 0) {

                    Intent intent = new Intent(VipActivity.this, ConverWebActivity.class);
                    intent.putExtra("intend_data", commonParseModel.data);
                    intent.putExtra("diamond", selectedCommodity.getName());
                    startActivity(intent);
                } else {
                    uiHandler.sendEmptyMessage(104);
                }
            }
        });
    }

    // 订单创建之后，通知支付
    private void notifyPayOrder(String orderId) {
        // Channel 4 path after the order exists; the reply has the same shape as in
        // requestThirdPartyPay, and result 0 opens the returned data in the page activity.
        Logger.logInfo("codapay:getPostData", "orderId" + orderId);
        ApiService.getInstance().notifyDokyPay(orderId, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> error) {
                uiHandler.sendEmptyMessage(104);
            }

            @Override
            public void onSuccess(String result) {

                Logger.logInfo("dokypayNotify", result);
                CommonParseModel<String> commonParseModel = JsonUtil.fromJsonType(result, new TypeToken<CommonParseModel<String>>() {
                }.getType());
                if (commonParseModel != null && commonParseModel.getResult() == 0) {
                    Intent intent = new Intent(VipActivity.this, ConverWebActivity.class);
                    intent.putExtra("intend_data", commonParseModel.data);
                    intent.putExtra("diamond", selectedCommodity.getName());
                    startActivity(intent);
                } else {
                    uiHandler.sendEmptyMessage(104);
                }

            }
        });
    }

    private void showErrorDialog(String code) {
        // The status code goes in parentheses after the first line; the second line formats in the
        // current user and app version; the button does nothing beyond closing.
        DialogUtil.showConfirmDialog(this, this.getString(R.string.pur_err_tip),
                this.getString(R.string.pay_err_ask1) + "(" + code + ")"
                        + "\n" + this.getString(R.string.pay_err_ask2, MyApplication.currentUser, MyApplication.versionName),
                (dialog, which) -> {

                }, null);
    }

    // 处理查询到的内购订单
    private void handlePurchases(List<Purchase> purchases) {

        // Purchase state 1 is handled as paid: consumed, recorded with the order checker and
        // followed by a refresh. Any other state shows a toast, once per such purchase.
        for (Purchase purchase : purchases) {
            Logger.log("返回商品" + purchase.getOriginalJson());
            int state = purchase.getPurchaseState();
            if (state == 1) {
                Logger.log("支付成功" + purchase.getOriginalJson());
                billingHelper.consume(this, purchase.getPurchaseToken());
                orderChecker.addErrOrder(purchase.getOriginalJson(), purchase.getSignature());
                refreshAfterPurchase();
            } else {
                Logger.log("订单状态不成功");
                ToastUtils.showToast(this, "You have an order waiting for payment.");

            }
        }
    }

    // token 验证
    private void verifyPurchase(String purchaseJson, String signature) {

        // For subscriptions the loading dialog is dismissed by whichever of 10102 or 104 the
        // server reply posts.
        DialogUtil.showLoading(this);

        // Subscriptions are verified on the server and end in 10102 or 104. For in-app items
        // purchaseJson and signature go unused and the order checker rechecks all orders.
        if (payItem == 1) {
            ApiService.getInstance().submitRecord(purchaseJson, signature, new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> error) {
                    uiHandler.obtainMessage(104).sendToTarget();
                }

                @Override
                public void onSuccess(String res) {
                    BaseResult orderResult = JsonUtil.fromJson2(res, BaseResult.class);
                    if (orderResult != null && orderResult.getResult() == 0) {
                        uiHandler.obtainMessage(10102).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(104).sendToTarget();
                    }
                }

            });

        } else {
            orderChecker.checkAllOrders();
        }


    }


    /**
     * A null broadcaster leaves every view unchanged. The portrait loads only when its address is
     * non-empty; an unparsable end date is swallowed, leaving the badge and date views as they
     * were.
     */
    private void showBroadcasterInfo(Broadcaster broadcaster) {
        if (broadcaster == null) {
            return;
        }
        memeTv.setText(broadcaster.getNickname());
        String uid = broadcaster.getUid();
        memeIDTv.setText(getString(R.string.txt_meme_id) + uid);
        if (!TextUtils.isEmpty(broadcaster.getPortrait())) {
            GlideUtils.loadIfNotEmpty(this, broadcaster.getPortrait(), iv_profile);

        }
        try {
            if (Long.parseLong(broadcaster.getEndDate()) >= new Date().getTime()) {

                iv_vip_leave.setVisibility(View.VISIBLE);
                tv_endTime.setVisibility(View.VISIBLE);
                String endTime = StaticUtil.formatDate(new SimpleDateFormat("yyyy/MM/dd"), Long.parseLong(broadcaster.getEndDate()));
                tv_endTime.setText(getString(R.string.service_term) + endTime);

            } else {
                iv_vip_leave.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
        }


    }

}
