/*
 * Hosts the home screen: a tab strip over a three-page ViewPager holding an online list, the
 * HotFrg hot list and a broadcaster list, plus a search entry, an account badge and an animated
 * tip banner. logic() builds the pages once and sets tab titles from the current broadcaster's
 * auth value. It then attaches the adapter and a page listener that loads the hot and broadcaster
 * pages only when their tab is selected, and pushes the title bar below the status bar. The tip
 * banner is hidden for a broadcaster whose auth is 2 or whose total inpour is above zero.
 */
package com.obnotro.lane.fragments;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.FindActivity;
import com.obnotro.lane.activity.SearchActivity;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class IndexFrg extends BaseFragment {


    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout tipLayout;
    RelativeLayout titleBar;

    RelativeLayout searchLayout;
    HotFrg hotFrg;//热门主播
    BroadcasterListFragment profileFrg;

    /**
     * Filled in logic() before the adapter is attached; its indexes match the order of pages.
     */
    private String[] tabTitles = new String[3];

    /**
     * Page fragments in tab order, read by TabPagerAdapter on every getCount and getItem call.
     */
    List<BaseFragment> pages = new ArrayList<>();

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int LayoutId() {
        return R.layout.fragment_index_layout;
    }

    @Override
    protected void InitView(View inflate, Bundle savedInstanceState) {
        FrameLayout backLayout = inflate.findViewById(R.id.id_background);
        TextView backTv = inflate.findViewById(R.id.id_background_tip);
        titleBar = inflate.findViewById(R.id.id_other_title_bar);
        ImageView userpic = titleBar.findViewById(R.id.id_search_btn);
        viewPager = inflate.findViewById(R.id.id_view_pager);
        tipLayout = inflate.findViewById(R.id.id_toinvite_layout);
        tabLayout = inflate.findViewById(R.id.id_tab_layout);
        searchLayout = titleBar.findViewById(R.id.id_real_search_btn);
    }

    /**
     * Wired through IndexFrg_ViewBinding, which forwards clicks on these two ids here.
     */
    @OnClick({R.id.id_search_btn, R.id.id_badge_icon})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.id_search_btn:
                //搜索
                Intent intent1 = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent1, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.id_badge_icon:
                intentActivity(AccountActivity.class, "0");
                break;
        }
    }

    /**
     * Serves fragments straight from pages, so tab count and order follow that list.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position >= 0 && position < tabTitles.length) {
                return tabTitles[position];
            }
            // An out-of-range position falls back to the first title instead of throwing.
            return tabTitles[0];
        }
    }


    @Override
    protected void initListener() {
        //搜索
        searchLayout.setOnClickListener(v -> intentActivity(FindActivity.class));
    }

    /**
     * When the condition holds the banner is hidden just as in hideTip. Otherwise it is shown and
     * the show_lr animation restarts on every call.
     */
    private void refreshTipVisibility() {
        if (MyApplication.getBroadcaster() != null &&
                (MyApplication.getBroadcaster().getAuth() == 2 || MyApplication.getBroadcaster().getTotalInpour() > 0)) {
            tipLayout.clearAnimation();
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.show_lr);
            tipLayout.startAnimation(anim);
        }
    }

    @Override
    protected void logic() {
        refreshTipVisibility();
        // Pages are created only on the first run, so a repeated logic() reuses the same HotFrg
        // and BroadcasterListFragment that the page listener calls into.
        if (pages.size() <= 0) {
            pages.add(new OnlineFragment2());

            hotFrg = new HotFrg();
            pages.add(hotFrg);

            profileFrg = new BroadcasterListFragment();
            pages.add(profileFrg);
        }

        tabLayout.setupWithViewPager(viewPager);
        tabTitles[0] = getString(R.string.str_index_tab_main);
        tabTitles[1] = getString(R.string.str_index_tab_live);
        // Only the third tab's title changes when the current broadcaster's auth is 2; the page
        // itself stays the same.
        if (MyApplication.getBroadcaster() != null &&
                MyApplication.getBroadcaster().getAuth() == 2) {
            tabTitles[2] = getString(R.string.str_publish_live);
        } else {
            tabTitles[2] = getString(R.string.str_index_tab_profile);
        }
        // With three pages, a limit of 3 keeps every page alive once created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 loads nothing here; the hot and broadcaster pages fetch their data each
                // time their tab becomes selected.
                if (position == 1) {
                    hotFrg.loadCache();
                } else if (position == 2) {
                    profileFrg.loadBroadcasters();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The status bar height resource is looked up by name. getIdentifier returns 0 when it is
        // absent, and the layout is then left unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            int statusBarId = getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            if (statusBarId > 0) {
                int statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
                // Copies the current size, then sets only a top margin equal to the status bar
                // height, with the other margins at zero.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(titleBar.getLayoutParams());
                params.setMargins(0, statusBarHeight, 0, 0);
                titleBar.setLayoutParams(params);
            }
        }

    }

    public void hideTip() {
        tipLayout.clearAnimation();
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * Moving to page 2 fires onPageSelected, so the broadcaster list is loaded if page 2 was not
     * already current; the tab indicator is moved to match.
     */
    public void selectProfileTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(2);
            tabLayout.setScrollPosition(2, 0, true);
        }
    }
}
