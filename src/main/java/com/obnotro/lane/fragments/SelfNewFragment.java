/*
 * Shows the signed-in user's profile header (avatar, nickname, uid, membership level) above a
 * three-page ViewPager whose pages are tied to three tab icons. User data comes from the cached
 * MyApplication broadcaster or, when a refresh is forced, no user is cached or the cache is older
 * than five minutes, from ApiService.fetchDefault, whose callback posts 101 or 104 to uiHandler.
 * doHandler stores a successful result in MyApplication and calls showUserInfo, which also pushes
 * the user into the child fragments. portraitUrl remembers the last loaded portrait so the same
 * image is not loaded twice. InitView must fill fragments before logic builds the pager, and
 * showUserInfo depends on that list's order.
 */
package com.obnotro.lane.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.activity.AvatarActivity;
import com.obnotro.lane.activity.SelfInfoActivity;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * describe:我的
 */

public class SelfNewFragment extends BaseFragment {

    /**
     * Page count reported to the pager adapter; it must not exceed fragments.size(), or getItem
     * returns null for the extra page.
     */
    private int pageCount = 3;

    LinearLayout tabBar;
    SwipyRefreshLayout swipeRefresh;
    RelativeLayout headerLayout;
    ViewPager viewPager;
    ImageView levelIcon;
    ImageView firstTabIcon;
    ImageView secondTabIcon;
    ImageView thirdTabIcon;

    ImageView avatarImage;
    TextView nicknameText;
    TextView uidText;
    ImageView genderIcon;
    ImageView settingsIcon;

    private MediaUploadFragment profileInfoFragment;
    private SelfChildInfoFragment childInfoFragment;
    private PhotoAlbumFragment profileDetailFragment;

    /**
     * Index of the selected page and tab; starting at 2 makes logic open the pager on the third
     * page, SelfChildInfoFragment.
     */
    private int currentTab = 2;

    /**
     * Pager pages in order: 0 MediaUploadFragment, 1 PhotoAlbumFragment, 2 SelfChildInfoFragment;
     * showUserInfo casts by these indexes, and the first, second and third tab icons map to them.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Portrait URL last sent to the avatar view, compared before loading; logic resets it to empty
     * so the first showUserInfo with a portrait always loads it.
     */
    private String portraitUrl = "";

    @Override
    protected int LayoutId() {
        return R.layout.self_new_fragment_layout;
    }

