/*
 * Shows a caller-supplied list of views as ViewPager pages. A page's view is added to the
 * container when the page is instantiated and removed when it is destroyed, and each view serves
 * as its own page key.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * ================================================
 * viewPager适配器
 * ================================================
 */

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewListPagerAdapter(List<View> views, Context context) {
        // Keeps the caller's list reference, not a copy.
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //删除页卡
        container.removeView(views.get(position)); //删除页卡
    }


    @Override
    public int getCount() {
        // A null list means zero pages rather than an exception.
        if (views == null) return 0;
        return views.size();
    }

    //这个方法用来实例化页卡
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);//添加页卡
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the whole match.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged does not
        // rebuild pages that already exist.
        return super.getItemPosition(object);
    }
}
