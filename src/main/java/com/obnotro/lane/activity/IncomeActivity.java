/*
 * Shows the account's income figures, fetched once from UrlUtils.fundUrl. initEvent wires the back
 * image and starts the request behind a loading dialog. The callback posts either the raw response
 * (101) or a generic error (104) to uiHandler. doHandler parses the response into
 * AccountFundResult and fills the text views through showFund. The language preference decides
 * whether the charge figure is filled, and initUIandEvent sets the charge layout to GONE.
 */
package com.obnotro.lane.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.BindViews;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.AccountFund;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.AccountFundResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

public class IncomeActivity extends BaseActivity {

    /**
     * From the "language" preference, 0 when unset; only 0 fills chargeIncomeTv.
     */
    private int language;//语言
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;
    @BindView(R.id.tv_call)
    TextView callIncomeTv;
    @BindView(R.id.tv_gift)
    TextView giftIncomeTv;
    @BindView(R.id.tv_bb)
    TextView totalTv;
    @BindView(R.id.tv_takeOutTotal)
    TextView takeOutTotalTv;
    @BindView(R.id.tv_share)
    TextView shareTv;
    @BindView(R.id.tv_charge)
    TextView chargeIncomeTv;
    @BindView(R.id.charge_income_layout)
    LinearLayout chargeIncomeLayout;
    @BindView(R.id.topbar_layout)
    RelativeLayout topbarLayout;

    @BindView(R.id.ly_month)
    CardView ly_month;
    @BindViews({R.id.txt_month_0, R.id.txt_month_1})
    TextView[] txt_month;

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_layout_income;
    }

    @Override
    protected void initEvent() {
        topBarBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        DialogUtil.showDefaultLoading(this);
        // Sent with no parameters. The callback does no parsing, so the JSON work happens in
        // doHandler.
        ApiService.buildHeaders().get(UrlUtils.fundUrl, null, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> error) {
                uiHandler.obtainMessage(104, getString(R.string.string_error_default)).sendToTarget();
            }

            @Override
            public void onSuccess(String args) {
                uiHandler.obtainMessage(101, args).sendToTarget();
            }
        });

    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        topBarTitleTv.setText(R.string.income_text_title);
        topbarLayout.setBackgroundColor(getResources().getColor(R.color.mine_color));
        topBarBackImg.setImageResource(R.drawable.bottom_back_mine_bg);
        topBarTitleTv.setTextColor(getResources().getColor(R.color.white));
        language = SharePreUtil.getInstance().getIntOrZero("language");
        chargeIncomeLayout.setVisibility(View.GONE);

    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 104:
                DialogUtil.dismissLoading();
                showLongToast((String) msg.obj);
                break;
            case 101:
                DialogUtil.dismissLoading();
                // If parsing fails or the result is non-zero, the toast shows the raw response
                // string rather than a server message.
                AccountFundResult result = JsonUtil.fromJson2((String) msg.obj, AccountFundResult.class);
                if (result != null && result.getResult() == 0) {
                    showFund(result.getData());
                } else {
                    showLongToast((String) msg.obj);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    private void finishActivity() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void deInitUIandEvent() {
    }

    /**
     * The lint suppression covers the two-argument getString calls below.
     */
    @SuppressLint("StringFormatInvalid")
    private void showFund(AccountFund fund) {
        // Does nothing for a null fund. Each figure is shown with String.valueOf, so its format
        // follows its Java type.
        if (fund != null) {
            takeOutTotalTv.setText(String.valueOf(fund.getExtractable()));
            totalTv.setText(String.valueOf(fund.getSettled()));
            giftIncomeTv.setText(String.valueOf(fund.getGift()));
            callIncomeTv.setText(String.valueOf(fund.getVideo()));
            shareTv.setText(String.valueOf(fund.getShare()));
            if (language == 0)
                chargeIncomeTv.setText(String.valueOf(fund.getOrder()));
            // A null or empty month list hides the month card. At most the first two entries are
            // shown, each total wrapped in an HTML font tag as the format string's second
            // argument. With only one entry, txt_month[1] keeps its layout text.
            if (fund.getMonth() != null && fund.getMonth().size() > 0) {
                ly_month.setVisibility(View.VISIBLE);
                String month = getString(R.string.string_data_month_earnings,fund.getMonth().get(0).getDate(),"<font color='#FF6B98'>"+fund.getMonth().get(0).getTotal()+"</font>");
                // Html.fromHtml turns the font tag into a coloured span.
                txt_month[0].setText(Html.fromHtml(month));
                if (fund.getMonth().size() > 1) {
                    month = getString(R.string.string_data_month_earnings,fund.getMonth().get(1).getDate(),"<font color='#00DDCC'>"+fund.getMonth().get(1).getTotal()+"</font>");
                    txt_month[1].setText(Html.fromHtml(month));
                }
            } else {
                ly_month.setVisibility(View.GONE);
            }
        }
    }

}