    @Override
    protected void InitView(View view, @Nullable Bundle savedInstanceState) {

        FrameLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabBar = view.findViewById(2131297185);

        genderIcon = view.findViewById(R.id.gender_icon);
        settingsIcon = view.findViewById(R.id.settings_icon);
        avatarImage = view.findViewById(R.id.avatar_image);
        nicknameText = view.findViewById(R.id.nickname_text);
        uidText = view.findViewById(R.id.uuid_text);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        headerLayout = view.findViewById(R.id.header_layout);
        viewPager = view.findViewById(R.id.view_pager);
        levelIcon = view.findViewById(R.id.level_icon);

        LinearLayout firstTabLayout = tabBar.findViewById(R.id.first_tab_layout);
        LinearLayout secondTabLayout = tabBar.findViewById(R.id.second_tab_layout);
        LinearLayout thirdTabLayout = tabBar.findViewById(R.id.third_tab_layout);
        ImageView aboutTabIcon = tabBar.findViewById(2131296479);
        LinearLayout aboutTabLayout = tabBar.findViewById(R.id.about_tab_layout);
        LinearLayout favoriteTabLayout = tabBar.findViewById(R.id.favorites_tab_layout);

        firstTabIcon = tabBar.findViewById(R.id.first_tab_icon);
        secondTabIcon = tabBar.findViewById(R.id.second_tab_icon);
        thirdTabIcon = tabBar.findViewById(R.id.third_tab_icon);

        profileInfoFragment = new MediaUploadFragment();
        childInfoFragment = new SelfChildInfoFragment();
        profileDetailFragment = new PhotoAlbumFragment();

        // The add order, not the field order, decides page positions; reordering would break the
        // casts in showUserInfo.
        fragments.add(profileInfoFragment);
        fragments.add(profileDetailFragment);
        fragments.add(childInfoFragment);

        genderIcon.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initListener() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Swipes and programmatic page changes both land here; selectTab gets false because
            // the pager is already on that page. Page 0 reloads media and page 1 refreshes the
            // album, while page 2 is refreshed inside selectTab.
            @Override
            public void onPageSelected(int arg0) {
                currentTab = arg0;
                selectTab(currentTab, false);

                if (fragments != null && fragments.size() > 0) {
                    if (fragments.get(arg0) == profileInfoFragment && profileInfoFragment != null) {
                        profileInfoFragment.loadMedia();
                    } else if (fragments.get(arg0) == profileDetailFragment && profileDetailFragment != null) {
                        profileDetailFragment.refreshAlbum();
                    }
                }

            }
        });


        swipeRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                // Only a pull from the top reloads user info, bypassing the cache; every pull
                // stops the spinner after 300 ms.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    refreshUserInfo(true);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 300);
            }
        });
    }

    @Override
    protected void logic() {

        // The pager is set up before setCurrentItem below; the portrait cache is cleared and
        // uiHandler is registered with LiveKit so it can send MESSAGE_UPDATEINFO to this fragment.
        setupViewPager();
        portraitUrl = "";
        LiveKit.addEventHandler(uiHandler);

        // On API 23 and later the header is pushed down by the system status_bar_height dimension;
        // a lookup result of 0 means the dimension was not found and the layout is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int statusbarHeight = getResources().getDimensionPixelSize(resourceId);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(headerLayout.getLayoutParams());
                lp.setMargins(0, statusbarHeight, 0, 0);
                headerLayout.setLayoutParams(lp);
            }
        }

        // Cached user data is shown after a 200 ms delay, while a forced network refresh starts
        // right away regardless; whichever finishes last sets the header.
        if (MyApplication.getBroadcaster() != null) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug("获取用户信息", "用户信息不等于空");
                    showUserInfo(MyApplication.getBroadcaster());
                }
            }, 200);

        }

        refreshUserInfo(true);

        // With three pages, an offscreen limit of 2 keeps every page alive whichever one is shown.
        viewPager.setCurrentItem(currentTab);

        viewPager.setOffscreenPageLimit(2);
    }

    @OnClick({R.id.first_tab_layout, R.id.second_tab_layout, R.id.third_tab_layout, R.id.avatar_image, R.id.settings_icon, R.id.gender_icon})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Tab clicks set currentTab and pass true so selectTab also moves the pager.
            case R.id.first_tab_layout:
                currentTab = 0;
                selectTab(currentTab, true);
                break;
            case R.id.second_tab_layout:
                currentTab = 1;
                selectTab(currentTab, true);
                break;
            case R.id.third_tab_layout:
                currentTab = 2;
                selectTab(currentTab, true);
                break;
            case R.id.avatar_image:
                // Without a cached user or portrait the click does nothing; otherwise
                // AvatarActivity opens with request code 7, which onActivityResult handles.
                if (MyApplication.getBroadcaster() == null || MyApplication.getBroadcaster().getPortrait() == null) {
                } else {
                    AvatarActivity.start(this, MyApplication.getBroadcaster().getPortrait(), 7);
                }
                break;
            case R.id.settings_icon:
                intentActivity(SelfInfoActivity.class);
                break;
            case R.id.gender_icon:
                // The dialog text is the contact message, a newline, then customer_service_message
                // formatted with the support phone and email.
                String service = getString(R.string.customer_service_message, MyApplication.supportPhone, MyApplication.supportEmail);
                StringBuffer sb = new StringBuffer().append(getResources().getString(R.string.wx_contact_message)).append("\n").append(service);
                DialogUtil.showMessageDialog(getActivity(), R.string.wx_contact, sb.toString());
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the cache unless it is missing or more than five minutes old.
        refreshUserInfo(false);
    }

    private void setupViewPager() {
        // getItem hands out the prebuilt instances from fragments rather than creating new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Fragment getItem(int position) {
                if (position < 0 || position >= fragments.size())
                    return null;
                return fragments.get(position);
            }
        });

    }

    /**
     * Fetches when foreRefresh is true, no user is cached, or lastSaveTime is more than 300000 ms
     * (five minutes) old. For example, 360000 ms since the last save triggers a fetch, while
     * 120000 ms shows the cached user. The loading dialog shown here is dismissed by doHandler on
     * both 101 and 104.
     */
    public void refreshUserInfo(boolean foreRefresh) {
        if (foreRefresh || MyApplication.getBroadcaster() == null || new Date().getTime() - MyApplication.lastSaveTime > 300000) {
            DialogUtil.showLoading(getActivity());
            ApiService.getInstance().fetchDefault(new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> headers) {
                    uiHandler.obtainMessage(104).sendToTarget();
                }

                @Override
                public void onSuccess(String res) {
                    if (res != null) {
                        uiHandler.obtainMessage(101, res).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(104).sendToTarget();
                    }
                }
            });
        } else {
            showUserInfo(MyApplication.getBroadcaster());
        }
    }

    private void selectTab(int curIndex, boolean detailExit) {

        // Only clicks pass true; when that moves the pager to another page, onPageSelected calls
        // back here with false, so the icons are set again and for page 2 refreshUserInfo runs
        // twice.
        if (detailExit)
            viewPager.setCurrentItem(curIndex);
        // All icons are reset to normal before the selected one is set to pressed; an index
        // outside 0 to 2 leaves all three normal.
        firstTabIcon.setImageResource(R.drawable.first_tab_normal);
        secondTabIcon.setImageResource(R.drawable.second_tab_normal);
        thirdTabIcon.setImageResource(R.drawable.third_tab_normal);

        switch (curIndex) {
            case 0:
                firstTabIcon.setImageResource(R.drawable.first_tab_pressed);
                break;
            case 1:
                secondTabIcon.setImageResource(R.drawable.second_tab_pressed);
                break;
            case 2:
                // Selecting the third page also refreshes user info, using the cache when it is
                // fresh.
                refreshUserInfo(false);
                thirdTabIcon.setImageResource(R.drawable.third_tab_pressed);
                break;

        }
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 104:// error
                // Only a toast follows; the header keeps whatever it already shows.
                DialogUtil.dismissLoading();
                if (isAdded())
                    showFgToast(getString(R.string.network_not_work));
                break;
            case LiveKit.MESSAGE_UPDATEINFO:

                // Reloads the avatar only for a non-empty portrait that differs from portraitUrl;
                // portraitUrl is updated whether or not the image is loaded.
                if (!TextUtils.isEmpty(MyApplication.getBroadcaster().getPortrait()) && !portraitUrl.equals(MyApplication.getBroadcaster().getPortrait())) {
                    portraitUrl = MyApplication.getBroadcaster().getPortrait();

                    if (isAdded() && isVisible())
                        GlideUtils.loadIfNotEmpty(getContext(), MyApplication.getBroadcaster().getPortrait(), avatarImage);
                }

                break;
            case 101://获取用户信息成功
                DialogUtil.dismissLoading();
                // A response with result 0 and non-null data replaces the cached user in
                // MyApplication before display; otherwise the server message is shown, or the
                // network error when parsing returned null.
                BroadcasterInfoResult emptyResult = JsonUtil.fromJson2((String) msg.obj, BroadcasterInfoResult.class);

                Logger.logDebug("重新从网络获取用户信息", "a123" + msg.obj);
                if (emptyResult != null && emptyResult.getResult() == 0 && emptyResult.getData() != null) {
                    MyApplication.setBroadcaster(emptyResult.getData());
                    showUserInfo(MyApplication.getBroadcaster());
                } else {
                    if (emptyResult != null) {
                        showFgToast(emptyResult.getMessage());
                    } else {
                        showFgToast(getString(R.string.network_not_work));
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 7 matches the AvatarActivity launch in onClick; the returned path under
            // intend_data is loaded straight into the avatar, and an empty path leaves it
            // unchanged.
            if (requestCode == 7) {
                String avatarPath = data.getStringExtra("intend_data");
                if (!TextUtils.isEmpty(avatarPath)) { // 头像有改变

                    GlideUtils.loadIfNotEmpty(getContext(), avatarPath, avatarImage);
                }
            }
        }
    }

    private void showUserInfo(Broadcaster mUser) {
        Logger.logDebug("重新设置用户信息", String.valueOf(mUser));

        // Child fragments receive the user even while this fragment is hidden; only the header
        // updates below wait for visibility.
        if (mUser != null) {
            ((SelfChildInfoFragment) fragments.get(2)).refreshBroadcaster();
            ((MediaUploadFragment) fragments.get(0)).setBroadcaster(mUser);//for inflate user info.
            ((PhotoAlbumFragment) fragments.get(1)).setBroadcaster(mUser);//for inflate user info.

            // Header views are left untouched while hidden; a later call, such as from onResume
            // through refreshUserInfo, fills them.
            if (!isVisible())
                return;

            settingsIcon.setVisibility(View.VISIBLE);

            nicknameText.setText(mUser.getNickname());
            String uid = mUser.getUid();
            uidText.setText(uid);
            Logger.logDebug("portraid", portraitUrl);
            if (!TextUtils.isEmpty(mUser.getPortrait()) && !portraitUrl.equals(mUser.getPortrait())) {
                portraitUrl = mUser.getPortrait();
                GlideUtils.loadIfNotEmpty(getContext(), mUser.getPortrait(), avatarImage);
            }

            // The level icon shows only for isValid 1 with level 1 or 2, each with its own icon;
            // any other combination hides it.
            if (mUser.getIsValid() == 1) {
                levelIcon.setVisibility(View.VISIBLE);
                if (mUser.getLevel() == 1) {
                    levelIcon.setImageResource(R.mipmap.icon_vip);
                } else if (mUser.getLevel() == 2) {
                    levelIcon.setImageResource(R.mipmap.icon_supervip);
                } else {
                    levelIcon.setVisibility(View.GONE);
                }
            } else {
                levelIcon.setVisibility(View.GONE);
            }
        }

    }

}
