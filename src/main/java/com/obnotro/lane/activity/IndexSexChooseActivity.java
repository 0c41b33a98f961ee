/*
 * Lets a new user pick a gender and sends it to the account API, then logs into Agora RTM and
 * RongCloud before storing the pending API key and opening the main and invite-code screens. A
 * click on a gender layout calls updateSexSelection, which highlights the choice and calls
 * submitGender. That request's callback posts message 101 or 104 to uiHandler. On 101, doHandler
 * starts loginStoredAccount, whose RTM listener calls connectRongCloud, and LiveKit's
 * LOGIN_Success then reaches saveSexAndEnter. The pending key is held in intendData and mirrored
 * in StaticUtil.cachedPath until the flow completes or the user backs out. A "select_sex_login"
 * broadcast can rerun the login chain without resending the gender.
 */
package com.obnotro.lane.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.Params;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.listener.MultiEventListener;
import com.obnotro.lane.result.DataResult;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.nineoldandroids.view.ViewHelper;

public class IndexSexChooseActivity extends BaseActivity {


    @BindView(R.id.man_select_layout)
    RelativeLayout manSelectLayout;
    @BindView(R.id.man_tv)
    TextView manTv;
    @BindView(R.id.man_layout)
    LinearLayout manLayout;
    @BindView(R.id.woman_select_layout)
    RelativeLayout womanSelectLayout;
    @BindView(R.id.woman_tv)
    TextView womanTv;
    @BindView(R.id.woman_layout)
    LinearLayout womanLayout;

    @BindView(R.id.bg_layout)
    RelativeLayout bgLayout;
    @BindView(R.id.middle_cardview)
    CardView middleCardview;

    /**
     * Value of the "intend_data" extra; it becomes the "apikey" preference only after both logins
     * succeed, and is dropped if the user backs out.
     */
    private String intendData;


    @Override
    protected void preAttachEvent() {
    }

    @Override
    protected void initUIandEvent() {
        intendData = getIntent().getStringExtra("intend_data");
        // Keeps the pending key in a process-wide static until saveSexAndEnter or onBackPressed
        // resets it to an empty string.
        StaticUtil.cachedPath = intendData;
        int viewHeight = bgLayout.getHeight();
        // Offsets the card downward by three quarters of the background height; for example, a
        // 1600 px layout gives a translation of 1200 px.
        int cardViewHeight = viewHeight * 3 / 4;
        ViewHelper.setTranslationY(middleCardview, cardViewHeight);
    }

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    protected void initEvent() {
        // Registered once here and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerSexReceiver();
    }

    @Override
    public void doHandler(Message msg) {
        // Messages come from two places: 101 and 104 from submitGender's callback, and the LiveKit
        // login codes, which arrive once connectRongCloud has added uiHandler as an event handler.
        switch (msg.what) {
            // Gender accepted: the server's message is shown and the Agora-then-RongCloud login
            // chain starts.
            case 101:
                DialogUtil.dismissLoading();
                showToastMSg((String) msg.obj);
                //登录
                loginStoredAccount();
                break;
            // Request or server failure: the dialog closes and the message is shown, leaving the
            // user free to pick again.
            case 104:
                DialogUtil.dismissLoading();
                showToastMSg((String) msg.obj);
                break;
            // Only a successful RongCloud connection finishes the flow; both error cases below
            // keep the user on this screen.
            case LiveKit.LOGIN_Success:
                saveSexAndEnter();
                break;
            case LiveKit.LOGIN_TokenIncorrect:
                // showToastOnUi goes through runOnUiThread, which runs the toast at once when
                // already on the main thread and posts it otherwise.
                showToastOnUi("rongcloud login error token");
                break;
            case LiveKit.LOGIN_onError:
                showToastOnUi("rongcloud login error" + msg.obj);
                break;
            default:
                break;

        }
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_sex_choose_index;
    }


