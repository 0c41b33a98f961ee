/*
 * Pages one PlayVideoFragment per broadcaster in a ViewPager. Adds and removes from
 * instantiateItem and destroyItem accumulate in one shared FragmentTransaction, which finishUpdate
 * commits and clears. setPrimaryItem moves the menu and user-visible flags from the previous
 * primary fragment to the current one.
 */
package com.obnotro.lane.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.fragments.PlayVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class PlayVideoPagerAdapter extends PagerAdapter {
    private Fragment primaryFragment = null;
    /**
     * Pending transaction for the current update pass; it is null between passes and created on
     * the first add or remove.
     */
    private FragmentTransaction transaction;
    private List<Broadcaster> broadcasters = new ArrayList<>();
    private FragmentManager activity;

    public PlayVideoPagerAdapter(FragmentManager activity) {
        this.activity = activity;
    }

    public void setBroadcasters(List<Broadcaster> broadcasters) {
        this.broadcasters = broadcasters;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = activity.beginTransaction();
        }
        // Destroyed pages are detached and removed rather than kept, so instantiateItem always
        // builds a new fragment.
        transaction.detach((Fragment) object);
        transaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Commits immediately so the fragment's view exists when the pager calls
            // isViewFromObject. Allowing state loss avoids an exception if this runs after the
            // state has been saved. The field is then cleared so the next pass starts a new
            // transaction.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public int getCount() {
        return broadcasters.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = activity.beginTransaction();
        }
        PlayVideoFragment videoFragment = new PlayVideoFragment();
        if (broadcasters != null && broadcasters.size() > 0) {
            Bundle arguments = new Bundle();
            // Positions at or past the list size wrap by modulo: with 3 broadcasters, position 4
            // uses index 4 % 3 = 1.
            if (position>=broadcasters.size()){
                videoFragment.setBroadcaster(broadcasters.get(position%broadcasters.size()));
            }else {
                videoFragment.setBroadcaster(broadcasters.get(position));
            }
            videoFragment.setArguments(arguments);
        }
        String tag = makeFragmentTag(container.getId(), position);
        transaction.add(container.getId(), videoFragment, tag);
        return videoFragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Depends on the fragment's view, which exists only after finishUpdate has committed the
        // transaction.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        Fragment fragment = (Fragment) object;
        // The flags change only when the primary page actually changes, not on every call for the
        // same fragment.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    private String makeFragmentTag(int viewId, int index) {
        // The view id and index are joined with no separator: view id 7 and index 12 give
        // "android:switcher:712".
        return "android:switcher:" + viewId + index;
    }
}
