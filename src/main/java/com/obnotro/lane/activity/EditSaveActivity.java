/*
 * Lets the user edit one profile text field, chosen by the int extra "intend_data" (1, 2 or 30)
 * and prefilled from the "intent_message" extra. Tapping a save control sends the trimmed text to
 * the account API as a one-key JSON body from buildJsonBody. The response callback updates
 * MyApplication's broadcaster only when the result is 0, then posts 101 or 104 to uiHandler.
 * doHandler dismisses the loading dialog and shows a toast; on 101 it also hands the text back to
 * the caller through setResult and closes.
 */
package com.obnotro.lane.activity;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.DataResult;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSaveActivity extends BaseActivity {
    private int editType;//编辑内容的类型 1:昵称 2:介绍 30:签名(domain)
    /**
     * Text from the "intent_message" extra; initTitle puts it in the edit box for types 1, 2 and
     * 30 only.
     */
    private String initialContent;
    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_right_tv)
    TextView topBarRightTv;
    @BindView(R.id.content_edit)
    EditText contentEdit;
    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.content_linear_layout)
    LinearLayout contentLayout;

    /**
     * Only one save control is visible at a time (see initUIandEvent): type 2 shows the top-bar
     * text, and every other type shows the bottom save text. Both branches send the same request.
     */
    @OnClick({R.id.top_bar_right_tv, R.id.top_bar_back_img, R.id.save_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_back_img:
                finishPage(true);
                break;
            case R.id.top_bar_right_tv:
                // Empty or whitespace-only input is ignored: no request, no dialog and no toast.
                final String content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    DialogUtil.showDefaultLoading(this);
                    // buildJsonBody trims the same edit text, so the body carries content under
                    // the key chosen by editType; for any other type the body is {}.
                    ApiService.buildHeaders().getSimple(UrlUtils.getAccountApiBase(), buildJsonBody(), new ResponseCallback() {
                        @Override
                        public void onFailure(Map<String, ?> error) {
                            // Failure details are dropped, and the user sees only the generic
                            // error string.
                            uiHandler.obtainMessage(104, getString(R.string.string_error_default)).sendToTarget();
                        }

                        @Override
                        public void onSuccess(String args) {
                            // Result 0 means success, and only then is the in-memory broadcaster
                            // updated with the trimmed text. A non-zero result shows the server
                            // message; the generic error is used when the response can't be parsed
                            // or has no message.
                            DataResult result = JsonUtil.fromJson2(args, DataResult.class);
                            if (result != null && result.getResult() == 0) {
                                if (editType == 30) {
                                    MyApplication.getBroadcaster().setDomain(content);
                                } else if (editType == 2) {
                                    MyApplication.getBroadcaster().setIntro(content);
                                } else if (editType == 1) {
                                    MyApplication.getBroadcaster().setNickname(content);
                                }
                                // 101 makes doHandler close the page with a result, and the server
                                // message becomes the toast.
                                uiHandler.obtainMessage(101, result.getMessage()).sendToTarget();
                            } else if (result != null && result.getMessage() != null) {
                                uiHandler.obtainMessage(104, result.getMessage()).sendToTarget();
                            } else {
                                uiHandler.obtainMessage(104, getString(R.string.string_error_default)).sendToTarget();
                            }
                        }
                    });
                }
                break;
            case R.id.save_tv:
                // Same flow as the top-bar branch, reached for types other than 2.
                final String content1 = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content1)) {
                    DialogUtil.showDefaultLoading(this);
                    ApiService.buildHeaders().getSimple(UrlUtils.getAccountApiBase(), buildJsonBody(), new ResponseCallback() {
                        @Override
                        public void onFailure(Map<String, ?> error) {
                            uiHandler.obtainMessage(104, getString(R.string.string_error_default)).sendToTarget();
                        }

                        @Override
                        public void onSuccess(String args) {
                            DataResult result = JsonUtil.fromJson2(args, DataResult.class);
                            if (result != null && result.getResult() == 0) {
                                if (editType == 30) {
                                    MyApplication.getBroadcaster().setDomain(content1);
                                } else if (editType == 2) {
                                    MyApplication.getBroadcaster().setIntro(content1);
                                } else if (editType == 1) {
                                    MyApplication.getBroadcaster().setNickname(content1);
                                }
                                uiHandler.obtainMessage(101, result.getMessage()).sendToTarget();
                            } else if (result != null && result.getMessage() != null) {
                                uiHandler.obtainMessage(104, result.getMessage()).sendToTarget();
                            } else {
                                uiHandler.obtainMessage(104, getString(R.string.string_error_default)).sendToTarget();
                            }
                        }
                    });
                }
                break;

        }
    }

    /**
     * Both cases dismiss the loading dialog started in onClick. Only 101 closes the
     * page and returns a result.
     */
    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 104:
                DialogUtil.dismissLoading();
                showToastMSg((String) msg.obj);
                break;
            case 101:
                // 只有修改昵称时才同步到当前聊天用户
                if (editType == 1 && !TextUtils.isEmpty(contentEdit.getText().toString()) && LiveKit.getCurrentUser() != null) {
                    // Uses the untrimmed edit text, whereas the request and finishPage both use
                    // the trimmed text.
                    LiveKit.getCurrentUser().setName(contentEdit.getText().toString());
                }
                DialogUtil.dismissLoading();
                showToastMSg((String) msg.obj);
                // finishPage(false) returns the trimmed text under "intend_data", the same key the
                // caller used to pass the type.
                finishPage(false);
                break;
        }
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_edit_save_layout;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        topBarRightTv.setVisibility(View.VISIBLE);
        topBarRightTv.setText(R.string.string_user_data_center_save);
        // editType and initialContent must be set before initTitle, which reads both. A missing
        // extra gives 0, which matches no case: the title stays unset, the edit box stays empty
        // and the request body is {}.
        editType = getIntent().getIntExtra("intend_data", 0);
        initialContent = getIntent().getStringExtra("intent_message");
        //个人介绍要限制长度
        if (editType == 2) {
            // The intro is capped at 200 characters; the filter blocks input beyond that.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            // Height is 80% of screen width minus 50; for example, a width of 1080 gives
            // (int)864.0 - 50 = 814.
            layoutParams.height = (int) (AppUtil.getInstance().screenWidth * 0.8) - 50;
            saveTv.setVisibility(View.GONE);
            openIME(contentEdit);
        } else {
            // INVISIBLE hides the top-bar text but keeps its layout space; for these types the
            // bottom save text is the save control.
            topBarRightTv.setVisibility(View.INVISIBLE);
        }
        initTitle();
    }

    @Override
    protected void deInitUIandEvent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @param cancel true: 直接退出  false:返回编辑结果后退出
     */
    private void finishPage(boolean cancel) {
        if (cancel) {
            finish();
        } else {
            // The result Intent reuses the "intend_data" key, here holding the edited String
            // rather than the type int. If the edit box or its text is null, an empty string is
            // sent.
            Intent e = new Intent();
            if(contentEdit!=null && contentEdit.getText()!=null)
            e.putExtra("intend_data", contentEdit.getText().toString().trim());
            else
                e.putExtra("intend_data", "");
            this.setResult(RESULT_OK, e);
            finish();
        }
    }

    /**
     * Builds a one-field JSON object whose key depends on editType: "nickname" for 1, "intro" for
     * 2, "domain" for 30. A JSONException is only printed, and the body is still returned.
     */
    private String buildJsonBody() {
        JSONObject body = new JSONObject();
        try {
            if (editType == 1) {
                body.put("nickname", contentEdit.getText().toString().trim());
            } else if (editType == 2) {
                body.put("intro", contentEdit.getText().toString().trim());
            } else if (editType == 30) {
                body.put("domain", contentEdit.getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Sets the title, hint and initial text for each type; type 30 uses the signature string for
     * both title and hint. Any other type leaves all three untouched.
     */
    private void initTitle() {
        switch (editType) {
            case 1:
                topBarTitleTv.setText(R.string.string_user_data_nickname);
                contentEdit.setHint(R.string.string_user_data_nickname_hint);
                contentEdit.setText(initialContent);
                break;
            case 2:
                topBarTitleTv.setText(R.string.string_user_data_intro);
                contentEdit.setHint(R.string.string_user_data_intro_hint);
                contentEdit.setText(initialContent);
                break;
            case 30:
                topBarTitleTv.setText(R.string.string_user_data_signature);
                contentEdit.setHint(R.string.string_user_data_signature);
                contentEdit.setText(initialContent);
                break;
        }

    }
}
