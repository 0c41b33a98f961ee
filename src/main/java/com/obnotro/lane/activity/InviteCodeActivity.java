/*
 * Lets the user type or confirm an invite code and submit it to the share-activation endpoint. A
 * prefilled value can come from the "intend_data" extra. The commit button rejects an empty field;
 * otherwise it sends the code and posts the raw reply as 101, or a failure as 104, to uiHandler.
 * doHandler parses the reply and closes the screen only when the result is 0.
 */
package com.obnotro.lane.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.Params;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteCodeActivity extends BaseActivity {

    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.et_invite_code)
    EditText etInviteCode;
    @BindView(R.id.commit_tv)
    TextView commitTv;
    /**
     * Optional code from the intent; a null or empty value leaves the field as laid out.
     */
    private String intendData;


    @Override
    protected int layoutRes() {
        return R.layout.activity_invite_code;
    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        topBarTitleTv.setText(R.string.edit_invite_code);
        intendData = getIntent().getStringExtra("intend_data");
        if (!TextUtils.isEmpty(intendData)) {
            etInviteCode.setText(intendData);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 101:
                // The raw reply is parsed here rather than in the callback. For example, result 0
                // shows invite_success and finishes, result 2 with a message shows that message
                // and stays, and unparsable data shows the generic error.
                BaseResult result = JsonUtil.fromJson2((String) msg.obj, BaseResult.class);
                if (result != null && result.getResult() == 0) {
                    showToastMSg(getResources().getString(R.string.invite_success));
                    finish();
                } else {
                    if (result != null) {
                        showToastMSg(result.getMessage());
                    } else {
                        showLongToast(getString(R.string.req_err));
                    }
                }
                break;
            case 104:
                // A network failure keeps the screen open so the user can resubmit.
                showLongToast(getString(R.string.req_err));
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.top_bar_back_img, R.id.commit_tv})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.top_bar_back_img:
                // The back image only finishes the activity; no request is made and no result is
                // set.
                finish();
                break;
            case R.id.commit_tv:
                String inviteCode = etInviteCode.getText().toString();
                // TextUtils.isEmpty rejects only a zero-length string, so a code of spaces is sent
                // as typed.
                if (TextUtils.isEmpty(inviteCode)) {
                    showToastMSg(getResources().getString(R.string.invite_code_can_not_null));
                } else {
                    List<Params> params = new ArrayList<>();
                    params.add(new Params("code", inviteCode));
                    // The code is sent as the "code" parameter through getPostParams, and no
                    // loading dialog is shown while the request runs.
                    ApiService.buildHeaders().getSimple(UrlUtils.SHARE_ACTIVATE_URL, getPostParams(params), new ResponseCallback() {
                        @Override
                        public void onFailure(Map<String, ?> headers) {
                            uiHandler.sendEmptyMessage(104);
                        }

                        @Override
                        public void onSuccess(String data) {
                            uiHandler.obtainMessage(101, data).sendToTarget();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    protected void initEvent() {

    }
}
