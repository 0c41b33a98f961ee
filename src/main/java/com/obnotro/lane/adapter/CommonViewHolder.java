/*
 * Caches the child views of one inflated list row. The constructor inflates the layout and stores
 * the holder in the row's tag, and obtain returns that tagged holder when a recycled row is passed
 * back. findView looks each id up once and keeps the result in a SparseArray. The show, hide and
 * setter helpers all go through findView, and the two numbered setters return the holder for
 * chaining.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder {

    /**
     * View id to view; filled lazily by findView.
     */
    private final SparseArray<View> views;
    private View convertView;

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }


    /**
     * A non-null convertView must have been created by this class, since its tag is cast straight
     * to CommonViewHolder.
     */
    public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public void hideView(int viewId) {
        View v = findView(viewId);
        v.setVisibility(View.GONE);
    }

    public void showView(int viewId) {
        View v = findView(viewId);
        v.setVisibility(View.VISIBLE);
    }

    public View getConvertView() {
        return convertView;
    }


    public void setTextColor(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails at the caller's assignment. A
     * missing id yields null, which is stored but reads back as a miss, so the lookup repeats on
     * the next call.
     */
    public <T extends View> T findView(int viewid) {
        View view = views.get(viewid);
        if (view == null) {
            view = convertView.findViewById(viewid);
            views.put(viewid, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText2(int viewId, CharSequence text) {
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public CommonViewHolder setImageResource2(int viewId, int resourceId) {
        ImageView iv = findView(viewId);
        iv.setImageResource(resourceId);
        return this;
    }



}
