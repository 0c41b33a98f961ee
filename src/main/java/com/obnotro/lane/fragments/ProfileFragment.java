/*
 * Shows the logged-in user's deposit balance and routes taps on the profile rows to the account,
 * VIP, help, settings and support screens. User data comes from the broadcaster held by
 * MyApplication, which may be null, and each use here checks for that. The balance is read in
 * InitView and again in onResume, so a value changed while another screen was open shows on
 * return. The support row builds a diagnostic text and offers it through a WhatsApp link, an email
 * or the in-app assistant chat.
 */
package com.obnotro.lane.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.activity.CommondWebActivity;
import com.obnotro.lane.activity.SettingActivity;
import com.obnotro.lane.activity.VipActivity;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dialog.ActionSheetDialog;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.UrlUtils;

import com.obnotro.lane.R;

public class ProfileFragment extends BaseFragment {
    RelativeLayout accountLayout;


    LinearLayout helpLayout;


    LinearLayout shareLayout;
    LinearLayout settingsLayout;


    RelativeLayout vipLayout;

    TextView balanceText;

    @Override
    protected int LayoutId() {
        return R.layout.vw_profile;
    }

    @Override
    protected void InitView(View view, Bundle savedInstanceState) {
        accountLayout = view.findViewById(R.id.layout_account);
        helpLayout = view.findViewById(R.id.layout_help);
        shareLayout = view.findViewById(R.id.layout_share);
        settingsLayout = view.findViewById(R.id.layout_settings);
        vipLayout = view.findViewById(R.id.layout_vip);
        balanceText = view.findViewById(R.id.text_deposit);
        // Without a broadcaster the text keeps whatever the layout defines.
        if (MyApplication.getBroadcaster() != null)
        {
            balanceText.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        }
    }

    @Override
    protected void logic() {

    }

    @Override
    protected void initListener() {
        // All five rows share this fragment's onClick, which switches on the view id.
        accountLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_account: {
                // The account screen is given total_inpour from the broadcaster, so the tap is
                // refused with a failure toast when none is loaded.
                if (MyApplication.getBroadcaster() == null) {
                    showFgToast(getResources().getString(R.string.text_failed));
                    return;
                }
                Intent intent = new Intent(getActivity(), AccountActivity.class);
                intent.putExtra("total_inpour", MyApplication.getBroadcaster().getTotalInpour());
                startActivity(intent);
            }
            break;
            case R.id.layout_vip: {
                // isAdded guards against getActivity returning null after the fragment is
                // detached.
                if (isAdded())
                    startActivity(new Intent(getActivity(), VipActivity.class));
            }
                break;
            case R.id.layout_help: {
                // Opens the support page in the app's web screen, passing its title and url as
                // extras.
                Intent intent = new Intent(getActivity(), CommondWebActivity.class);
                intent.putExtra("web_title", getString(R.string.title_support));
                intent.putExtra("web_url", UrlUtils.supportPageUrl);
                startActivity(intent);
            }
            break;
            case R.id.layout_settings: {
                intentActivity(SettingActivity.class);
            }
            break;
            case R.id.layout_share: {
                // Diagnostic text sent to support, laid out as "name:version", then
                // "release,sdk,model", then "ID:uid", then "Name:nickname", followed by a dashed
                // separator. Without a loaded broadcaster the ID and Name values are left empty.
                StringBuffer info2 = new StringBuffer();
                info2.append(getString(R.string.app_name));
                info2.append(":");
                info2.append(AppUtil.getInstance().getVersionName());
                info2.append("\n");
                info2.append(Build.VERSION.RELEASE);
                info2.append(",");
                info2.append(Build.VERSION.SDK_INT);
                info2.append(",");
                info2.append(Build.MODEL);
                info2.append("\n");
                info2.append("ID:");
                info2.append(MyApplication.getBroadcaster() != null ? MyApplication.getBroadcaster().getUid() : "");
                info2.append("\n");
                info2.append("Name:");
                info2.append(MyApplication.getBroadcaster() != null ? MyApplication.getBroadcaster().getNickname() : "");
                info2.append("\n--------------------------\n");

                SharePreUtil.getInstance().getIntOrZero("serverCountry");
                ActionSheetDialog dialog = new ActionSheetDialog(getContext());
                dialog.builder();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                // Each listener captures info2, so the text built for this tap is what gets sent.
                dialog.addSheetItemWithIcon("Whatsapp:" + MyApplication.supportPhone, ActionSheetDialog.ButtonColor.Blue, R.mipmap.social_whatapp_small,
                        new ActionSheetDialog.ActionListener() {
                            @Override
                            public void onAction(int position) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // The phone number and diagnostic text are placed into the wa.me
                                // link by String.format and opened with ACTION_VIEW.
                                intent.setData(Uri.parse(String.format("https://wa.me/%s?text=%s", MyApplication.supportPhone, info2.toString())));
                                startActivity(intent);
                            }
                        });
                dialog.addSheetItemWithIcon("Email:" + MyApplication.supportEmail, ActionSheetDialog.ButtonColor.Blue, R.mipmap.social_sms_small,
                        new ActionSheetDialog.ActionListener() {
                            @Override
                            public void onAction(int position) {
                                // Subject is the nickname, empty without a broadcaster, and the
                                // body is the diagnostic text; the chooser lets the user pick a
                                // mail app for the ACTION_SENDTO mailto Uri.
                                String mailto = String.format("mailto:%s?subject=%s&body=%s", MyApplication.supportEmail, MyApplication.getBroadcaster() != null ? MyApplication.getBroadcaster().getNickname() : "", info2);
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse(mailto));
                                startActivity(Intent.createChooser(emailIntent, "Send email tips"));
                            }
                        });
                dialog.addSheetItemWithIcon("Assistant 10000", ActionSheetDialog.ButtonColor.Blue, R.mipmap.system_message_small,
                        new ActionSheetDialog.ActionListener() {
                            @Override
                            public void onAction(int position) {
                                // Opens the in-app chat with id "10000", the same number shown in
                                // the item label.
                                intentActivity(ChatActivity.class, "10000");
                            }
                        });
                dialog.show();

            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getBroadcaster() != null)
        {
            // Re-read on every resume, since InitView sets the balance only when the view is
            // built.
            balanceText.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        }
    }
}
