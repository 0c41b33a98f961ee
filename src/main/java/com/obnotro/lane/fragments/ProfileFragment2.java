/*
 * Profile screen: a header with the current user's nickname, id, counts, avatar, age, zodiac sign,
 * intro, gender and VIP state, above a three-page ViewPager (media, album, about) kept in step
 * with a TabLayout. The user comes from MyApplication's cached broadcaster. When none is cached,
 * or when the third page is selected, the default profile is fetched; the response arrives in
 * doHandler as message 101 (104 on failure), is saved to MyApplication, and the header is redrawn.
 * LiveKit posts MESSAGE_UPDATEINFO to the same handler so the avatar can be reloaded. lastPortrait
 * holds the last loaded avatar URL, so the image is reloaded only when it changes.
 */
package com.obnotro.lane.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.AvatarActivity;
import com.obnotro.lane.activity.SelfInfoActivity;
import com.obnotro.lane.activity.VipActivity;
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
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.XingzuoUtil;
import com.obnotro.lane.view.ShapeTextView;
import com.obnotro.web.callback.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProfileFragment2 extends BaseFragment {

  TabLayout tabLayout;

  ViewPager viewPager;

  private MediaUploadFragment dynamicFragment;

  private PhotoAlbumFragment followFragment;

  private ProfileFragment settingsFragment;

  TextView nicknameText;
  TextView uidText;
  ImageView avatarView;
  TextView ageText;
  TextView likeCountText;
  TextView followCountText;
  private ImageView genderIcon;
  TextView vipDateText;
  TextView vipText;
  ImageView settingsIcon;
  ShapeTextView constellationText;
  TextView introText;
  ConstraintLayout vipLayout;
  ConstraintLayout nonVipLayout;
  ImageView vipBadge;

  /**
   * Order must match the tabs, because both the pager and onPageSelected index this list by tab
   * position.
   */
  List<BaseFragment> fragments = new ArrayList<>();

  /**
   * Returned by getCount, so it has to equal the three fragments added in InitView.
   */
  private int pageCount = 3;
  /**
   * Starts at 2, so the pager opens on the third page, the about page.
   */
  private int currentTab = 2;

  /**
   * Empty at first, so the first non-empty portrait URL always loads.
   */
  private String lastPortrait = "";

  @Override protected int LayoutId() {
    return R.layout.fragment_profile_2;
  }

  @Override protected void InitView(View rootView, Bundle savedInstanceState) {
    tabLayout = rootView.findViewById(R.id.tablayout);
    nicknameText = rootView.findViewById(R.id.nickname_txt);
    uidText = rootView.findViewById(R.id.uid_txt);
    ageText = rootView.findViewById(R.id.age_text);
    avatarView = rootView.findViewById(R.id.avatar_view);
    likeCountText = rootView.findViewById(R.id.like_count_txt);
    followCountText = rootView.findViewById(R.id.follow_count_txt);
    genderIcon = rootView.findViewById(R.id.gender_icon);
    vipDateText = rootView.findViewById(R.id.vip_date_txt);
    settingsIcon = rootView.findViewById(R.id.settings_icon);
    vipText = rootView.findViewById(R.id.vip_txt);
    constellationText = rootView.findViewById(R.id.constellation_txt);
    introText = rootView.findViewById(R.id.tv_introduce);
    vipLayout = rootView.findViewById(R.id.vip_layout);
    nonVipLayout = rootView.findViewById(R.id.non_vip_layout);
    vipBadge = rootView.findViewById(R.id.vip_badge);

    viewPager = (ViewPager) rootView.findViewById(R.id.vp_opration_doll);
    settingsFragment = new ProfileFragment();
    dynamicFragment = new MediaUploadFragment();
    followFragment = new PhotoAlbumFragment();

    // Index 0 is media, 1 is album and 2 is settings, the same order as the three tabs added
    // below.
    fragments.add(dynamicFragment);
    fragments.add(followFragment);
    fragments.add(settingsFragment);

    tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(R.drawable.tab_dynamic)));
    tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(R.drawable.tab_album)));
    tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(R.drawable.tab_about_me)));
    // Tab taps drive the pager; a reselect sets the same item again.
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabReselected(TabLayout.Tab tab) {
          currentTab = tab.getPosition();
          viewPager.setCurrentItem(currentTab);
          Log.i("zz", "onTabReselected:===> "+tab.getPosition());
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {
          Log.i("", "onTabUnselected: ");

      }

      @Override public void onTabSelected(TabLayout.Tab tab) {
        currentTab = tab.getPosition();
        viewPager.setCurrentItem(currentTab);
          Log.i("zz", "onTabSelected: ");

      }
    });

    // The page listener is added before the adapter and the first setCurrentItem, so it is already
    // in place when the first page is set.
    setupPageListener();
    setupPagerAdapter();
    // A limit of 2 with three pages keeps every page alive from any position.
    viewPager.setOffscreenPageLimit(2);
    viewPager.setCurrentItem(currentTab);
  }

  @Override protected void initListener() {
    vipText.setOnClickListener(this);
    settingsIcon.setOnClickListener(this);
    avatarView.setOnClickListener(this);
  }

  @Override protected void logic() {
    // Registers uiHandler with LiveKit so MESSAGE_UPDATEINFO reaches doHandler.
    LiveKit.addEventHandler(uiHandler);
  }

  @Override public void doHandler(Message msg) {
    switch (msg.what) {
      // user info loaded
      case 101:
        DialogUtil.dismissLoading();
        BroadcasterInfoResult result = JsonUtil.fromJson2((String) msg.obj,
            BroadcasterInfoResult.class);
        Logger.logInfo("重新从网络获取用户信息", "a123" + msg.obj);
        // Only result 0 with data counts as success; the broadcaster is saved globally and read
        // back from MyApplication for display.
        if (result != null && result.getResult() == 0 && result.getData() != null) {
          MyApplication.saveBroadcaster(result.getData());
          showUserInfo(MyApplication.getBroadcaster());
        } else if (result != null) {
          showFgToast(result.getMessage());
        } else {
          showFgToast(getString(R.string.get_user_info_fail));
        }
        break;
      // loading user info failed
      case 104:
        DialogUtil.dismissLoading();
        if (isAdded()) {
          showFgToast(getString(R.string.get_user_info_fail));
        }
        break;
      // avatar changed
      case LiveKit.MESSAGE_UPDATEINFO:
        // Reloads only when the portrait is non-empty and differs from the last one; lastPortrait
        // is updated even when the image load is skipped because the fragment is hidden.
        if (!TextUtils.isEmpty(MyApplication.getBroadcaster().getPortrait()) && !lastPortrait.equals(
            MyApplication.getBroadcaster().getPortrait())) {
          lastPortrait = MyApplication.getBroadcaster().getPortrait();
          if (isAdded() && isVisible()) {
            GlideUtils.loadIfNotEmpty(getContext(), MyApplication.getBroadcaster().getPortrait(),
                avatarView);
          }
        }
        break;
    }
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.avatar_view) {
      if (MyApplication.getBroadcaster() != null
          && MyApplication.getBroadcaster().getPortrait() != null) {
        // Opens the avatar viewer with the current portrait and request code 7; nothing happens if
        // no broadcaster or portrait is cached.
        AvatarActivity.start(this, MyApplication.getBroadcaster().getPortrait(), 7);
      }
    } else if (id == R.id.settings_icon) {
      intentActivity(SelfInfoActivity.class);
    } else if (id == R.id.vip_txt) {
      if (isAdded()) {
        startActivity(new Intent(getActivity(), VipActivity.class));
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // With no cached broadcaster the profile is fetched and drawn later from doHandler; otherwise
    // the cached one is drawn straight away.
    if (MyApplication.getBroadcaster() == null) {
      DialogUtil.showDefaultLoading(getActivity());
      ApiService.buildHeaders().fetchDefault(new ResponseCallback() {
        @Override public void onFailure(Map<String, ?> headers) {
          uiHandler.obtainMessage(104).sendToTarget();
        }

        @Override public void onSuccess(String string) {
          if (string != null) {
            uiHandler.obtainMessage(101, string).sendToTarget();
          } else {
            uiHandler.obtainMessage(104).sendToTarget();
          }
        }
      });
    } else {
      showUserInfo(MyApplication.getBroadcaster());
    }
  }

  private void setupPageListener() {
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
        // An offset of 0 makes the tab indicator jump to the page index rather than follow the
        // drag.
        tabLayout.setScrollPosition(position, 0, false);
      }

      @Override public void onPageSelected(int position) {
        currentTab = position;

        if (fragments != null && fragments.size() > 0) {

          // Page 0 reloads media and page 1 refreshes the album; any other page refetches the
          // profile with the loading dialog.
          if (fragments.get(position) == dynamicFragment && dynamicFragment != null) {
            dynamicFragment.loadMedia();
          } else if (fragments.get(position) == followFragment && followFragment != null) {
            followFragment.refreshAlbum();
          } else {
            loadUserInfo(true);
          }
        }
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
  }

  private void setupPagerAdapter() {
    viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
      @Override public int getCount() {
        return pageCount;
      }

      @Override public Fragment getItem(int position) {
        // Positions outside the fragments list yield null.
        if (position >= 0 && position < fragments.size()) {
          return fragments.get(position);
        }
        return null;
      }

      @Override public CharSequence getPageTitle(int position) {
        return "";
      }
    });
  }

  public void loadUserInfo(boolean showTip) {
    // With showTip false and a cached broadcaster, the cache is drawn; every other case fetches
    // from the network.
    if (!showTip && MyApplication.getBroadcaster() != null) {
      showUserInfo(MyApplication.getBroadcaster());
    } else {
      DialogUtil.showDefaultLoading(getActivity());
      ApiService.buildHeaders().fetchDefault(new ResponseCallback() {
        @Override public void onFailure(Map<String, ?> headers) {
          uiHandler.obtainMessage(104).sendToTarget();
        }

        @Override public void onSuccess(String string) {
          if (string != null) {
            uiHandler.obtainMessage(101, string).sendToTarget();
          } else {
            uiHandler.obtainMessage(104).sendToTarget();
          }
        }
      });
    }
  }

  private void showUserInfo(Broadcaster broadcaster) {
    if (broadcaster == null) {
      return;
    }
    // When the fragment is not visible nothing is drawn, so the header keeps its old values until
    // a later call, for example from onResume.
    if (!isVisible()) {
      return;
    }

    nicknameText.setText(broadcaster.getNickname());
    String uid = broadcaster.getUid();
    uidText.setText(getString(R.string.id_txt) + uid);
    likeCountText.setText(broadcaster.getLikeCount() + "");
    followCountText.setText(String.valueOf(
        broadcaster.getFollowCount()));
    if (!TextUtils.isEmpty(broadcaster.getPortrait()) && !lastPortrait.equals(
        broadcaster.getPortrait())) {
      lastPortrait = broadcaster.getPortrait();
      GlideUtils.loadIfNotEmpty(getContext(), broadcaster.getPortrait(), avatarView);
    }
    // Birthday is a millisecond timestamp string; age, month and day are derived from it, and the
    // month is passed to getZodiacSign as getMonth plus one.
    if (!TextUtils.isEmpty(broadcaster.getBirthday())) {
      ageText.setText(
          String.valueOf(StaticUtil.getAge(Long.valueOf(broadcaster.getBirthday()))));
      String xingzuo = XingzuoUtil.getZodiacSign(
          StaticUtil.getMonth(Long.valueOf(broadcaster.getBirthday())) + 1,
          StaticUtil.getDayOfMonth(Long.valueOf(broadcaster.getBirthday())),
          getResources().getStringArray(R.array.star_sign));
      constellationText.setText(xingzuo);
    }
    if (TextUtils.isEmpty(broadcaster.getIntro())) {
      introText.setText("Nothing here！");
    } else {
      introText.setText(broadcaster.getIntro());
    }
    Logger.logInfo("loginRongCloud", String.valueOf(broadcaster.getLikeCount()));
    if (broadcaster.getGender() == 0) {
      genderIcon.setImageResource(R.drawable.woman_icon);
    } else {
      genderIcon.setImageResource(R.drawable.man_icon);
    }
    try {
      // endDate is parsed as a millisecond timestamp; the user counts as VIP while it is not
      // earlier than now, and any parse failure leaves the VIP views as they were.
      if (Long.parseLong(broadcaster.getEndDate())
          >= new Date().getTime()) {
        nonVipLayout.setVisibility(View.GONE);
        vipDateText.setVisibility(View.VISIBLE);
        // Shown as yyyy/MM/dd after the "until" label.
        String endDate =
            StaticUtil.formatDate(new SimpleDateFormat("yyyy/MM/dd"),
                Long.parseLong(broadcaster.getEndDate()));
        vipDateText.setText(getString(R.string.until) + endDate);
        vipLayout.setBackgroundResource(R.drawable.personal_center_vip_background);
        vipBadge.setVisibility(View.VISIBLE);
      } else {
        vipBadge.setVisibility(View.GONE);
        vipDateText.setVisibility(View.GONE);
        vipLayout.setBackgroundResource(R.drawable.personal_center_background);
      }
    } catch (Exception e) {
    }
    // Both pages get the same broadcaster each time the header is drawn.
    dynamicFragment.setBroadcaster(broadcaster);
    followFragment.setBroadcaster(broadcaster);
  }

  private View createTabView(int drawable) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_item_layout, null);
    ImageView tab_img = (ImageView) view.findViewById(R.id.icon);
    tab_img.setImageResource(drawable);
    return view;
  }
}
