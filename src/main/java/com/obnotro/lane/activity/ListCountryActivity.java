/*
 * Country picker screen. It takes the country list from LocationManager, or, when none is held,
 * downloads it from citiesUrl, writes the data to the private file "city" and has LocationManager
 * re-read it. The list is sorted by name with "#" placed last, and the names are shown. Tapping a
 * row returns a two-element String array, name then uid, as extra "intend_data" with RESULT_OK.
 */
package com.obnotro.lane.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.adapter.CommonViewHolder;
import com.obnotro.lane.adapter.ListDataAdapter;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.Countries;
import com.obnotro.lane.entity.LocationBase;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.LocationManager;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListCountryActivity extends BaseActivity {

  @BindView(R.id.top_bar_title_tv)
  TextView topBarTitleTv;
  @BindView(R.id.top_bar_back_img)
  ImageView topBarBackImg;
  @BindView(R.id.listview)
  ListView listview;

  private List<String> countryNames;
  private List<Countries> countries;

  @OnClick(R.id.top_bar_back_img)
  public void backKeyPress() {
    finish();
  }

  @Override
  protected void initEvent() {
    initStatusBar();
    loadCountries();
    setItemClickListener();
  }

  /***设置listview点击事件**/
  private void setItemClickListener() {
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position indexes both countryNames and countries, which holds only because both
        // lists were sorted by the same comparator.
        String countryData[] = {countryNames.get(position), countries.get(position).getUid() + ""};
        Intent intent = new Intent();
        intent.putExtra("intend_data", countryData);
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  @Override
  protected void initUIandEvent() {

  }

  @Override
  protected void deInitUIandEvent() {

  }

  @Override
  protected void preAttachEvent() {

  }

  @Override
  protected int layoutRes() {
    return R.layout.activity_city_list;
  }

  private void initListAdapter() {
    ListDataAdapter<String> adapter = new ListDataAdapter<String>(this, countryNames, R.layout.item_list) {
      @Override
      public void convert(CommonViewHolder holder, String item, int position) {
        holder.setText2(R.id.text, countryNames.get(position));
      }
    };

    listview.setAdapter(adapter);
  }

  private void loadCountries() {
    // A null list triggers the download. An empty list is not fetched again and shows no rows.
    countries = LocationManager.getInstance().getCountryList();
    if (countries != null) {
      populateCountryNames(countries);
    } else {
      ApiService.buildHeaders().get(UrlUtils.citiesUrl, null, new ResponseCallback() {
        @Override
        public void onSuccess(String result) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            // A non-zero result leaves countryNames null and sets no adapter.
            int resultCode = jsonObject.getInt("result");
            if (resultCode == 0) {
              FileUtil.writePrivateFile("city", jsonObject.getString("data"), Context.MODE_PRIVATE);
              // Re-reading after the write is what makes getCountryList return the downloaded
              // list.
              LocationManager.getInstance().readProvinceData();
              countries = LocationManager.getInstance().getCountryList();
              populateCountryNames(countries);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  private void populateCountryNames(List<Countries> countries) {
    if (countries != null) {
      // An empty list returns before countryNames or the adapter are created.
      if (countries.size() == 0) {
        return;
      }

      countryNames = new ArrayList<>();
      // The rows are the sorted names, so the list is put in the same order for the uid of a row.
      CountryNameComparator byName = new CountryNameComparator();
      // Sorting the entities first keeps them aligned with the name rows built from them below.
      Collections.sort(countries, (a, b) -> byName.compare(a.getName(), b.getName()));
      for (LocationBase countriesD : countries) {
        countryNames.add(countriesD.getName());
      }

      // The names are already in comparator order, so row i still matches countries.get(i).
      Collections.sort(countryNames, byName);

      Log.d("conuntrylist", countryNames.toArray().toString());

      initListAdapter();
    }
  }

  /**
   * Orders names by String.compareTo but puts "#" after the rest. For example, "Chad", "#",
   * "Angola" becomes "Angola", "Chad", "#".
   */
  static class CountryNameComparator implements Comparator<String> {
    @Override
    public int compare(String countryName1, String countryName2) {
      // The second name is checked first, so when both are "#" the result is -1.
      if (countryName2.equals("#")) {
        return -1;
      }

      if (countryName1.equals("#")) {
        return 1;
      }

      return countryName1.compareTo(countryName2);
    }
  }
}
