/*
 * Base for ListView adapters that show a list of one element type with a single item layout.
 * getView obtains a CommonViewHolder for that layout, passes it with the item and position to the
 * subclass's convert method, and returns the holder's view. Subclasses therefore only implement
 * convert.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 基础列表adapter
 *
 * @param <T> 对应数据集类型
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
    //item布局id
    protected final int mItemLayoutId;
    //数据集
    protected List<T> listData;
    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param listData 数据集
     */
    public ListDataAdapter(Context context, List<T> listData, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.listData = listData;
        mItemLayoutId = itemLayoutId;
    }

    private CommonViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // Leaves view reuse to CommonViewHolder.obtain, which receives the context, the reusable
        // view, the parent, the layout id and the position.
        return CommonViewHolder.obtain(mContext, convertView, parent, mItemLayoutId, position);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = getViewHolder(position, convertView, parent);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * 对控件进行填充设置等操作
     *
     * @param viewHolder ViewHolder
     * @param bean       T
     */
    public abstract void convert(CommonViewHolder viewHolder, T bean, int position);

    /**
     * Takes the new list by reference and redraws.
     */
    public void setData(List<T> data) {
        this.listData = data;
        notifyDataSetChanged();
    }

}
