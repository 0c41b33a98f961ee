/*
 * Gender picker: a tap sends the chosen value to the account API under a loading dialog. The reply
 * comes back through uiHandler as message 101 on success, or as 104 with an error text. On 101 the
 * cached user takes the new gender, and the screen finishes with RESULT_OK and the gender's label
 * under "intend_data". On 104 the error is toasted and the screen stays open.
 */
package com.obnotro.lane.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Params;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.DataResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gender picker opened from the profile editor. The choice (1 male, 0 female, as
 * StaticUtil.getGenderLabel reads it) is saved to the account first; on success the cached
 * broadcaster takes it and the screen returns its label under "intend_data".
 */
public class SexSelectActivity extends BaseActivity {
    /**
     * Set before the request so doHandler knows which value was sent; a second tap before the
     * reply overwrites it.
     */
    private int gender;

    @Override
    protected int layoutRes() {
        return R.layout.activity_sex_select;
    }

    @Override
    protected void preAttachEvent() {
    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        ((TextView) findViewById(R.id.top_bar_title_tv)).setText(R.string.sex);
        findViewById(R.id.top_bar_back_img).setOnClickListener(v -> finish());
        findViewById(R.id.sex_man_layout).setOnClickListener(v -> submitGender(1));
        findViewById(R.id.sex_woman_layout).setOnClickListener(v -> submitGender(0));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void deInitUIandEvent() {
    }

    private void submitGender(int sex) {
        gender = sex;
        List<Params> params = new ArrayList<>();
        params.add(new Params("gender", sex));
        DialogUtil.showDefaultLoading(this);
        ApiService.buildHeaders().getSimple(UrlUtils.getAccountApiBase(), getPostParams(params), new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                // A network failure shows the generic request-error text.
                uiHandler.obtainMessage(104, getString(R.string.req_err)).sendToTarget();
            }

            @Override
            public void onSuccess(String data) {
                DataResult result = JsonUtil.fromJson2(data, DataResult.class);
                // Result code 0 means the change was saved. An unparsable body or any other code
                // shows the server's message, falling back to the generic error text.
                if (result != null && result.getResult() == 0) {
                    uiHandler.obtainMessage(101).sendToTarget();
                } else {
                    uiHandler.obtainMessage(104, result != null && result.getMessage() != null ? result.getMessage() : getString(R.string.req_err)).sendToTarget();
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        // The loading dialog is closed for either outcome.
        DialogUtil.dismissLoading();
        if (msg.what == 101) {
            if (MyApplication.getBroadcaster() != null) {
                // Only the in-memory user is updated; saveBroadcaster is not called, so the
                // "account" file keeps the old gender.
                MyApplication.getBroadcaster().setGender(gender);
            }
            Intent intent = new Intent();
            intent.putExtra("intend_data", StaticUtil.getGenderLabel(this, gender));
            setResult(RESULT_OK, intent);
            finish();
        } else if (msg.what == 104) {
            showToastMSg((String) msg.obj);
        }
    }
}
