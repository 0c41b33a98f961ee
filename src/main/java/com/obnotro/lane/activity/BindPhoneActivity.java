/*
 * Sets up the status bar and a fixed title. Its only action is onClick, which finishes the screen
 * for the back_key id.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;

public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;


    @Override
    protected int layoutRes() {
        return 2131492899;
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void initUIandEvent() {
            topBarTitleTv.setText(2131820892);

    }

    @Override
    protected void initEvent() {
        initStatusBar();
    }

    @Override
    protected void deInitUIandEvent() {

    }


    @OnClick({R.id.top_bar_back_img})
    public void onClick(View v){
        switch (v.getId()) {

            case R.id.back_key:
                finish();
                break;
        }
    }

}
