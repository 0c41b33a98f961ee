/*
 * Hosts one of two fragments in R.id.fragment_container under a shared title: the online fragment
 * when the broadcaster's auth is 2, otherwise the find fragment. initUIandEvent first picks up any
 * fragments the FragmentManager already holds, so a recreated activity reuses them instead of
 * adding copies. showTab then hides both fragments and shows or adds the chosen one in a single
 * transaction. Leaving by the back image, or through deInitUIandEvent, calls onEndMatch on the
 * find fragment if it exists.
 */
package com.obnotro.lane.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.fragments.FindFragment;
import com.obnotro.lane.fragments.OnlineFragment;

public class FindActivity extends BaseActivity {
    // 碎片管理
    private FragmentManager fragmentManager;
    // Find碎片
    private FindFragment findFragment;
    // Online碎片
    private OnlineFragment onlineFragment;

    @BindView(R.id.top_title_tv)
    TextView topTitleTv;
    @BindView(R.id.topLayout)
    LinearLayout toptopLayout;

    @OnClick(R.id.top_bar_back_img)
    public void onBackClick() {
        releaseFindFragment();
        finish();
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_find;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initUIandEvent() {
        fragmentManager = getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof FindFragment) {
                findFragment = (FindFragment) fragment;
            } else if (fragment instanceof OnlineFragment) {
                onlineFragment = (OnlineFragment) fragment;
            }
        }
        // A null broadcaster falls through to tab 0; only an auth of exactly 2 selects the online
        // tab.
        if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getAuth() == 2) {
            showTab(1);
        } else {
            showTab(0);
        }
    }

    /**
     * Index 0 shows find and 1 shows online. Any other index hides both, commits, and leaves the
     * title unchanged.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.fragment_container, findFragment);
                }
                transaction.show(findFragment);
                topTitleTv.setText(getResources().getText(R.string.textview_find));
                break;
            case 1:
                if (onlineFragment == null) {
                    onlineFragment = new OnlineFragment();
                    transaction.add(R.id.fragment_container, onlineFragment);
                }
                transaction.show(onlineFragment);
                topTitleTv.setText(R.string.textview_live);
                break;

        }
        // commit schedules the transaction, so the fragment change appears once the main thread
        // runs it.
        transaction.commit();
    }

    @Override
    protected void deInitUIandEvent() {
        releaseFindFragment();
    }

    /**
     * Does nothing if the find fragment was never created, for example when only the online tab
     * was shown.
     */
    public void releaseFindFragment() {
        if (findFragment != null) {
            findFragment.onEndMatch();
        }
    }

    /**
     * Hides each fragment already created; a null fragment was never added, so there is nothing to
     * hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (onlineFragment != null) {
            transaction.hide(onlineFragment);
        }

    }

}
