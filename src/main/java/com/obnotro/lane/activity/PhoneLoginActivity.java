/*
 * Signs a user in by country code, phone number and password, then walks a chain of sign-ins
 * before opening the main screen. initEvent fills countyList and countyNames from the country-code
 * endpoint at matching indices, and the wheel picker shows the names. A login tap validates the
 * input and calls loginByPhone, whose reply, like the other server and LiveKit results, reaches
 * doHandler as a uiHandler message. Message 60001 stores tokens and the user, then sends a new
 * account to IndexSexChooseActivity or runs loginAgora, whose success calls connectRongCloud;
 * LiveKit success leads to fetchBroadcasterInfo, whose 60003 leads to goToMain.
 */
package com.obnotro.lane.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.listener.MultiEventListener;
import com.obnotro.lane.model.CountyModel;
import com.obnotro.lane.result.ApiKeyResult;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.CommonParseArryModel;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneLoginActivity extends BaseActivity {

    @BindView(R.id.top_bar_titleTv)
    TextView topBarTitleTv;
    @BindView(R.id.txt_county)
    TextView txt_county;
    @BindView(R.id.wheelview)
    WheelView wheelview;
    @BindView(R.id.view_county)
    LinearLayout view_county;
    @BindView(R.id.txt_number)
    EditText txt_number;
    @BindView(R.id.txt_password)
    EditText txt_password;
    @BindView(R.id.txt_err)
    TextView txt_err;

    /**
     * countyList and countyNames are filled in the same loop, so one wheel position indexes both;
     * the names are only for display and the codes are read from countyList.
     */
    List<CountyModel> countyList = new ArrayList<>();
    List<String> countyNames = new ArrayList<>();
    /**
     * Sent with every phone login; stays 86 until the user confirms a pick in the country wheel.
     */
    String countryCode = "86";

    /**
     * Set from the 60001 reply and written to preferences as the api key in fetchBroadcasterInfo,
     * which the profile fetch needs.
     */
    private String appKey;
    private String jpushAlias;

    @Override
    public void doHandler(Message msg) {
        // Codes posted in this class: 101 country list ready, 104 error (obj may hold text, else
        // the generic network toast), 60001 login accepted, 60002 login rejected, 60003 profile
        // saved. 1000, 1002 and 1003 are not posted here; uiHandler is handed to LiveKit in
        // connectRongCloud.
        switch (msg.what) {
            case 101:
                // The request callback only filled the lists; the wheel is given them here, once
                // message 101 arrives.
                wheelview.setData(countyNames);
                break;
            case 104:
                DialogUtil.dismissLoading();
                if (msg.obj != null) {
                    showLongToast((String) msg.obj);
                } else {
                    showLongToast(getString(R.string.toast_net_error));
                }
                break;
            case LiveKit.LOGIN_Success:
                // After the RTM login and the LiveKit connection, the chain moves on to fetching
                // and saving the profile.
                fetchBroadcasterInfo();
                break;
            case 60003:
                goToMain();
                break;
            case LiveKit.LOGIN_TokenIncorrect:
                showLongToast("rongcloud login error token");
                break;
            case LiveKit.LOGIN_onError:
                showLongToast("rongcloud login error" + msg.obj);
                break;
            case 60001: {
                // obj is the whole parsed reply, posted by loginByPhone only when its result code
                // was 0.
                ApiKeyResult result = (ApiKeyResult) msg.obj;
                appKey = result.getData().getAppkey();
                String keyUid = result.getData().getUid() + "";
                jpushAlias = result.getData().getJpushAlias();
                SharePreUtil.getInstance().putString("RTMtoken", result.getData().getRTMToken());
                SharePreUtil.getInstance().setUserId(keyUid);
                SharePreUtil.getInstance().putString("jpushAlias", jpushAlias);
                Broadcaster user = new Broadcaster();
                user.setUid(String.valueOf(result.getData().getUid()));
                user.setNickname(result.getData().getNickname());
                user.setPortrait(result.getData().getPortrait());
                MyApplication.setCurrentUser(user);
                // RCtoken is overwritten only when the reply carries one; otherwise
                // connectRongCloud reads whatever token an earlier sign-in stored.
                if (result.getData().getRcToken() != null) {
                    SharePreUtil.getInstance().putString("RCtoken", result.getData().getRcToken().getToken());
                }
                // A freshly created account leaves the chain here: it goes to
                // IndexSexChooseActivity with the app key, and the break skips the RTM login.
                if (result.getData().isNewCreated()) {
                    intentActivity(IndexSexChooseActivity.class, appKey);
                    finish();
                    break;
                }
                Logger.logInfo("agora uid:", String.valueOf(result.getData().getUid()));
                // Any RTM session left from an earlier account is ended before logging in again
                // with this uid and token.
                RtmManager.getInstance().logout();
                loginAgora(String.valueOf(result.getData().getUid()), result.getData().getRTMToken());
            }
                break;
            case 60002:
                DialogUtil.dismissLoading();
                // A rejected login with no message only hides the loading dialog.
                if (msg.obj != null) showLongToast((String) msg.obj);
                break;
        }
    }

    @Override
    protected void initEvent() {
        initStatusBar();
        // Results are appended to the lists, not replacing them, and reach the screen only through
        // messages 101 or 104 rather than by touching views in the callback.
        ApiService.getInstance().get(UrlUtils.countryCodeUrl, null, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                CommonParseArryModel<CountyModel> countryResult = JsonUtil.fromJsonType(response, new TypeToken<CommonParseArryModel<CountyModel>>() {
                }.getType());
                if (countryResult != null && countryResult.getResult() == 0) {
                    List<CountyModel> list = countryResult.getData();
                    for (CountyModel model : list) {
                        countyList.add(model);
                        // For example, code 44 with name X becomes "(+44) X" in the wheel.
                        countyNames.add("(+" + model.getCode() + ") " + model.getName());
                    }
                    uiHandler.obtainMessage(101).sendToTarget();
                } else {
                    if (countryResult != null) {
                        // A non-zero result shows the server's message; an unparsable reply shows
                        // the generic network text.
                        uiHandler.obtainMessage(104, countryResult.getMessage()).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(104, getString(R.string.toast_net_error)).sendToTarget();
                    }
                }
                Logger.logInfo("getCountyCode", response);
            }

            @Override
            public void onFailure(Map<String, ?> map) {

            }
        });
    }

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initUIandEvent() {
        topBarTitleTv.setText("LOGIN");
        // The country picker starts hidden and is only shown by tapping txt_county.
        view_county.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.top_bar_backImg, R.id.txt_county, R.id.txt_confirm, R.id.txt_login, R.id.close_county})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                // The top bar back leaves this screen and reopens LoginActivity, the same as the
                // hardware back key in onKeyDown.
                finish();
                intentActivity(LoginActivity.class, "");
                break;

            case R.id.txt_login:
                // Hides the picker, then checks number, password and length in that order; the
                // first failing check shows its toast and returns. A five-character password such
                // as "abc12" passes the empty check but stops at the length check.
                view_county.setVisibility(View.INVISIBLE);
                String number = txt_number.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    showLongToast("Input your phonenum");
                    return;
                }

                String password = txt_password.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showLongToast("Input your password");
                    return;
                }

                if (password.length() < 6) {
                    showLongToast("Password must be no less than six characters");
                    return;
                }

                loginByPhone(number, password);
                break;

            case R.id.txt_confirm:
                if (!countyList.isEmpty()) {
                    // Maps the wheel position to a code, e.g. position 2 picks the third country
                    // loaded; with an empty list the previous code and label stay.
                    countryCode = countyList.get(wheelview.getSelectedItemPosition()).getCode();
                    txt_county.setText("+" + countryCode);
                }
                view_county.setVisibility(View.INVISIBLE);
                break;

            case R.id.txt_county:
                // The keyboard is closed first so it does not cover the picker.
                closeIME(txt_number);
                view_county.setVisibility(View.VISIBLE);
                break;

            case R.id.close_county:
                view_county.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // uiHandler was added to LiveKit in connectRongCloud; removing it here undoes that
        // registration when the screen goes away.
        LiveKit.removeEventHandler(uiHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and opens LoginActivity; the method returns false for every
        // key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            intentActivity(LoginActivity.class, "");
        }
        return false;
    }

    private void loginAgora(String uid, String rtmToken) {
        // The loading dialog shown here is dismissed by whichever of the three listener callbacks
        // fires.
        DialogUtil.showLoading(this);
        RtmManager.getInstance().login(uid, rtmToken);
        RtmManager.getInstance().setLoginListener(new MultiEventListener() {
            @Override
            public void onPairReceived(String key, String value) {
                DialogUtil.dismissLoading();
                // RTM login succeeded, so the chain continues with the LiveKit connection.
                connectRongCloud();
            }

            @Override
            public void onErrorCode(int code) {
                DialogUtil.dismissLoading();
                showLongToast("Agora login error：" + code);
            }

            @Override
            public void onCountChanged(int count) {
                DialogUtil.dismissLoading();
                showLongToast("Agora Logout login：" + count);
            }
        });
    }

    private void loginByPhone(String account, String password) {
        DialogUtil.showLoading(this);
        // countryCode is whatever the picker last confirmed, 86 by default.
        ApiService.getInstance().loginWithPhone(countryCode, account, password, new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                ApiKeyResult result = JsonUtil.fromJson2(response, ApiKeyResult.class);
                // Result 0 posts the whole reply as 60001 and a non-zero result posts the server
                // message as 60002; an unparsable reply or a transport failure posts a bare 104,
                // so doHandler falls back to the generic network toast.
                if (result != null && result.getResult() == 0) {
                    uiHandler.obtainMessage(60001, result).sendToTarget();
                } else {
                    if (result != null) {
                        uiHandler.obtainMessage(60002, result.getMessage()).sendToTarget();
                    } else {
                        uiHandler.sendEmptyMessage(104);
                    }
                }
            }
            @Override
            public void onFailure(Map<String, ?> extra) {
                uiHandler.sendEmptyMessage(104);
            }
        });
    }

    /**
     * The profile (auth and the rest) is saved before MainActivity builds its tabs from it, as the
     * other sign-ins do; the fetch needs the api key, stored here once the login chain reached 1000.
     */
    private void fetchBroadcasterInfo() {
        SharePreUtil.getInstance().putString("apikey", appKey);
        ApiService.getInstance().fetchDefault(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                BroadcasterInfoResult result = JsonUtil.fromJson2(response, BroadcasterInfoResult.class);
                // Success needs result 0 and non-null data; otherwise 104 carries the server
                // message, or null so doHandler uses the generic toast.
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    MyApplication.saveBroadcaster(result.getData());
                    uiHandler.sendEmptyMessage(60003);
                } else {
                    uiHandler.obtainMessage(104, result != null ? result.getMessage() : null).sendToTarget();
                }
            }

            @Override
            public void onFailure(Map<String, ?> extra) {
                uiHandler.sendEmptyMessage(104);
            }
        });
    }

    /**
     * The api key was stored once the whole login chain reached 1000 (fetchBroadcasterInfo).
     * Finishing keeps this screen off the back stack behind MainActivity.
     */
    private void goToMain() {
        Logger.logInfo("login:", "登陆成功");
        intentActivity(MainActivity.class, null);
        finish();
    }

    private void connectRongCloud() {
        Logger.logInfo("rongconnect", "链接融云服务器");
        // The handler is registered before connect so the connection outcome reaches doHandler as
        // a LiveKit message; the token read is the one saved during 60001.
        LiveKit.addEventHandler(uiHandler);
        LiveKit.connect(SharePreUtil.getInstance().getStringValue("RCtoken"));
    }
}
