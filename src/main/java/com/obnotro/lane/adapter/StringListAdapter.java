/*
 * A list adapter that shows strings and marks one selected row with white text, with all other
 * rows in the adapter text colour. setSelectedPosition stores the index and redraws every row; the
 * starting value of -1 marks no row. Each row keeps its holder in the view tag for reuse.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.lane.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {
	/**
	 * The empty list is always replaced by the constructor argument, so a null argument makes
	 * getCount throw.
	 */
	private List<String> items = new ArrayList<>();
	private Context context;
	/**
	 * Any index that matches no position, such as -1 or one past the end, leaves every row in the
	 * normal colour.
	 */
	private int selectedIndex = -1;

	public StringListAdapter(Context context, List<String> adapterList) {
		this.context = context;
		this.items = adapterList;
	}

	public void setSelectedPosition(int pos) {
		selectedIndex = pos;
		// Redrawing every row is needed so the previously selected row loses its white text.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    StringViewHolder holder=new StringViewHolder();
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.item_pay_title_tv);
			holder.container = (LinearLayout) convertView.findViewById(R.id.item_pay_container_ll);
			convertView.setTag(holder);
		}else {
            holder=(StringViewHolder)convertView.getTag();
        }

		holder.title.setText(items.get(position));
		// Both branches set a colour, so a recycled row never keeps an old highlight.
		if(selectedIndex == position){
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.title.setTextColor(context.getResources().getColor(R.color.adapter_textColor));
        }
		return convertView;
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	private static class StringViewHolder{
		private TextView title;
        private LinearLayout container;
	}
}
