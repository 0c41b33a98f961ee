/*
 * Lets the user pick a payment method for one commodity and carries the purchase through to a
 * result page. The intent supplies the commodity and a JSON list of countries with their payments.
 * initPayments keeps, for the first country, the payments that offer a commodity of the same
 * value, and shows them in the list. Tapping the top-up button, or tapping the already chosen
 * payment again, calls onPayTypeChanged, which branches on the payment's type: type 0 goes through
 * the in-app billing client, type 4 creates a server order and then a notify call, and types 13 to
 * 15 request a server order that returns page data. Network callbacks post coded messages to
 * uiHandler for doHandler to act on, billing events arrive through PayBillingListener, and
 * orderUid, orderId and payType carry state from one step to the next.
 */
package com.obnotro.lane.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.google.gson.reflect.TypeToken;
import com.tjbaobao.gitee.billing.BillingManager;
import com.tjbaobao.gitee.billing.BillingListener;
import com.obnotro.lane.adapter.PaymentMethodAdapter2;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Commodities;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.CodaPayResult;
import com.obnotro.lane.model.Countrys;
import com.obnotro.lane.model.PayMentModel;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.CommonParseModel;
import com.obnotro.lane.result.CreateOrderResult;
import com.obnotro.lane.result.PayMentResult;
import com.obnotro.lane.utils.AppsFlyerUtil;
import com.obnotro.lane.utils.CheckErrOrdersUtils;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.web.callback.ResponseCallback;

