/*
 * Shows a broadcaster's profile details in views bound by MemberChildInfoFragm_ViewBinding:
 * location, introduction, last-active time, preferred online hours and domain. The lifecycle hooks
 * do nothing. All the work happens when a caller uses showBroadcaster, which checks that the host
 * activity is still alive before bindBroadcaster fills the views.
 */
package com.obnotro.lane.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.model.LocationManager;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;

public class MemberChildInfoFragm extends BaseFragment {

    @BindView(R.id.id_userinfo_activity_time)
    TextView activityTimeTv;

    @BindView(R.id.id_invite_layout)
    LinearLayout inviteLayout;

    @BindView(R.id.id_userinfo_location)
    TextView locationTv;

    @BindView(R.id.id_toinvite_layout)
    LinearLayout toInviteLayout;

    @BindView(R.id.id_userinfo_hangye)
    TextView domainTv;

    @BindView(R.id.id_online_layout)
    LinearLayout onlineLayout;

    @BindView(R.id.id_userinfo_online_time)
    TextView onlineTv;

    @BindView(R.id.id_userinfo_introduce)
    TextView introduceTv;

    @BindView(R.id.id_userinfo_activity_tip)
    TextView activityTipTv;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int LayoutId() {
        return R.layout.fragment_member_child_info;
    }

    @Override
    protected void InitView(View inflate, Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void logic() {

    }

    /**
     * A null broadcaster leaves every view unchanged.
     */
    private void bindBroadcaster(final Broadcaster broadcaster) {
        if (broadcaster != null) {
            // A serverCountry value of 2 selects a country-only location and shows the activity
            // tip with the plain time. Any other value uses province and city and the
            // str_activity_time format.
            int serverCountry = SharePreUtil.getInstance().getIntOrZero("serverCountry");
            if (serverCountry == 2) {
                String country = LocationManager.getInstance().getCountry(broadcaster.getCountry());
                if (country != null) {
                    locationTv.setText(country);
                }
            } else {
                String province = LocationManager.getInstance().getProvince(broadcaster.getProvince());
                String city = LocationManager.getInstance().getCity(broadcaster.getProvince(), broadcaster.getCity());
                // If either name does not resolve, the location view keeps its previous text.
                if (province != null && city != null) {
                    locationTv.setText(province + "-" + city);
                }
            }
            introduceTv.setText(broadcaster.getIntro());

            try {
                String activityTime = StaticUtil.formatElapsedTime(getActivity(), broadcaster.getLastActiveAt());
                // A result of "-1" from formatElapsedTime shows the str_index_tab_main string
                // instead of a time.
                if (activityTime.equals("-1")) {
                    activityTimeTv.setText(getResources().getString(R.string.str_index_tab_main));
                } else {
                    if (serverCountry == 2) {
                        activityTipTv.setVisibility(View.VISIBLE);
                        activityTimeTv.setText(activityTime);
                    } else {
                        activityTimeTv.setText(getString(R.string.str_activity_time, activityTime));
                    }
                }

                // This inner catch keeps any failure while formatting the online hours from ending
                // the method.
                try {
                    // Hours are zero-padded to two digits: 9 becomes "09:00" and 14 becomes
                    // "14:00".
                    String startTime = broadcaster.getPreferOnlineOption() > 9 ? broadcaster.getPreferOnlineOption() + ":00" :
                            "0" + broadcaster.getPreferOnlineOption() + ":00";
                    String endTime = broadcaster.getPreferOfflineOption() > 9 ? broadcaster.getPreferOfflineOption() + ":00" :
                            "0" + broadcaster.getPreferOfflineOption() + ":00";
                    String onlineTime = String.format(getResources().getString(R.string.online_time_tip), startTime, endTime);
                    onlineTv.setText(onlineTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            domainTv.setText(broadcaster.getDomain());
        }
    }

    public void showBroadcaster(Broadcaster broadcaster) {
        // Skips binding once the fragment is detached or its activity is destroyed, so late
        // callers do not touch the views of a finished screen.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            bindBroadcaster(broadcaster);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
