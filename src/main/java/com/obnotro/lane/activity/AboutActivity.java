/*
 * Shows a fixed about screen: it sets the top bar title, makes the back arrow close the screen and
 * writes a constant version label into the vername view. The three view fields are filled by the
 * matching binding class and are read in initEvent.
 */
package com.obnotro.lane.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.top_bar_title)
    TextView topBarTitleTv;

    @BindView(R.id.top_bar_back)
    ImageView topBarBackImg;

    @BindView(R.id.vername)
    TextView vername;

    private void finishActivity() {
        finish();
    }

    @Override
    protected void deInitUIandEvent() {
    }

    @Override
    protected void initUIandEvent() {
    }

    @Override
    protected int layoutRes() {
        return R.layout.about_setting_layout;
    }

    @Override
    protected void initEvent() {
        initStatusBar();
        topBarTitleTv.setText(getResources().getString(R.string.about));
        topBarBackImg.setOnClickListener((view) -> finishActivity());
        vername.setText("V1.5.5");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @Override
    protected void preAttachEvent() {
        // Before the layout is attached, any sound effect is stopped, passing the integer
        // preference stored under the key "language".
        StaticUtil.stopSoundEffect(SharePreUtil.getInstance().getIntOrZero("language"));
    }
}
