/*
 * Shows a matched broadcaster's avatar, nickname, location and a message, with a close button and
 * an answer area whose clicks go to CloseListener and ConfirmListener. The width is set to 67
 * percent of the screen at construction and applied in onCreate. Views are looked up only in
 * onCreate, so bindData, showCallStatus and setLoadingState need the dialog created first. The
 * status methods switch between a connecting state, with the answer area shown, and a connected
 * countdown, with it hidden.
 */
package com.obnotro.lane.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.MatchBroadcaster;
import com.obnotro.lane.model.LocationManager;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.SharePreUtil;

/*********************************
 ** 匹配主播信息弹框
 ***********************************/
public class MatchDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * 弹框宽度
     */
    private int dialogWidth;
    /**
     * 正在通话状态
     */
    private TextView statusText;
    /**
     * 关闭按钮
     */
    private CloseListener closeListener;
    /**
     * 接听按钮
     */
    private ConfirmListener confirmListener;

    ImageView avatarView;

    private TextView nicknameText, locationText;

    TextView messageText;

    private MatchBroadcaster broadcaster;

    private LinearLayout actionLayout;


    public MatchDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Width is computed here so it is ready when onCreate applies it to the window.
        calculateWidth();

    }

    private void initViews() {
        this.avatarView = findViewById(R.id.iv_avatar);
        ImageView btnClose = findViewById(R.id.id_btn_close);
        this.nicknameText = findViewById(R.id.tv_nickname);
        this.locationText = findViewById(R.id.tv_location);
        this.messageText = findViewById(R.id.tv_message);
        this.actionLayout = findViewById(R.id.ll_action);
        this.statusText = findViewById(R.id.tv_call_status);
        RelativeLayout layoutConfirm = findViewById(R.id.id_rl_answer);
        btnClose.setOnClickListener(this);

        // The whole action layout acts as the answer button; clicks do nothing until a
        // ConfirmListener is set.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接听视频
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // 关闭
        if (view.getId() == R.id.id_btn_close) {
            // Only notifies the listener; the dialog does not dismiss itself, so closing is left
            // to the CloseListener.
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_match);
        // Overrides only the window width, using the value from calculateWidth.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * 计算弹框宽度
     */
    private void calculateWidth() {
        int screenWidth = AppUtil.getInstance().screenWidth;
        // Example: a 1080-pixel screen gives 1080 × 0.67 = 723.6, which is truncated to 723.
        this.dialogWidth = (int) (screenWidth * 0.67);
    }

    public void bindData(MatchBroadcaster broadcaster, String content) {
        this.broadcaster = broadcaster;
        bindBroadcaster(content);
    }

    /**
     * 显示通话中。。。
     */
    public void showCallStatus(int countdown, boolean showCountdown) {
        // With a countdown the answer area is hidden; otherwise it is shown again with the
        // connecting text.
        if (showCountdown) {
            actionLayout.setVisibility(View.GONE);
            String string = context.getResources().getString(R.string.call_status_connected);
            // countdown is passed as text, so the placeholder in the resource string must accept a
            // String; %d would throw.
            string = String.format(string, countdown + "");
            this.statusText.setText(string);
        } else {
            actionLayout.setVisibility(View.VISIBLE);
            String connectingText = context.getResources().getString(R.string.call_status_connecting);
            this.statusText.setText(connectingText);
        }
    }

    /**
     * 设置初始化状态
     */
    public void setLoadingState(boolean isLoading) {
        if (isLoading) {
            String loading = context.getResources().getString(R.string.com_loading);
            this.statusText.setText(loading);
        } else {
            // Clearing sets an empty string rather than hiding the status view.
            this.statusText.setText("");
        }
    }

    private void bindBroadcaster(String message) {

        // A null broadcaster leaves every view as it was; an empty portrait skips loading, so the
        // avatar shown before stays.
        if (broadcaster != null) {
            if (!TextUtils.isEmpty(broadcaster.getPortrait())) {
                //设置头像
                GlideUtils.loadRounded(context,broadcaster.getPortrait(), 5, avatarView);
            }
            nicknameText.setText(broadcaster.getNickname());

            int language = SharePreUtil.getInstance().getIntOrZero("language");
            // Language 2 shows the country name; any other stored value shows the province.
            if (language == 2) {
                String country = LocationManager.getInstance().getCountry(broadcaster.getCountry());
                locationText.setText(country);
            } else {
                String province = LocationManager.getInstance().getProvince(broadcaster.getProvince());
                locationText.setText(province);
            }
            messageText.setText(message);
        }
    }

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


}