    @OnClick({R.id.man_layout, R.id.woman_layout})
    public void onClickListener(View view) {
        // Each branch repaints both options, so exactly one shows the selected style, and every
        // tap sends a new request.
        switch (view.getId()) {
            case R.id.man_layout:
                updateSexSelection(true);
                break;
            case R.id.woman_layout:
                updateSexSelection(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initEvent has created and registered the
        // receiver.
        if (sexLoginReceiver != null) {
            unregisterReceiver(sexLoginReceiver);
        }

        // Undoes the addEventHandler call made in connectRongCloud.
        LiveKit.removeEventHandler(this.uiHandler);
    }

    private SexLoginReceiver sexLoginReceiver;

    private void registerSexReceiver() {
        sexLoginReceiver = new SexLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("select_sex_login");
        registerReceiver(sexLoginReceiver, filter);
    }

    /**
     * Lets another component rerun the Agora and RongCloud login by broadcasting
     * "select_sex_login", skipping the gender request.
     */
    class SexLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("select_sex_login")) {
                loginStoredAccount();
            }
        }
    }

    /**
     * Reached only on LiveKit.LOGIN_Success: persists the pending key as "apikey", resets the
     * static copy, starts MainActivity and then InviteCodeActivity, and closes this screen.
     */
    private void saveSexAndEnter() {
        SharePreUtil.getInstance().putString("apikey", intendData);
        StaticUtil.cachedPath = "";
        intentActivity(MainActivity.class, null);
        intentActivity(InviteCodeActivity.class, null);
        finish();
    }

    /**
     * Backing out abandons the pending key: the "apikey" preference is blanked and the static copy
     * reset.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharePreUtil.getInstance().putString("apikey", "");
        StaticUtil.cachedPath = "";
    }

    /**
     * Reads the stored user id and RTM token from preferences and passes them to loginAgora.
     */
    private void loginStoredAccount() {
        String userId = SharePreUtil.getInstance().getStringValue("my_userid");
        String rtmToken = SharePreUtil.getInstance().getStringValue("RTMtoken");
        String jpushAlias = SharePreUtil.getInstance().getStringValue("jpushAlias");
        loginAgora(userId, rtmToken);
    }

    /**
     * A true isMan highlights the man option and submits gender 1; false highlights the woman
     * option and submits gender 0.
     */
    public void updateSexSelection(boolean isMan) {
        if (isMan) {
            manSelectLayout.setBackground(getResources().getDrawable(R.drawable.select_sex_shape));
            manTv.setTextColor(getResources().getColor(R.color.white));
            womanSelectLayout.setBackground(null);
            womanTv.setTextColor(getResources().getColor(R.color.black));
            submitGender(1);
        } else {
            manSelectLayout.setBackground(null);
            manTv.setTextColor(getResources().getColor(R.color.black));
            womanSelectLayout.setBackground(getResources().getDrawable(R.drawable.select_sex_shape));
            womanTv.setTextColor(getResources().getColor(R.color.white));
            submitGender(0);
        }
    }

    /**
     * Shows a loading dialog and sends the gender through getPostParams. The callback only posts
     * messages, and doHandler acts on them, including closing the dialog.
     */
    private void submitGender(int sex) {
        List<Params> params = new ArrayList<>();
        params.add(new Params("gender", sex));
        DialogUtil.showDefaultLoading(this);
        ApiService.buildHeaders().getSimple(UrlUtils.getAccountApiBase(), getPostParams(params), new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                uiHandler.obtainMessage(104,getString(R.string.req_err)).sendToTarget();
            }

            @Override
            public void onSuccess(String data) {
                DataResult baseResult = JsonUtil.fromJson2(data, DataResult.class);
                // Example: a parsed reply with result 0 posts 101 with the server message. Result
                // 3 with a message posts 104 with that text. An unparsable reply, or one without a
                // message, posts 104 with the generic req_err text.
                if (baseResult != null && baseResult.getResult() == 0) {
                    uiHandler.obtainMessage(101, baseResult.getMessage()).sendToTarget();
                } else if (baseResult != null && baseResult.getMessage() != null) {
                    uiHandler.obtainMessage(104, baseResult.getMessage()).sendToTarget();
                } else {
                    uiHandler.obtainMessage(104, getString(R.string.req_err)).sendToTarget();
                }
            }
        });
    }

    private void showToastOnUi(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastMSg(msg);
            }
        });
    }

    /**
     * Initialises the RTM manager and replaces its login listener before logging in. A pair
     * callback therefore chains into the RongCloud connection, while error and count callbacks
     * only show toasts.
     */
    private void loginAgora(String account, String rtmToken) {
        RtmManager.getInstance().init(this);
        RtmManager.getInstance().setLoginListener(new MultiEventListener() {
            @Override
            public void onPairReceived(String channelName, String userSig) {
                connectRongCloud();
            }

            @Override
            public void onErrorCode(int errorCode) {
                showToastOnUi("Agora login error：" + errorCode);
            }

            @Override
            public void onCountChanged(int count) {
                showToastOnUi("Agora Logout：" + count);
            }
        });
        RtmManager.getInstance().login(account, rtmToken);
    }

    /**
     * 连接融云
     */
    private void connectRongCloud() {
        // The handler is added before connect so the login result can reach doHandler; the token
        // comes from the "RCtoken" preference.
        LiveKit.addEventHandler(this.uiHandler);
        String rongCloudToken = SharePreUtil.getInstance().getStringValue("RCtoken");
        LiveKit.connect(rongCloudToken);
    }
}
