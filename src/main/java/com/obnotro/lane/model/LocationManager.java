/*
 * Looks up location names in a JSON file named city, read through FileUtil.readPrivateFile, whose
 * countries array is parsed into Countries objects. readProvinceData caches the first country in
 * the static mCountry. getCity, getProvince and getProvincePosition search only that cached
 * country, so they return an empty string or -1 until it is loaded. getCountry and getCountryList
 * reread and reparse the file on every call. Entries are matched by comparing int uids, and the
 * first match wins.
 */
package com.obnotro.lane.model;

import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.entity.City;
import com.obnotro.lane.entity.Countries;
import com.obnotro.lane.entity.LocationBase;
import com.obnotro.lane.entity.Province;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.JsonUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager {
    /**
     * Static, so every caller shares it; it is replaced only when readProvinceData parses a
     * non-empty list.
     */
    private static Countries mCountry;
    /**
     * Created when the class loads, so the null check in getInstance is only a fallback.
     */
    private static LocationManager instance=new LocationManager();
    public static  LocationManager getInstance(){
        if(instance==null){
            instance=new LocationManager();
        }
        return instance;
    }
    public String getCity(int provinceUid, int cityUid) {
        String city = "";
        try {
            if (mCountry != null) {
                final List<Province> provinceList = mCountry.getProvinces();
                // The province is found by index first, and then its cities are scanned; for
                // provinces with uids 10, 20 and 30, provinceUid 20 gives index 1. A null city
                // list throws inside the try, and the method then returns an empty string.
                final int sourcePosition = getProvincePosition(provinceUid);

                if (sourcePosition == -1) {
                    return "";
                }
                List<City> cityList = provinceList.get(sourcePosition).getCities();
                for (City aCity : cityList) {
                    if ((aCity.getUid()) == cityUid) {
                        city = aCity.getName();
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    public String getCountry(int countryUid) {
        String strCountry = "";
        String cityJson = FileUtil.readPrivateFile("city");
        if (!cityJson.equals("")) {
            JSONObject root = null;
            try {
                root = new JSONObject(cityJson);
                List<Countries> countries;
                String jsonCountries = root.getString("countries");
                // The anonymous TypeToken subclass keeps the List<Countries> element type through
                // erasure, so the mapper builds typed elements.
                countries = JsonUtil.fromJsonType(jsonCountries, new TypeToken<List<Countries>>() {
                }.getType());
                if (countries != null && countries.size() > 0) {
                    for (Countries country : countries) {
                        if ((country.getUid()) == countryUid) {
                            strCountry = country.getName();
                            break;
                        }
                    }

                }
            } catch (JSONException e) {
                // Only JSONException is caught here, unlike getCity and getProvince, which catch
                // every Exception.
                e.printStackTrace();
            }
        }
        return strCountry;
    }
    public String getProvince(int provinceUid) {
        String province = "";

        try {
            if (mCountry != null) {
                List<Province> provinceList = mCountry.getProvinces();
                if (provinceList != null && provinceList.size() > 0) {
                    for (Province aProvince : provinceList) {
                        if ((aProvince.getUid()) == provinceUid) {
                            province = aProvince.getName();
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return province;
    }

    /**
     * The index is counted by hand because the enhanced for loop has none. An absent uid, or a
     * country that was never loaded, gives -1.
     */
    public int getProvincePosition(int provinceID) {
        int provincePosition = -1;
        int position = 0;
        if (mCountry != null && mCountry.getProvinces() != null) {
            List<Province> provinceArrayList = mCountry.getProvinces();
            if (provinceArrayList != null && provinceArrayList.size() > 0) {
                for (Province aProvinceArrayList : provinceArrayList) {
                    if ((aProvinceArrayList.getUid()) == provinceID) {
                        provincePosition = position;
                        break;
                    }
                    position++;
                }
            }
        }


        return provincePosition;
    }

    /**
     * Returns null rather than an empty list when the file is empty, the JSON cannot be parsed, or
     * the list has no entries.
     */
    public List<Countries> getCountryList(){
        List<Countries> countries=null;
        String cityJson = FileUtil.readPrivateFile("city");
        if (!cityJson.equals("")) {
            JSONObject root = null;
            try {
                root = new JSONObject(cityJson);

                String jsonCountries = root.getString("countries");
                countries = JsonUtil.fromJsonType(jsonCountries, new TypeToken<List<Countries>>() {
                }.getType());
                if (countries != null && countries.size() > 0) {
                    return countries;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
       return null;
    }

    public void readProvinceData() {
        List<Countries> countries=null;
        String cityJson = FileUtil.readPrivateFile("city");
        if (!cityJson.equals("")) {
            JSONObject root = null;
            try {
                root = new JSONObject(cityJson);

                String jsonCountries = root.getString("countries");
                countries = JsonUtil.fromJsonType(jsonCountries, new TypeToken<List<Countries>>() {
                }.getType());
                if (countries != null && countries.size() > 0) {
                    // Only the first country is kept. If the file is empty or fails to parse,
                    // mCountry keeps whatever it held before.
                    mCountry = countries.get(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
