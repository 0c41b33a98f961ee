/*
 * A drop-down popup that lists a fixed string array and passes item taps to a listener supplied by
 * the caller. The constructor keeps the inflater and the array, then init builds the content,
 * sizes it to wrap its rows and attaches an inner adapter that reads the array directly. The
 * listener gets the tapped position, which indexes straight into the same array.
 */
package com.obnotro.chatroom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnotro.lane.R;

public class SpinerPopWindow<T> extends PopupWindow {

	private LayoutInflater inflater;
	private ListView mListView;
	private String[] list;
	private MyAdapter mAdapter;

	public SpinerPopWindow(Context context, String[] list, AdapterView.OnItemClickListener clickListener) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.list = list;
		init(clickListener);
	}

	private void init(AdapterView.OnItemClickListener clickListener) {
		View view = inflater.inflate(R.layout.zb_spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a non-null background lets a back press or a tap outside dismiss
		// the popup.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListView = view.findViewById(R.id.listview);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		// Taps go straight to the caller's listener; nothing here dismisses the popup after a
		// selection.
		mListView.setOnItemClickListener(clickListener);
	}

	/**
	 * Each row shows the matching array element, and item ids are simply positions.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated once, and its holder is stored in the tag so recycled rows skip
			// the view lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zb_spiner_item_layout, null);
				holder.tvName = convertView.findViewById(R.id.tv_spiner_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The element's toString is called, so a null entry in the array throws while the row
			// is bound.
			holder.tvName.setText(getItem(position).toString());
			return convertView;
		}

	}

	/**
	 * Caches the row's single text view.
	 */
	private class ViewHolder {
		private TextView tvName;
	}
}