import com.obnotro.lane.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PaySelectActivity extends BaseActivity {

    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_right_tv)
    TextView topBarRightTv;
    @BindView(R.id.topbar_layout)
    RelativeLayout topbarLayout;
    @BindView(R.id.top_right_img)
    ImageView topRightImg;

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_diamond)
    TextView tvDiamond;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.tvTopUp)
    TextView tvTopUp;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private PaymentMethodAdapter2 paymentAdapter;

    private Commodities commodity;
    /**
     * The payment currently chosen in the list; onPayTypeChanged reads it, so it must be set by
     * loadPayments before any pay tap.
     */
    private PayMentModel payment;
    private List<Countrys> countryList;
    /**
     * Copied from the chosen payment in onPayTypeChanged and read again when the create-order
     * reply arrives, to decide between billing (0) and the notify call (4).
     */
    private int payType = 0;
    private Countrys selectedCountry;
    private BillingManager billingClient;
    private String broadcasterId;
    /**
     * Only read in initPayments and never changed, so the first country in the list is always
     * used.
     */
    private int selectedIndex = 0;
    /**
     * Joined in front of the transaction id when a 10203 reply opens the web page; this class
     * never reassigns it.
     */
    private String payUrlPrefix = "";
    /**
     * Commodity uid of the order in progress. It is static, so every instance shares it.
     * onPurchaseSuccess compares it with each purchase SKU, and onAcknowledgeSuccess resets it to
     * empty.
     */
    static String orderUid = "";
    /**
     * Server order uid taken from the create-order reply, then passed to billing or to the notify
     * call.
     */
    private String orderId = "";
    /**
     * Collects purchases through addErrOrder so that onPaySuccess can retry them.
     */
    private CheckErrOrdersUtils orderChecker;
    private AlertDialog payDialog;

    @Override
    protected int layoutRes() {
        return 2131492919;
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void initUIandEvent() {
        // Views are set up before initPayments fills the list. The billing listener is added
        // before build, so setup callbacks reach it.
        initStatusBar();
        commodity = (Commodities) getIntent().getSerializableExtra("input_commodities");
        broadcasterId = getIntent().getStringExtra("broadcaster");
        topRightImg.setImageResource(2131624052);
        topRightImg.setVisibility(View.VISIBLE);
        topBarBackImg.setImageResource(2131623995);
        topBarTitleTv.setTextColor(getResources().getColor(2131099934));
        topBarRightTv.setVisibility(View.INVISIBLE);
        topBarTitleTv.setText(2131820575);
        initPayments();
        orderChecker = new CheckErrOrdersUtils();
        // Messages posted by the order checker arrive on the same uiHandler that the network
        // callbacks use, and are handled in doHandler.
        orderChecker.setHandler(uiHandler);
        BillingManager billingManager = BillingManager.getInstance();
        billingManager.addBillingListener(this, new PayBillingListener());
        billingClient = billingManager.build(this);
        // When billing is already ready, pending purchases are checked at once; otherwise
        // onSetupSuccess checks them once setup succeeds.
        if (BillingManager.isReady) {
            checkPendingOrders();
        }
    }

    @Override
    protected void deInitUIandEvent() {
        if (orderChecker != null) {
            orderChecker = null;
        }
        // Releases the billing client that was built for this activity in initUIandEvent.
        billingClient.release(this);
    }

    @Override
    protected void initEvent() {

    }

    @OnClick({R.id.top_bar_back_img, R.id.top_right_img})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.top_bar_back_img:
                finish();
                break;
            case R.id.top_right_img:
                // The top-right image opens the report dialog rather than a payment action.
                showPayDialog();
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        // Each case handles one message code posted by a network callback or by the order checker;
        // unknown codes are ignored.
        switch (msg.what) {
            // Generic failure: hides the loading dialog and shows the error toast.
            case 104:
                DialogUtil.dismissLoading();
                showLongToast(getString(2131820935));
                break;
            case 500002:
                // Only a payload equal to the string errorder refreshes broadcaster info; other
                // payloads under this code do nothing.
                if ("errorder".equals(msg.obj)) {
                    queryOrderStatus();
                    DialogUtil.dismissLoading();
                }
                break;
            case 129001:
                queryOrderStatus();
                break;
            // Reply to queryOrderStatus. A result of 0 with data replaces the saved broadcaster,
            // which bindCommodity later reads for the total top-up.
            case 101:
                DialogUtil.dismissLoading();
                BroadcasterInfoResult broadcasterInfoResult = JsonUtil.fromJson2((String) msg.obj, BroadcasterInfoResult.class);
                if (broadcasterInfoResult != null && broadcasterInfoResult.getResult() == 0 && broadcasterInfoResult.getData() != null) {
                    MyApplication.getInstance().saveBroadcaster(broadcasterInfoResult.getData());
                } else {
                    if (broadcasterInfoResult != null) {
                        showLongToast(broadcasterInfoResult.getMessage());
                    } else {
                        showLongToast(getString(2131820935));
                    }
                }
                break;
            // Reply to createOrder. On result 0 the returned uid becomes orderId, and payType, set
            // when paying started, picks the next step.
            case 10202:
                DialogUtil.dismissLoading();
                CreateOrderResult createOrderResult = JsonUtil.fromJson2((String) msg.obj, CreateOrderResult.class);
                Logger.log("pay||" + msg.obj);
                if (createOrderResult != null && createOrderResult.getResult() == 0) {
                    orderId = String.valueOf(createOrderResult.getData().getUid());
                    switch (payType) {
                        case 0:
                            // Launches billing for product orderUid tagged with orderId. A false
                            // return shows the error dialog with an empty code, which prints as
                            // "()".
                            if (!billingClient.purchaseInApp(PaySelectActivity.this, orderUid, orderId)) {
                                showPayError("");
                            }
                            break;
                        case 4:
                            notifyPayment(orderId);
                            break;
                    }
                } else {
                    if (createOrderResult != null) {
                        // The numeric result is appended to the error text; for example, result 3
                        // shows the message followed directly by 3.
                        showLongToast(getString(2131820935) + createOrderResult.getResult());
                    } else {
                        showLongToast(getString(2131820935));
                    }
                }
                break;
            // The web page opens only when the init result code is 0; any other code is dropped
            // without a message.
            case 10203:
                CodaPayResult codaPayResult = JsonUtil.fromJson2((String) msg.obj, CodaPayResult.class);
                if (codaPayResult != null && codaPayResult.getInitResult().getResultCode() == 0) {
                    Intent intent = new Intent(PaySelectActivity.this, WebActivity.class);
                    intent.putExtra("url", payUrlPrefix + codaPayResult.getInitResult().getTxnId());
                    intent.putExtra("diamond", commodity.getName());
                    startActivity(intent);
                }
                break;
            // Reply to requestThreePayment. On result 0 its string data is handed to
            // ConverWebActivity; otherwise a 104 failure is posted.
            case 912001:
                DialogUtil.dismissLoading();
                CommonParseModel noticeModel = (CommonParseModel) JsonUtil.fromJsonType((String) msg.obj, new TypeToken<CommonParseModel<String>>() {
                }.getType());
                if (noticeModel != null && noticeModel.getResult() == 0) {
                    Intent intent = new Intent(PaySelectActivity.this, ConverWebActivity.class);
                    intent.putExtra("intend_data", (String) noticeModel.data);
                    intent.putExtra("diamond", commodity.getName());
                    startActivity(intent);
                } else {
                    uiHandler.sendEmptyMessage(104);
                }
                break;

        }
    }

    /**
     * Asks the billing client for in-app purchases it still holds; a null or empty list does
     * nothing.
     */
    private void checkPendingOrders() {
        List<Purchase> purchases = billingClient.queryInAppPurchases(this);
        if (purchases != null && purchases.size() > 0) {
            handlePendingOrders(purchases);
        }
    }

    // Purchases the billing client still holds are handled before a new order is created
    private void startPay(String orderid) {
        // A new order is created only when no purchase is pending. Otherwise this tap only settles
        // the pending ones, and the user must tap again to buy.
        List<Purchase> purchases = billingClient.queryInAppPurchases(this);
        if (purchases == null || purchases.isEmpty()) {
            orderUid = orderid;
            createOrder();
        } else {
            handlePendingOrders(purchases);
        }
    }

    private void onPaySuccess() {
        try {
            // runOnUiThread lets this run from billing listener callbacks; an exception from the
            // tracking call is caught, so the retry below still runs.
            runOnUiThread(() -> intentActivity(RechargeSuccesActivity.class, ""));
            AppsFlyerUtil.trackCommodityPurchase(this, commodity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        orderChecker.retryErrOrders();
    }

    private void createOrder() {
        // The loading dialog shown here is dismissed by the 10202 or 104 handling in doHandler.
        DialogUtil.showDefaultLoading(this);
        ApiService.getInstance().createPayment(orderUid, broadcasterId, payType, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logInfo("createOrder", response);
                uiHandler.obtainMessage(10202, response).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                uiHandler.obtainMessage(104).sendToTarget();
            }
        });
    }

    private void queryOrderStatus() {
        // Fetches the current broadcaster info; the reply is handled under code 101, and a failure
        // under 104.
        ApiService.getInstance().fetchDefault(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("aaa", "response" + response);
                uiHandler.obtainMessage(101, response).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                uiHandler.obtainMessage(104).sendToTarget();
            }
        });
    }

    private void initPayments() {
        // With no payment JSON nothing is set up, so payment stays null. JSON that fails to parse
        // throws from requireNonNull.
        String payMentJson = getIntent().getStringExtra("input_pay_ment");
        Logger.log("INPUT_PAY_MENT" + payMentJson);
        if (!TextUtils.isEmpty(payMentJson)) {
            PayMentResult paymentResult = JsonUtil.fromJson2(payMentJson, PayMentResult.class);
            countryList = Objects.requireNonNull(paymentResult).getData().getCommodities();
            // An empty country list returns before the top-up listener is attached, so the top-up
            // button then does nothing.
            if (countryList == null || countryList.isEmpty()) return;
            tvTopUp.setOnClickListener(v -> onPayTypeChanged());
            Logger.log("countrys" + countryList.size());
            paymentAdapter = new PaymentMethodAdapter2(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            recyclerView.setAdapter(paymentAdapter);

            // selectedIndex is 0, so this is always the first country.
            selectedCountry = countryList.get(selectedIndex);
            loadPayments(selectedCountry);
            // Tapping the selected payment again starts paying with it
            paymentAdapter.setOnPaymentSelectedListener((item) -> {
                if (payment == item) {
                    onPayTypeChanged();
                } else {
                    payment = item;
                    bindCommodity();
                }
            });
        }

    }

    private void onPayTypeChanged() {
        // Logs the previous payType, because the new value is assigned only on the next line.
        Logger.log("payType" + payType);
        payType = payment.getPayType();
        // Types other than 0, 4 and 13 to 15 do nothing.
        switch (payType) {
            default:
                break;
            case 0:
                // Type 0 goes through startPay, which first settles any pending billing purchase.
                startPay(commodity.getUid());
                break;
            case 4:
                orderUid = commodity.getUid();
                createOrder();
                break;

            case 13:
            case 14:
            case 15:
                orderUid = commodity.getUid();
                requestThreePayment();
                break;
        }
    }

    private void requestThreePayment() {
        DialogUtil.showDefaultLoading(this);
        // Sends the commodity uid, the pay type as text and "0"; the reply comes back as message
        // 912001.
        ApiService.getInstance().createOrder(orderUid, String.valueOf(payType), "0", new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> paramMap) {
                uiHandler.sendEmptyMessage(104);
            }

            @Override
            public void onSuccess(String response) {
                Logger.logInfo("threePayment", response);
                uiHandler.obtainMessage(912001, response).sendToTarget();
            }
        });
    }

    private void notifyPayment(String orderId) {
        Logger.logInfo("codapay:getPostData", "orderId" + orderId);
        // Unlike the other calls, this callback parses the reply itself instead of posting it.
        // Result 0 opens ConverWebActivity with the returned data, and any other result or a
        // failure posts 104.
        ApiService.getInstance().notifyDokyPay(orderId, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logInfo("dokypayNotify", response);
                CommonParseModel noticeModel = (CommonParseModel) JsonUtil.fromJsonType(response, new TypeToken<CommonParseModel<String>>() {
                }.getType());
                if (noticeModel != null && noticeModel.getResult() == 0) {
                    Intent intent = new Intent(PaySelectActivity.this, ConverWebActivity.class);
                    intent.putExtra("intend_data", (String) noticeModel.data);
                    intent.putExtra("diamond", commodity.getName());
                    startActivity(intent);
                } else {
                    uiHandler.sendEmptyMessage(104);
                }
            }

            @Override
            public void onFailure(Map<String, ?> paramMap) {
                uiHandler.sendEmptyMessage(104);
            }
        });
    }

    private void bindCommodity() {
        // Takes the first commodity of the chosen payment. After loadPayments this is the single
        // commodity that matched the requested value.
        commodity = payment.getCommodities().get(0);
        GlideUtils.loadUrl(commodity.getIcon(), ivIcon);
        tvDiamond.setText(commodity.getName());

        // Bonus text: when the commodity is VIP for first top-up and the broadcaster's total
        // top-up is 0 or less, it shows the commodity value; else a bonus above 0 is shown; else
        // the text stays hidden. For example, bonus 20 with a total top-up of 5 shows 20.
        tvFree.setVisibility(View.GONE);
        if (commodity.isVipForFirstTopUp() && MyApplication.getBroadcaster().getTotalInpour() <= 0) {
            tvFree.setVisibility(View.VISIBLE);
            tvFree.setText(getString(2131820755, "" + commodity.getValue()));
        } else if (commodity.getBonus() > 0) {
            tvFree.setVisibility(View.VISIBLE);
            tvFree.setText(getString(2131820755, "" + commodity.getBonus()));
        }
    }

    // Keeps only the payments that offer a commodity with the chosen value
    private void loadPayments(Countrys item) {
        // A country with no payments leaves the adapter and the current payment as they were.
        if (item.getPayments().size() > 0) {
            List<PayMentModel> mPayments = new ArrayList<>();

            Logger.log("PayMentModel" + item.getPayments().size());
            for (int i = 0; i < item.getPayments().size(); i++) {
                PayMentModel payMentModel = item.getPayments().get(i);
                if (payMentModel.getCommodities() == null || payMentModel.getCommodities().isEmpty())
                    continue;
                Commodities matchCommodities = null;
                // When several commodities share the value, the last one found wins.
                for (int j = 0; j < payMentModel.getCommodities().size(); j++) {
                    if (payMentModel.getCommodities().get(j).getValue().equals(commodity.getValue())) {
                        matchCommodities = item.getPayments().get(i).getCommodities().get(j);
                    }
                }
                if (matchCommodities != null) {
                    List<Commodities> matchCommoditiesList = new ArrayList<>();
                    matchCommoditiesList.add(matchCommodities);
                    // This replaces the payment's own commodity list. For example, a payment
                    // offering values 100, 500 and 1000, with a requested value of 500, keeps only
                    // the 500 item, and a payment without 500 is left out of the list.
                    payMentModel.setCommodities(matchCommoditiesList);
                    mPayments.add(payMentModel);
                }
            }
            paymentAdapter.setSelectedPosition(0);
            paymentAdapter.setData(mPayments);

            payment = item.getPayments().get(0);
            bindCommodity();
        }
    }

    public void showPayDialog() {
        // The dialog lists the strings of a string array; choosing one shows a toast, closes the
        // dialog and reports that string with the id "10000".
        final String[] items = getResources().getStringArray(
                2130903049);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String sheetTile = getString(R.string.app_name);
        builder.setTitle(getResources().getString(2131820933) + sheetTile);
        builder.setItems(items, (dialog, which) -> {
            showToastMSg(getResources().getString(2131820937));
            payDialog.dismiss();
            ApiService.getInstance().reportUser("10000", items[which], new PaySelectCallback(PaySelectActivity.this));
        });
        payDialog = builder.create();
        payDialog.show();
    }

    /**
     * Every callback returns at once when isSuccess is false.
     */
    private class PayBillingListener extends BillingListener {


        @Override
        public void onAcknowledgeSuccess(boolean isSuccess) {
            if (!isSuccess) {
                return;
            }
            // Clearing both ids ends the current order before pending purchases are checked again.
            orderId = "";
            orderUid = "";
            Logger.log("\u786e\u8ba4\u8d2d\u4e70\u6210\u529f");
            checkPendingOrders();
        }

        @Override
        public void onSetupSuccess(boolean isSuccess) {
            if (!isSuccess) {
                return;
            }
            checkPendingOrders();
        }

        @Override
        public void onConsumeSuccess(String purchaseToken, boolean isSuccess) {
            if (!isSuccess) {
                return;
            }
            Logger.logInfo("\u6d88\u8017\u5546\u54c1\u6210\u529f", purchaseToken);

        }

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases, boolean isSuccess) {
            if (!isSuccess) {
                return;
            }
            for (Purchase purchase : purchases) {
                // Only purchases whose SKU equals the current orderUid are looked at, and of those
                // only acknowledged ones go to the order checker.
                if (purchase.getSku().equals(orderUid)) {
                    Logger.logInfo("\u652f\u4ed8\u6210\u529f\uff1agetOriginalJson ", purchase.getOriginalJson());
                    Logger.logInfo("\u652f\u4ed8\u6210\u529f\uff1agetOriginalJson ", purchase.getOriginalJson());
                    if (purchase.isAcknowledged()) {
                        orderChecker.addErrOrder(purchase.getOriginalJson(), purchase.getSignature());
                    }
                }
            }
        }

        @Override
        public void onError(BillingManager.BillingStatus result, boolean isSuccess) {
            if (!isSuccess) {
                return;
            }
            Logger.log("\u652f\u4ed8\u5931\u8d25" + result.name());
            showPayError(result.name());
        }

        @Override
        public void onFail(BillingManager.BillingStatus statusCode, int logResponseCode, boolean isSuccess) {
            if (!isSuccess) {
                return;
            }
            Logger.log("\u64cd\u4f5c\u5931\u8d25" + statusCode.name() + logResponseCode);

            // A response code of 1 is logged without a dialog. Any other code shows the status
            // name followed directly by the code, for example the name plus 7.
            if (logResponseCode != 1) {
                showPayError(statusCode.name() + logResponseCode);
            }
        }
    }

    // State 1 is a completed purchase; any other state is still waiting for payment
    private void handlePendingOrders(List<Purchase> purchases) {
        // Each completed purchase is consumed, recorded and reported separately, so two completed
        // purchases run onPaySuccess twice.
        for (int i = 0; i < purchases.size(); i++) {
            Logger.logInfo("\u8fd4\u56de\u5546\u54c1", purchases.get(i).getOriginalJson());
            if (purchases.get(i).getPurchaseState() == 1) {
                billingClient.consume(this, purchases.get(i).getPurchaseToken());
                orderChecker.addErrOrder(purchases.get(i).getOriginalJson(), purchases.get(i).getSignature());
                onPaySuccess();
            } else {
                showLongToast("You have an order waiting for payment.");
            }
        }
    }

    private void showPayError(String errorCode) {
        // The message puts the code in parentheses and adds the support phone and email from
        // MyApplication; the confirm listener has an empty body.
        DialogUtil.showConfirmDialog(this, getString(2131820909),
                getString(2131820869) + "(" + errorCode + ")\n" + getString(2131820688, MyApplication.supportPhone, MyApplication.supportEmail),
                (dialog, which) -> {

                }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
