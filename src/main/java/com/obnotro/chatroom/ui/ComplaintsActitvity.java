/*
 * Complaint screen: the user picks an item in a radio group and types text, and the create button
 * sends the text through ApiService.sendComplaint. The isflag field blocks a second request while
 * one is in flight. The callbacks post 104 or 101 to uiHandler, so doHandler shows a toast and,
 * for any code other than 104, closes the screen. The back image also closes it.
 */
package com.obnotro.chatroom.ui;

import com.obnotro.chatroom.R;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.view.ClearEditText;
import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

public class ComplaintsActitvity extends BaseActivity {

    @BindView(R.id.top_bar_txt)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_backImg)
    ImageView top_bar_backImg;
    @BindView(R.id.btn_create)
    TextView btn_create;
    @BindView(R.id.searchEdit)
    ClearEditText searchEdit;
    @BindView(R.id.rb_item)
    RadioGroup rb_item;
    /**
     * True when no complaint request is outstanding; it is cleared when a request starts and set
     * again by either callback.
     */
    private boolean isflag = true;
    @Override
    protected int layoutRes() {
        return R.layout.activity_complaints;
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void initUIandEvent() {
        topBarTitleTv.setText(R.string.my_feekback);
    }

    @Override
    protected void deInitUIandEvent() {

    }

    /**
     * 104 (the request failed) shows the error and keeps the screen; any other message shows the
     * same toast and closes the screen.
     */
    @Override
    public void doHandler(Message msg) {
        if (msg.what == 104) {
            showToastMSg(getString(R.string.network_error_request));
            return;
        }
        showToastMSg(getString(R.string.login_sucess));
        finish();
    }

    @Override
    protected void initEvent() {
        top_bar_backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no radio button is checked, and the request is not sent until one is.
                if(rb_item.getCheckedRadioButtonId()==-1){
                    showToastMSg("请选择投诉的条目");
                    return;
                }
                if(isflag){
                    isflag = false;
                    // Only the edit text is sent; the checked radio item serves just as a gate.
                    ApiService.buildHeaders().sendComplaint(searchEdit.getText().toString(), new ResponseCallback() {
                        // Both set isflag back to true. A failure posts 104 and the screen stays;
                        // success posts 101 with the response and the screen closes.
                        @Override
                        public void onFailure(Map<String, ?> data) {
                            isflag = true;
                            uiHandler.obtainMessage(104,data).sendToTarget();
                        }

                        @Override
                        public void onSuccess(String data) {
                            isflag = true;
                            uiHandler.obtainMessage(101,data).sendToTarget();
                        }
                    });
                }else {
                    // A press while a request is outstanding sends nothing.
                    isflag = false;
                }
            }
        });
    }
}
