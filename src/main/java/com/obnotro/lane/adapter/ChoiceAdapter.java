/*
 * Lists string options for a choice dialog and marks the chosen one with a visible check icon and
 * kiwi-coloured text; the rest get a hidden icon and dimmer text. selectItem builds the selection
 * table that getView reads, so it has to run before the list is drawn. Views are reused through a
 * holder stored in each view's tag.
 */
package com.obnotro.lane.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.lane.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择弹窗Adapter
 *
 */
public class ChoiceAdapter extends BaseAdapter {
    private String[] items;
    private Context context;
    /**
     * Holds one single-entry map per item, keyed by that item's own index. It is null until
     * selectItem first runs.
     */
    private List<HashMap<Integer, Boolean>> selections;

    public ChoiceAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Rebuilds the table from scratch, so earlier choices are dropped; for example, with three
     * items selectItem(1) yields [{0=false}, {1=true}, {2=false}]. A position outside the item
     * range leaves every entry false. This method does not refresh the list.
     */
    @SuppressLint("UseSparseArrays")
    public void selectItem(int position) {
        selections = new ArrayList<HashMap<Integer, Boolean>>();
        for (int i = 0; i < items.length; i++) {
            HashMap<Integer, Boolean> mapPosition = new HashMap<Integer, Boolean>();
            if (position == i) {
                mapPosition.put(i, true);
            } else {
                mapPosition.put(i, false);
            }
            selections.add(mapPosition);
        }
    }

    @Override
    public int getCount() {
        return items.length != 0 ? items.length : 0;
    }

    @Override
    public String getItem(int position) {
        // An empty array returns an empty string instead of indexing into it.
        return items.length != 0 ? items[position] : "";
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceViewHolder viewHolder = new ChoiceViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice, null);
            viewHolder.label = (TextView) convertView.findViewById(R.id.label);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChoiceViewHolder) convertView.getTag();
        }
        // Looks up the map at this position, then reads the flag stored under that same index.
        boolean res = selections.get(position).get(position);
        if (res) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.kiwi));
        } else {
            viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.text_black_alpha54));
        }
        viewHolder.label.setText(getItem(position));
        return convertView;
    }

    public static class ChoiceViewHolder {
        public TextView label;
        public ImageView checkIcon;
    }
}
