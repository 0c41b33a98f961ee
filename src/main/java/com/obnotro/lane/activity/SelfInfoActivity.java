/*
 * Shows the signed-in broadcaster's profile and saves edits to it. loadUserInfo fills the rows
 * from MyApplication's broadcaster. Each row then either opens another screen for a result or, for
 * birthday and location, works in place. onActivityResult and the date listener update the text
 * and send the changed field to the account API, and all of these saves go through
 * birthdaySaveCallback. Location lookups come back through uiHandler as messages 101 and 104 to
 * doHandler. The countries field, read from the private file "city", must be loaded before a
 * province and city result can be resolved, because that result only carries indexes into it.
 */
package com.obnotro.lane.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.location.Address;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.Countries;
import com.obnotro.lane.entity.Params;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.LocationManager;
import com.obnotro.lane.result.DataResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.LocationUtils;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfInfoActivity extends BaseActivity {
    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;
    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;
    @BindView(R.id.self_nickName_tv)
    TextView selfnameTv;
    @BindView(R.id.nickname_layout)
    LinearLayout nickNameLayout;

    @BindView(R.id.self_id_tv)
    TextView selfIDTv;
    @BindView(R.id.self_sex_tv)
    TextView selfsexTv;
    @BindView(R.id.self_birth_tv)
    TextView selfBirthTv;
    @BindView(R.id.birth_layout)
    LinearLayout birthLayout;

    @BindView(R.id.self_address_tv)
    TextView selfAddressTv;
    @BindView(R.id.location_layout)
    LinearLayout locationLayout;

    @BindView(R.id.self_remark_tv)
    TextView selfRemarkTv;
    @BindView(R.id.remark_layout)
    LinearLayout remarkLayout;
    @BindView(R.id.sex_layout)
    LinearLayout sexLayout;

    @BindView(R.id.hangye_layout)
    LinearLayout hangyeLayout;
    @BindView(R.id.hangye_tv)
    TextView hangyeTv;

    /**
     * Set only when MyApplication has a broadcaster; later handlers read
     * MyApplication.getBroadcaster() again instead of this field.
     */
    private Broadcaster currentUser;
    /**
     * First entry of the countries list in the "city" file, or null while nothing has been read;
     * its provinces and cities are indexed by the province-city picker's result.
     */
    private Countries countries;

    /**
     * Millis of the last date picked in this session; -1 means none, so birthdaySaveCallback
     * leaves the stored birthday alone.
     */
    private long birthMillis=-1;

    @OnClick(R.id.top_bar_back_img)
    public void backKeyPress() {
        this.finish();
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_selfinfo;
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        topBarTitleTv.setText(R.string.setting_selfinfo);

        // LocationManager's province data is read before loadUserInfo turns stored province, city
        // and country ids into names through it.
        LocationManager.getInstance().readProvinceData();

        // Whether countries is null decides, at click time, which picker the address listener
        // below opens.
        loadCountriesData();
        loadUserInfo();
        // The address opens the picker for what loadUserInfo shows there: the country (request 6)
        // when the language is 2 or no country data is kept yet (the country list fetches it),
        // else the province and city of countries (request 3).
        selfAddressTv.setOnClickListener(v -> {
            boolean byCountry = countries == null || SharePreUtil.getInstance().getIntOrZero("language") == 2;
            Intent intent = new Intent(this, byCountry ? ListCountryActivity.class : ListViewActivity.class);
            intent.putExtra("intend_data", 3);
            intent.putExtra("country_entity", countries);
            startActivityForResult(intent, byCountry ? 6 : 3);
        });
    }

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 101:
                DialogUtil.dismissLoading();
                Address address = (Address) msg.obj;
                selfAddressTv.setText(address.getAdminArea() + "-" + address.getLocality());
                SharePreUtil.getInstance().putString("local_city", address.getAdminArea() + "-" + address.getLocality());
                break;
            case 104:
                DialogUtil.dismissLoading();
                showLongToast("err");
                break;
        }
    }

    private void loadUserInfo() {
        // Without a signed-in broadcaster every row keeps its layout default.
        if (MyApplication.getBroadcaster() == null) {
            return;
        }
        currentUser = MyApplication.getBroadcaster();
        selfnameTv.setText( currentUser.getNickname());
        selfIDTv.setText(currentUser.getUid());
        selfsexTv.setText(StaticUtil.getGenderLabel(this,currentUser.getGender()));

        // The birthday is kept as epoch millis in a string, parsed with Long.valueOf and shown as
        // yyyy-MM-dd; a non-numeric value throws NumberFormatException.
        String birthDate = currentUser.getBirthday();
        if(!TextUtils.isEmpty(birthDate)){
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
            String myBirth=StaticUtil.formatDate(myFmt, Long.valueOf(birthDate));
            selfBirthTv.setText(myBirth);
        }

        // Language 2 shows only the country name. Other languages show "province-city" when either
        // name is found, else the last located city kept as local_city, else the no-address text.
        if(SharePreUtil.getInstance().getIntOrZero("language")==2){
            String country=LocationManager.getInstance().getCountry(currentUser.getCountry());
            selfAddressTv.setText(country);
        }else{
            String provinceName = LocationManager.getInstance().getProvince(currentUser.getProvince());
            String cityName = LocationManager.getInstance().getCity(currentUser.getProvince(), currentUser.getCity());
            if (!TextUtils.isEmpty(provinceName) || !TextUtils.isEmpty(cityName)) {
                selfAddressTv.setText(provinceName + "-" + cityName);
            } else {
                String localCity = SharePreUtil.getInstance().getStringValue("local_city");
                if (!TextUtils.isEmpty(localCity)) {
                    selfAddressTv.setText(localCity);
                } else {
                    selfAddressTv.setText(R.string.no_address);
                }
            }
        }

        // An empty intro leaves the remark row at its layout default.
        if (!TextUtils.isEmpty(currentUser.getIntro())) {
            Logger.logInfo("loginRongCloud", currentUser.getIntro());
            setRemarkText(currentUser.getIntro());
        }
        hangyeTv.setText(currentUser.getDomain());
    }


    private void loadCountriesData() {
        // The file holds a JSON object whose "countries" array is parsed as Countries, and only
        // the first element is kept. An empty file, an empty list or a JSONException (which is
        // printed) leaves countries as it was.
        String json = FileUtil.readPrivateFile("city");
        if (!json.equals("")) {
            try {
                JSONObject jsonobj = new JSONObject(json);
                String countriesJson = jsonobj.getString("countries");
                List<Countries> items = JsonUtil.fromJsonType(countriesJson, new TypeToken<List<Countries>>() {
                }.getType());
                if (items != null && items.size() > 0) {
                    countries = items.get(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every row but birth and location opens a screen for a result, with a request code that
     * onActivityResult matches: 1 nickname, 2 remark, 30 hangye and 104 sex. The edit screens get
     * their mode in intend_data and the current text in intent_message. Birth opens the date
     * picker in place.
     */
    @OnClick({R.id.nickname_layout, R.id.birth_layout, R.id.location_layout, R.id.remark_layout, R.id.sex_layout, R.id.hangye_layout})
    public void onItemClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.nickname_layout:
                intent = new Intent(SelfInfoActivity.this, EditSaveActivity.class);
                intent.putExtra("intend_data", 1);
                intent.putExtra("intent_message", selfnameTv.getText().toString());
                startActivityForResult(intent, 1);

                break;
            case R.id.remark_layout:
                intent = new Intent(SelfInfoActivity.this, EditSaveActivity.class);
                intent.putExtra("intend_data", 2);
                intent.putExtra("intent_message", selfRemarkTv.getText().toString());
                startActivityForResult(intent, 2);
                break;

            case R.id.hangye_layout:
                intent = new Intent(SelfInfoActivity.this, EditSaveActivity.class);
                intent.putExtra("intend_data", 30);
                intent.putExtra("intent_message", hangyeTv.getText().toString());
                startActivityForResult(intent, 30);
                break;

            case R.id.sex_layout:
                intent = new Intent(SelfInfoActivity.this, SexSelectActivity.class);
                startActivityForResult(intent, 104);
                break;
            case R.id.birth_layout:
                showBirthPicker();
                break;


            case R.id.location_layout:
                // Location resolves the device position through LocationUtils and sends latitude,
                // longitude, country, admin area and locality to updateLocation. The answer is
                // posted to uiHandler as 101 with the address or as 104, so doHandler updates the
                // view. The loading dialog shown here is dismissed in doHandler, in
                // onLocationUnavailable, or below if start throws.
                DialogUtil.showDefaultLoading(this);
                try {
                    LocationUtils.start(this, new LocationUtils.onListener() {
                        @Override
                        public void onAddressResolved(final Address address) {
                            if (address != null) {
                                ApiService
                                        .buildHeaders()
                                        .updateLocation(String.valueOf(address.getLatitude()), String.valueOf(address.getLongitude()), address.getCountryName(),  address.getAdminArea(), address.getLocality(), new ResponseCallback() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Log.i("zzz", "onSuccess: " + response);
                                                uiHandler.obtainMessage(101, address).sendToTarget();
                                            }

                                            @Override
                                            public void onFailure(Map<String, ?> map) {
                                                Log.i("zzz", "onFailure: " + map);
                                                uiHandler.obtainMessage(104).sendToTarget();
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onLocationUnavailable() {
                            DialogUtil.dismissLoading();
                            showToastMSg(getString(R.string.location_failed));
                            // Only the text change is posted to the UI thread; it replaces the
                            // earlier address with the no-address text.
                            SelfInfoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    selfAddressTv.setText(R.string.no_address);
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    DialogUtil.dismissLoading();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing. Codes 1, 2 and 30 refresh their row from the shared
        // broadcaster rather than from the result intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (MyApplication.getBroadcaster() == null) {
                    return;
                }
                selfnameTv.setText(MyApplication.getBroadcaster().getNickname());
            } else if (requestCode == 2) {
                if (MyApplication.getBroadcaster() == null) {
                    return;
                }
                setRemarkText(MyApplication.getBroadcaster().getIntro());
            } else if (requestCode == 30) {
                if (MyApplication.getBroadcaster() == null) {
                    return;
                }
                hangyeTv.setText(MyApplication.getBroadcaster().getDomain());
            }else if (requestCode == 3) {
                try {
                    // The result is {provinceIndex, cityIndex} into countries; e.g. {2, 0} picks
                    // the first city of the third province, whose uids are stored on the
                    // broadcaster and whose names are shown as "province-city". A null countries
                    // or an out-of-range index throws and is caught here.
                    int[] newProvinceCityIds = data.getIntArrayExtra("intend_data");
                    String provinceName = countries.getProvinces().get(newProvinceCityIds[0]).getName();
                    String cityName = countries.getProvinces().get(newProvinceCityIds[0]).getCities().get(newProvinceCityIds[1]).getName();
                    MyApplication.getBroadcaster().setProvince(countries.getProvinces().get(newProvinceCityIds[0]).getUid());
                    MyApplication.getBroadcaster().setCity(countries.getProvinces().get(newProvinceCityIds[0]).getCities().get(newProvinceCityIds[1]).getUid());
                    selfAddressTv.setText(provinceName + "-" + cityName);
                    sendLocationToServer(newProvinceCityIds[0], newProvinceCityIds[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 104) {
                // SexSelectActivity returns the label text itself, which is shown as is; nothing
                // is sent to the server from here.
                String sexJson = data.getStringExtra("intend_data");
                selfsexTv.setText(sexJson);

            } else if (requestCode == 6) {
                // A country pick returns a string array: element 0 is the name shown, element 1
                // the value sent as "country". The countries data is then read from the file
                // again.
                String jsonString = data.getStringArrayExtra("intend_data")[0];
                selfAddressTv.setText(jsonString);
                List<Params> paramsList = new ArrayList<>();
                paramsList.add(new Params("country", data.getStringArrayExtra("intend_data")[1]));
               ApiService.buildHeaders().getSimple(UrlUtils.getAccountApiBase(), getPostParams(paramsList), birthdaySaveCallback);
                loadCountriesData();
            }
        }
    }
    // Short remarks are right-aligned, remarks that fill the row are left-aligned.
    private void setRemarkText(String text) {
        ViewGroup.LayoutParams params = selfRemarkTv.getLayoutParams();
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) params;
        // getWidth is 0 until the view is laid out, so text set before layout is always
        // left-aligned.
        int maxWidth = selfRemarkTv.getWidth();
        selfRemarkTv.setText(text);
        // measureText gives the width of the text on a single line in pixels; e.g. 120 against a
        // 300-pixel view is right-aligned.
        if (selfRemarkTv.getPaint().measureText(selfRemarkTv.getText().toString()) < maxWidth) {
            selfRemarkTv.setGravity(Gravity.RIGHT);
        } else {
            selfRemarkTv.setGravity(Gravity.LEFT);
        }
        selfRemarkTv.setLayoutParams(mParams);
    }
    /**
     * Builds {"province": uid, "city": uid} from the picked indexes. If a lookup throws, the
     * object is returned with whatever keys were put before the failure, possibly none.
     */
    private String buildLocationParams(int provinceIndex, int cityIndex) {
        JSONObject jsonObject = new JSONObject();
        try {
            int provinceId = countries.getProvinces().get(provinceIndex).getUid();
            int cityId = countries.getProvinces().get(provinceIndex).getCities().get(cityIndex).getUid();
            jsonObject.put("province", provinceId);
            jsonObject.put("city", cityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void sendLocationToServer(int provinceIndex, int cityIndex) {
        // Unlike the other saves, which go through getPostParams, this one sends the JSON string
        // directly.
        ApiService.buildHeaders().getSimple(UrlUtils.getAccountApiBase(), buildLocationParams(provinceIndex, cityIndex), birthdaySaveCallback);
    }
    /**
     * Shared by the birthday, province-city and country saves, so every success with result 0
     * shows the birth-saved message. The birthday is copied to the broadcaster only once a date
     * has been picked, that is when birthMillis is not -1.
     */
    ResponseCallback birthdaySaveCallback = new ResponseCallback() {
        @Override
        public void onSuccess(String response) {
            DataResult dataResult = JsonUtil.fromJson2(response, DataResult.class);
            if (dataResult != null && dataResult.getResult() == 0) {
                showToastMSg(getResources().getString(R.string.birth_save_success));
                if (MyApplication.getBroadcaster()!=null&&birthMillis!=-1){
                    MyApplication.getBroadcaster().setBirthday(String.valueOf(birthMillis));
                }
            }
        }
    };


    /**
     * One calendar holds the picker's state. It starts at now and keeps the last picked date, so
     * the picker reopens on that date.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker pick, int year, int month, int day) {

            // DatePicker months are 0-based like Calendar.MONTH, so they pass through unchanged;
            // picking 15 March 1990 gives month 2 and the text 1990-03-15. The time of day stays
            // whatever the calendar already held, so birthMillis is not midnight.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            selfBirthTv.setText(dateFormat.format(calendar.getTime()));
            birthMillis = calendar.getTimeInMillis();
            List<Params> paramsList = new ArrayList<>();
            paramsList.add(new Params("birthday", calendar.getTimeInMillis()));
            // The birthday is sent as millis under "birthday"; birthdaySaveCallback copies
            // birthMillis to the broadcaster only after the server answers result 0.
            ApiService.buildHeaders().getSimple(UrlUtils.getAccountApiBase(), getPostParams(paramsList), birthdaySaveCallback);
        }
    };

    private void showBirthPicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(SelfInfoActivity.this, dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after now cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

}
