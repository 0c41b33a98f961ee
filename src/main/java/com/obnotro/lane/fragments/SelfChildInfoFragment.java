/*
 * Shows account details from the Broadcaster held by MyApplication. InitView finds the cards and
 * labels, and bindBroadcaster fills them on every resume and when refreshBroadcaster is called.
 * Card clicks arrive through the generated binding and open activities, a time-selector popup or a
 * support-contact sheet. Choosing hours in the popup updates the cached Broadcaster and sends the
 * hours to the account API. The callback then posts message 101 to uiHandler, and doHandler
 * updates the label. initListener uses the popup created in InitView, so InitView must have run
 * first.
 */
package com.obnotro.lane.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.OnClick;

import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.BindPhoneActivity;
import com.obnotro.lane.activity.ChargeActivity;
import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.activity.CommondWebActivity;
import com.obnotro.lane.activity.IncomeActivity;
import com.obnotro.lane.activity.InviteActivity;
import com.obnotro.lane.activity.RankActivity;
import com.obnotro.lane.activity.RecordsActivity;
import com.obnotro.lane.activity.SettingActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.LeaderboardArr;
import com.obnotro.lane.entity.Params;
import com.obnotro.lane.dialog.ActionSheetDialog;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.DensityUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.lane.view.TimeSelectorPopup;
import com.obnotro.web.callback.ResponseCallback;

