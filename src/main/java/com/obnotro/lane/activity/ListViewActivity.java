/*
 * Shows a sorted list of either the province names of a Countries object (mode 3) or the city
 * names of one province (mode 2), both taken from the launching intent. In mode 3, tapping a
 * province starts a second instance of this activity in mode 2 for result with request code 1.
 * When that child returns the chosen city index, this instance finishes with the int array
 * {province, city}. Both indices point into the unsorted entity lists and are recovered by name
 * lookup, because the on-screen order is the sorted name list. The side bar scrolls to the first
 * name that sorts at or after the touched letter.
 */
package com.obnotro.lane.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.obnotro.lane.R;

import com.obnotro.lane.adapter.CommonViewHolder;
import com.obnotro.lane.adapter.ListDataAdapter;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.City;
import com.obnotro.lane.entity.Countries;
import com.obnotro.lane.entity.LocationBase;
import com.obnotro.lane.entity.Province;
import com.obnotro.lane.view.PinyinSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ListViewActivity extends BaseActivity {
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.tipText)
    TextView tipText;
    @BindView(R.id.bar)
    PinyinSideBar bar;
    /**
     * Mode read from the "intend_data" extra: 3 lists provinces and 2 lists cities; any other
     * value leaves the list empty and makes clicks do nothing.
     */
    private int listType = 0;
    private Countries countries;
    private List<Province> provinces;
    /**
     * Kept sorted, so a list position is a position in this list and not in provinces.
     */
    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    /**
     * Index into the unsorted provinces list; in mode 2 it comes from the "provience" extra
     * instead of a click.
     */
    private int selectedProvince = -1;
    private int selectedCity = -1;

    @OnClick(R.id.top_bar_back_img)
    public void backKeyPress() {
        this.finish();
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void initEvent() {
        initItemClick();
    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        listType = getIntent().getIntExtra("intend_data", 0);
        // The Countries extra must be present, because getProvinces is called on it without a null
        // check.
        countries = (Countries) getIntent().getSerializableExtra("country_entity");
        provinces = countries.getProvinces();
        initList();
        // The side bar shows the touched letter in tipText.
        bar.setTextView(tipText);
        bar.setOnTouchingLetterChangedListener(new PinyinSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int idx = 0;
                if (listType == 3) {
                    // Counts the names that sort before s, which relies on the list being sorted.
                    // For ["Anhui","Beijing"] and s="B", "Anhui" gives idx=1, then "Beijing" >=
                    // "B" stops the loop, so row 1 is selected; if every name sorts before s, idx
                    // equals the list size.
                    for (String name : provinceNames) if (name.compareTo(s) >= 0) break;
                    else idx++;
                    listview.setSelection(idx);
                } else if (listType == 2) {
                    // Same scan as the province branch, run over the city names.
                    int idx1 = 0;
                    for (String name : cityNames) if (name.compareTo(s) >= 0) break;
                    else idx1++;
                    listview.setSelection(idx1);
                }
            }
        });
    }

    @Override
    protected int layoutRes() {
        return 2131492914;
    }

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is only used when a province is tapped, so this result is the child's
            // city index.
            if (requestCode == 1) {
                int cityIndex = arg2.getIntExtra("intend_data", 0);
                // selectedProvince was set by the click that launched the child, so the pair
                // matches.
                int[] indexes = {selectedProvince, cityIndex};
                Intent intent = new Intent();
                intent.putExtra("intend_data", indexes);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void initItemClick() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (listType == 3) {
                    // Maps the sorted position back to an index in provinces by name; with
                    // duplicate names the first match wins.
                    selectedProvince = indexOfName(provinces, provinceNames.get(i));
                    Intent intent = new Intent(ListViewActivity.this, ListViewActivity.class);
                    intent.putExtra("intend_data", 2);
                    intent.putExtra("provience", selectedProvince);
                    intent.putExtra("country_entity", countries);
                    startActivityForResult(intent, 1);
                } else if (listType == 2) {
                    // Looks up the city within the province whose index came in through the
                    // intent.
                    selectedCity = indexOfName(provinces.get(selectedProvince).getCities(), cityNames.get(i));
                    Intent intent = new Intent();
                    intent.putExtra("intend_data", selectedCity);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Returns the first index whose getName equals name, or -1 if there is none; equals is called
     * on name, so name must not be null.
     */
    private static int indexOfName(List<? extends LocationBase> list, String name) {
        for (int k = 0; k < list.size(); k++) if (name.equals(list.get(k).getName())) return k;
        return -1;
    }

    private void initList() {
        if (listType == 3) {
            topBarTitleTv.setText(2131820961);
            // The title is set before this return, so an empty country still shows it.
            if (provinces == null || provinces.size() == 0) return;
            for (LocationBase locationBase : provinces) provinceNames.add(locationBase.getName());
            // Uses the same compareTo order that the side bar scan assumes.
            Collections.sort(provinceNames, new AscendingComparator());
            ListDataAdapter adapter = new ListDataAdapter<String>(this, provinceNames, 2131493026) {
                @Override
                public void convert(CommonViewHolder holder, String item, int position) {
                    holder.setText2(R.id.text, provinceNames.get(position));
                }
            };
            listview.setAdapter(adapter);
        } else if (listType == 2) {
            topBarTitleTv.setText(2131820957);
            // Defaults to province 0 when the extra is missing.
            selectedProvince = getIntent().getIntExtra("provience", 0);
            if (provinces == null || provinces.size() == 0) return;
            for (LocationBase locationBase : provinces.get(selectedProvince).getCities())
                cityNames.add(locationBase.getName());
            Collections.sort(cityNames, new AscendingComparator());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cityNames);
            listview.setAdapter(adapter);
        }
    }

    /**
     * Natural, case-sensitive String ordering.
     */
    static class AscendingComparator implements Comparator<String> {
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }
}
