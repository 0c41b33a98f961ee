/*
 * Settings screen with a do-not-disturb switch, a confirmed logout, and rows that open language,
 * about, complaints and two web pages. Toggling the switch sends isDND to the account API; on
 * result 0 the server's value is stored on the broadcaster and put back on the switch. Logout asks
 * for confirmation, shows a loading dialog and calls LOGOUT_URL. doHandler ends that dialog on
 * 4001 or 4002, and 4001 also logs out and closes every activity.
 */
package com.obnotro.lane.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.obnotro.chatroom.ui.ComplaintsActitvity;
import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.DndModel;
import com.obnotro.lane.entity.Params;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.utils.AppManager;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;
    @BindView(R.id.dist_button)
    SwitchButton disturbButton;
    @BindView(R.id.language_layout)
    LinearLayout languageLayout;
    @BindView(R.id.setting_loginout_layout)
    LinearLayout loginoutLayout;
    @BindView(R.id.about_layout)
    LinearLayout aboutLayout;

    @Override
    protected int layoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    protected void preAttachEvent() {
    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        topBarTitleTv.setText(R.string.personal_setting);
        // The switch starts from the broadcaster's stored DND flag.
        loadDndSetting();
    }

    @Override
    protected void deInitUIandEvent() {
    }

    @Override
    protected void initEvent() {
        // Each change sends the switch's new state; the switch shows that state at once, before
        // the server answers.
        disturbButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                updateDnd(true);
            } else {
                updateDnd(false);
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            // Logout succeeded: logOut runs first, then this screen and every activity AppManager
            // tracks are finished.
            case 4001:
                DialogUtil.dismissLoading();
                logOut(this);
                exitApp();
                break;
            // The logout request failed: the session stays and the error shows.
            case 4002:
                DialogUtil.dismissLoading();
                showToastMSg(getString(R.string.network_error_request));
                break;
        }
    }

    @OnClick(R.id.language_layout)
    public void changeLanguage() {
        intentActivity(LanguageActivity.class, null);
    }

    @OnClick(R.id.about_layout)
    public void about() {
        intentActivity(AboutActivity.class, null);
    }

    @OnClick(R.id.top_bar_back_img)
    public void backKeyPress() {
        this.finish();
    }

    @OnClick(R.id.setting_loginout_layout)
    public void loginOut() {
        // The positive button sends the logout request; the negative one only closes the dialog.
        DialogUtil.showCancelableResDialog(this, true, R.string.exit_account_title, R.string.exit_account_de, (dialog, which) -> {
            DialogUtil.showDefaultLoading(this);
            ApiService.buildHeaders().get(UrlUtils.LOGOUT_URL, null, new SettingCallback(this));
        }, (dialog, which) -> {
        });
    }

    @OnClick(R.id.safe_layout)
    public void safe() {
        // The safety and Q&A pages both open in CommondWebActivity, with the title passed in
        // web_title and the URL in web_url.
        Intent intent = new Intent(this, CommondWebActivity.class);
        intent.putExtra("web_title", getString(R.string.safe_txt_desc));
        intent.putExtra("web_url", UrlUtils.SAFETY_PAGE_URL);
        startActivity(intent);
    }

    @OnClick(R.id.qa_layout)
    public void qa() {
        Intent intent = new Intent(this, CommondWebActivity.class);
        intent.putExtra("web_title", getString(R.string.qa_txt_desc));
        intent.putExtra("web_url", UrlUtils.QA_PAGE_URL);
        startActivity(intent);
    }

    private void exitApp() {
        finish();
        AppManager.getInstance().finishAllActivity();
    }

    @OnClick(R.id.complaints_layout)
    public void openComplaints() {
        intentActivity(ComplaintsActitvity.class, null);
    }

    private void updateDnd(boolean isDnd) {
        List<Params> paramsList = new ArrayList<>();
        // Sent through getPostParams to the account API as an "isDND" boolean.
        paramsList.add(new Params("isDND", isDnd));
        ApiService.buildHeaders().getSimple(UrlUtils.getAccountApiBase(), getPostParams(paramsList), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logInfo("isdnd", response);
                try {
                    DndModel dndModel = JsonUtil.fromJson2(response, DndModel.class);
                    // The value stored and shown is the server's isDND, not the requested one, and
                    // the switch update is posted to the UI thread. A parse error or null data is
                    // caught and printed.
                    if (dndModel != null && dndModel.getResult() == 0) {
                        Logger.logInfo("isdnd", "abc:" + dndModel.getData().isIsDND());
                        MyApplication.getBroadcaster().setDND(dndModel.getData().isIsDND());
                        SettingActivity.this.runOnUiThread(() -> disturbButton.setChecked(dndModel.getData().isIsDND()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is undone, so the switch keeps the state the user chose.
            @Override
            public void onFailure(Map<String, ?> params) {

            }
        });
    }

    private void loadDndSetting() {
        // If reading the flag throws, the error is printed and the switch keeps its layout
        // default.
        try {
            if (MyApplication.getBroadcaster() != null) {
                disturbButton.setChecked(MyApplication.getBroadcaster().isDND());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