import com.obnotro.lane.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelfChildInfoFragment extends BaseFragment {

    /**
     * These view fields are assigned by findViewById in InitView, not by the generated binding,
     * which only wires clicks.
     */
    TextView incomeTv;
    TextView depositTv;
    TextView chargeTv;

    CardView chargeCard;//充值
    CardView activateCard;//激活账号
    TextView preferTimeTv;
    CardView onlineCard;//在线时段设置

    ScrollView scrollView;
    LinearLayout authLayout;

    LinearLayout leaderboardLayout;

    /**
     * Text form of the deposit from the last bindBroadcaster call.
     */
    private String depositText;
    /**
     * Created in InitView and shared by initListener, the online-hours click and doHandler, which
     * reads the chosen hours back from it.
     */
    private TimeSelectorPopup timeSelectorPopup ;

    @Override
    protected int LayoutId() {
        return 2131492992;
    }

    @Override
    protected void InitView(View rootView, Bundle savedInstanceState) {
        // The local CardView variables are not kept, because their clicks are matched by view id
        // in linearLayoutClickEvent.
        timeSelectorPopup = new TimeSelectorPopup(getActivity());
        depositTv = rootView.findViewById(2131296793);
        CardView accountCard = rootView.findViewById(2131296257);
        incomeTv = rootView.findViewById(2131296794);
        CardView incomeCard = rootView.findViewById(2131296622);
        chargeTv = rootView.findViewById(2131296795);
        chargeCard = rootView.findViewById(2131296427);
        CardView inviteCard = rootView.findViewById(2131296640);
        activateCard = rootView.findViewById(2131297024);
        preferTimeTv = rootView.findViewById(2131296819);
        onlineCard = rootView.findViewById(2131296817);
        CardView settingsCard = rootView.findViewById(2131296926);
        scrollView = rootView.findViewById(2131297198);
        authLayout = rootView.findViewById(2131297209);
        leaderboardLayout = rootView.findViewById(2131297181);
        CardView feedbackCard = rootView.findViewById(2131296484);
    }

    /**
     * If the fragment is not visible yet, this retries exactly once after 200 ms. If it is still
     * not visible then, nothing is bound here and the bind in onResume has to cover it.
     */
    public void refreshBroadcaster(){
        if (isVisible()){
            bindBroadcaster(MyApplication.getBroadcaster());
        }else {
            // The Handler created with no arguments uses the calling thread's Looper, so this
            // method must be called from a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()){
                        bindBroadcaster(MyApplication.getBroadcaster());
                    }
                }
            },200);
        }
    }

    /**
     * 需要实现Handler处理消息的时候，实现这个方法
     * @param msg
     */
    @Override
    public void doHandler(Message msg) {
        // Only message 101 is handled; it carries the raw response string posted by the request
        // callback in initListener.
        switch (msg.what){
            case 101:
                String result = (String) msg.obj;

                BaseResult baseResult = JsonUtil.fromJson2(result,BaseResult.class);

                // A result code of 0 counts as success. Only then is the popup closed and the
                // label filled, with the first two entries of getIntentSelects as the two format
                // arguments.
                if (baseResult != null && baseResult.getResult() == 0){
                    timeSelectorPopup.dismiss();
                    String [] times = timeSelectorPopup.getIntentSelects();
                    String selectTime = String.format(getResources().getString(2131821025), times[0], times[1]);
                    preferTimeTv.setText(selectTime);
                } else {
                    // On failure the popup stays open. The server message is shown if the JSON
                    // parsed; otherwise a generic string is shown, which also covers an
                    // unparseable response.
                    if(baseResult != null) {
                        showFgToast(baseResult.getMessage());
                    }else {
                        showFgToast(getString(2131820935));
                    }
                }

                break;
        }
    }

    @Override
    protected void initListener() {
        // Fires when the user confirms hours in the popup. The two option values are sent as named
        // params and also written into the cached Broadcaster.
        timeSelectorPopup.setiOfflineOnItemClickListener(new TimeSelectorPopup.iOfflineOnItemClickListener() {
            @Override
            public void onItemClick(int preferOnlineOption, int preferOfflineOption) {
                List<Params> paramsList = new ArrayList<>();
                paramsList.add(new Params("preferOnlineOption", preferOnlineOption));
                paramsList.add(new Params("preferOfflineOption", preferOfflineOption));

                // The cache is changed before the request goes out, so a later bindBroadcaster
                // shows the new hours whatever the server answers.
                if (MyApplication.getBroadcaster() != null) {
                    MyApplication.getBroadcaster().setPreferOnlineOption(preferOnlineOption);
                    MyApplication.getBroadcaster().setPreferOfflineOption(preferOfflineOption);
                }

                ApiService.getInstance().getSimple(UrlUtils.getAccountApiBase(), StaticUtil.paramsToJson(paramsList), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Handing the result to uiHandler moves its handling into doHandler, where
                        // the views are updated.
                        uiHandler.obtainMessage(101,result).sendToTarget();
                    }

                    // A failed request does nothing here: no toast is shown, and the popup stays
                    // as it is.
                    @Override
                    public void onFailure(Map<String, ?> maps) {

                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void logic() {

    }

    /**
     * 监听布局的点击事件
     */
    @OnClick({2131296427,2131297024,2131296640,2131296257,2131296622
    ,2131296926,2131296817,2131297181,2131296833,2131296484,2131296852})
    public void linearLayoutClickEvent(View view){
        // All eleven ids in the annotation reach this switch through the binding class's
        // debouncing listeners, and each case matches one card by its view id.
        switch (view.getId()){
            case 2131296427:
                // The charge, account and online-hours cards need the cached Broadcaster and show
                // a toast instead when it is null. The charge screen receives the whole
                // Broadcaster under the key intend_data.
                if(MyApplication.getBroadcaster() == null)
                {
                    showFgToast(getResources().getString(2131820934));
                    return;
                }

                Intent intentCharge = new Intent(getActivity(), ChargeActivity.class);
                intentCharge.putExtra("intend_data", MyApplication.getBroadcaster());
                startActivity(intentCharge);
                break;
            case 2131297024:
                Intent intent = new Intent(getActivity(), CommondWebActivity.class);
                intent.putExtra("web_title", getString(2131821017));
                intent.putExtra("web_url", UrlUtils.supportPageUrl);
                startActivity(intent);
                break;
            case 2131296640:
                intentActivity(InviteActivity.class);
                break;
            case 2131296257:
                if(MyApplication.getBroadcaster() == null)
                {
                    showFgToast(getResources().getString(2131820935));
                    return;
                }

                // The account screen gets only the total inpour value, not the Broadcaster.
                Intent intentAccount = new Intent(getActivity(), AccountActivity.class);
                intentAccount.putExtra("total_inpour", MyApplication.getBroadcaster().getTotalInpour());
                startActivity(intentAccount);

                break;
            case 2131296622:
                intentActivity(IncomeActivity.class);
                break;

            case 2131296926:
                intentActivity(SettingActivity.class);
                break;

            case 2131296817:
                if(MyApplication.getBroadcaster() == null)
                {
                    showFgToast(getResources().getString(2131820935));
                    return;
                }
                // Current hours are read from the cache so the popup opens preselected. A tap on
                // the card while the popup is showing closes it instead.
                int [] selectData = new int[]{MyApplication.getBroadcaster().getPreferOnlineOption(), MyApplication.getBroadcaster().getPreferOfflineOption()};
                if(timeSelectorPopup.isShowing())
                    timeSelectorPopup.dismiss();
                else {
                    timeSelectorPopup.initEvent(selectData);
                    timeSelectorPopup.showAtLocation(scrollView, Gravity.BOTTOM, scrollView.getWidth() / 2, scrollView.getHeight());
                }
                break;

            case 2131296833:
                intentActivity(BindPhoneActivity.class);
                break;

            case 2131297181:
                Intent intent1 = new Intent(getContext(), RankActivity.class);
                Bundle bundle = new Bundle();
                // Unlike the cards above, this case has no null check, so the rank screen can
                // receive a null broadcaster extra.
                bundle.putSerializable("broadcaster", MyApplication.getBroadcaster());
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;

            case 2131296852:
                intentActivity(RecordsActivity.class);
                break;

            case 2131296484:
            {
                // Support contact options
                StringBuffer info = new StringBuffer();
                // Builds a plain-text block with the app name and version, the OS release, the SDK
                // level, the device model, and the broadcaster's id and name. The id and name are
                // empty when no Broadcaster is cached, and a dashed line ends the block. It
                // becomes the pre-filled message for both the chat and email options.
                info.append(getString(R.string.app_name)).append(":").append(AppUtil.getInstance().getVersionName())
                        .append("\n").append(Build.VERSION.RELEASE).append(",").append(Build.VERSION.SDK_INT).append(",").append(Build.MODEL).append("\n")
                        .append("ID:").append(MyApplication.getBroadcaster() != null ? MyApplication.getBroadcaster().getUid() : "").append("\n")
                        .append("Name:").append(MyApplication.getBroadcaster() != null ? MyApplication.getBroadcaster().getNickname() : "")
                        .append("\n--------------------------\n");

                SharePreUtil.getInstance().getIntOrZero("serverCountry");
                ActionSheetDialog dialog = new ActionSheetDialog(getContext());
                dialog.builder();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                // The first option opens a view intent on a link built from the support phone
                // number, with the info block placed in its text query.
                dialog.addSheetItem("Whatsapp:"+MyApplication.supportPhone, ActionSheetDialog.ButtonColor.Blue, 2131624150,new ActionSheetDialog.ActionListener() {
                            @Override
                            public void onItemClick(int i) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri contactUrl = Uri.parse(String.format("https://wa.me/%s?text=%s",MyApplication.supportPhone,info.toString()));
                                intent.setData(contactUrl);
                                startActivity(intent);

                            }
                        });
                dialog.addSheetItem("Email:"+MyApplication.supportEmail, ActionSheetDialog.ButtonColor.Blue, 2131623965, new ActionSheetDialog.ActionListener() {
                            @Override
                            public void onItemClick(int i) {
                                // The subject is the nickname and the body is the info block; both
                                // are joined directly into the mailto URI.
                                String emailUrl = "mailto:" + MyApplication.supportEmail
                                        + "?subject=" + (MyApplication.getBroadcaster() != null ? MyApplication.getBroadcaster().getNickname() : "")+"&body="+info;
                                Intent intent = new Intent(Intent.ACTION_SENDTO); //此处为ACTION_SENDTO，而不是ACTION_SEND
                                intent.setData(Uri.parse(emailUrl));
                                // The chooser lets the user pick among the apps that can handle
                                // the mailto send.
                                Intent sender = Intent.createChooser(intent, "Send email tips");
                                startActivity(sender);
                            }
                        });
                dialog.addSheetItem("Assistant 10000", ActionSheetDialog.ButtonColor.Blue, 2131623955,new ActionSheetDialog.ActionListener() {
                            @Override
                            public void onItemClick(int i) {
                                // Opens the in-app chat with the fixed id string passed to
                                // intentActivity.
                                intentActivity(ChatActivity.class, "10000");
                            }
                        });
                dialog.show();

            }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. The first two entries of the returned
        // array fill the preferred-hours label in the same format doHandler uses.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1 : {
                    String[] times = data.getStringArrayExtra("intend_data");
                    String selectTime = String.format(getResources().getString(2131821025), times[0], times[1]);
                    preferTimeTv.setText(selectTime);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every time the fragment resumes, so the labels reflect the latest cached
        // Broadcaster.
        bindBroadcaster(MyApplication.getBroadcaster());
    }

    private void bindBroadcaster(Broadcaster broadcaster){
        // Skips when nothing is cached or the fragment is detached, since getResources and
        // getString below need an attached fragment.
        if(broadcaster == null || !isAdded())
            return ;

        depositText = broadcaster.getDeposit() + "";
        String incomeText = broadcaster.getIncome() + "";
        if(!TextUtils.isEmpty(depositText))
        {
            depositTv.setText(depositText);
        }
        incomeTv.setText(incomeText);

        // An auth value of 2 shows the charge card and the auth section and builds the
        // leaderboard. Any other value hides both views, and showLeaderboard is not called.
        if(broadcaster.getAuth() == 2)
        {
            chargeCard.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.VISIBLE);

            showLeaderboard(broadcaster);
        }else {
            chargeCard.setVisibility(View.GONE);
            authLayout.setVisibility(View.GONE);
        }

        // A charge of zero or less shows a fixed string; otherwise getChargeValues fills a format
        // string.
        if(broadcaster.getCharge() <= 0)
        {
            chargeTv.setText(getResources().getText(2131820861));
        }
        else{
            chargeTv.setText(getString(2131820603, broadcaster.getChargeValues()));
        }

        try {
            // Hours up to 9 get a leading zero, so option 7 becomes 07:00 and option 13 becomes
            // 13:00. Both go into the same format string that doHandler uses.
            String onlineOption = broadcaster.getPreferOnlineOption() <= 9 ? "0"+broadcaster.getPreferOnlineOption()+":00" : broadcaster.getPreferOnlineOption()+":00";
            String offlineOption = broadcaster.getPreferOfflineOption() <= 9 ? "0"+broadcaster.getPreferOfflineOption()+":00" : broadcaster.getPreferOfflineOption()+":00";
            String selectTime = String.format(getResources().getString(2131821025), onlineOption, offlineOption);
            preferTimeTv.setText(selectTime);

            // This method only hides the online-hours card; it never sets it visible.
            if(broadcaster.getAuth() != 2)
                onlineCard.setVisibility(View.GONE);

            try {
                // Activated accounts hide the activation card, and all others show it.
                if(broadcaster.isActivated()) {
                    activateCard.setVisibility(View.GONE);
                } else  {
                    activateCard.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing and leaves the layout's visibility unchanged when the list is null or empty.
     */
    private void showLeaderboard(Broadcaster broadcaster) {
        if(broadcaster.getLeaderboardArrs() != null && broadcaster.getLeaderboardArrs().size() > 0) {
            leaderboardLayout.setVisibility(View.VISIBLE);

            // One LayoutParams, 40 dp square with a 4 dp end margin, is shared by every avatar.
            // Old children are removed first so that repeated binds do not stack avatars.
            int index = 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 40f), DensityUtil.dip2px(getContext(), 40f));
            params.setMarginEnd(DensityUtil.dip2px(getContext(), 4f));
            leaderboardLayout.removeAllViews();
            // Show at most six leaderboard avatars
            for(LeaderboardArr item : broadcaster.getLeaderboardArrs()) {
                // The loop walks the whole list but adds views only for the first six entries.
                // With eight entries, six avatars are added and entries seven and eight are
                // skipped.
                index++;
                if(index <= 6) {
                    ImageView img = new ImageView(getContext());
                    img.setLayoutParams(params);
                    GlideUtils.loadIfNotEmpty(getContext(), item.getPortrait(), img);
                    leaderboardLayout.addView(img);
                }
            }

            // One more image with a fixed drawable is added after the avatars, so eight entries
            // give seven children.
            ImageView img = new ImageView(getContext());
            img.setImageResource(2131623984);

            leaderboardLayout.addView(img);
        }
    }

}
