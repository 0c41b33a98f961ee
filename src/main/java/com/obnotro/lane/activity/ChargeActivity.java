/*
 * Lets the user pick one charge option for a broadcaster and save it. initUIandEvent reads the
 * Broadcaster from the intent extra "intend_data", copies its charges and their names into two
 * lists in the same order, and preselects the option whose uid matches the current charge. Spinner
 * selections update selectedIndex. confirmClick sends that option's uid to the server and posts
 * message 101 on a zero result or 104 otherwise. doHandler turns these messages into a toast, and
 * on success it also finishes the activity.
 */
package com.obnotro.lane.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.Charges;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收费设置页面
 */
public class ChargeActivity extends BaseActivity {


  @BindView(R.id.top_bar_title_tv)
  TextView topBarTitleTv;

  @BindView(R.id.back_key)
  ImageView topBarBackImg;

  @BindView(R.id.Spinner)
  android.widget.Spinner chargeSpinner;
  @BindView(R.id.confirmLayout)
  LinearLayout confirmLayout;
  /**
   * Kept parallel to charges: the name at index i labels the option at index i, so a spinner
   * position is also an index into charges.
   */
  List<String> chargeNames = new ArrayList<String>();
  List<Charges> charges = new ArrayList<>();
  Broadcaster broadcaster;
  /**
   * Spinner position of the chosen option; it starts at 0 and is updated by the spinner listener.
   */
  private int selectedIndex = 0;

  @Override
  protected int layoutRes() {
    return R.layout.activity_charge;
  }

  @Override
  protected void initEvent() {
  }

  @Override
  protected void preAttachEvent() {

  }


  @OnClick(R.id.back_key)
  public void backKeyPress() {
    finish();
  }

  @OnClick(R.id.confirmLayout)
  public void confirmClick() {
    //设置模特收费情况
    ApiService.buildHeaders().setCharge(
        this.charges.get(this.selectedIndex).getUid(),
        new ResponseCallback() {
          @Override
          public void onSuccess(String data) {

            BaseResult baseResult = JsonUtil.fromJson2(data, BaseResult.class);
            // A null parse result or any non-zero result code is handled as a failure.
            if (baseResult != null && baseResult.getResult() == 0) {
              // Stores the chosen uid on the application's shared Broadcaster before the success
              // message is posted.
              MyApplication.getBroadcaster().setCharge(charges.get(selectedIndex).getUid());
              // Toast and finish run in doHandler through uiHandler rather than inside this
              // callback.
              uiHandler.sendEmptyMessage(101);
            } else {
              uiHandler.sendEmptyMessage(104);
            }
          }

          @Override
          public void onFailure(Map<String, ?> map) {

          }
        }
    );


  }

  @Override
  protected void initUIandEvent() {
    initStatusBar();

    this.broadcaster = (Broadcaster) getIntent().getSerializableExtra("intend_data");
    topBarTitleTv.setText(R.string.user_charge);
    // With no broadcaster extra, the spinner gets no adapter and selectedIndex stays 0.
    if (this.broadcaster != null) {
      int currentCharge = this.broadcaster.getCharge();
      List<Charges> broadcasterCharges = this.broadcaster.getCharges();
      for (Charges charge : broadcasterCharges) {
        this.charges.add(charge);
        chargeNames.add(charge.getName());
      }

      // For example, a current charge of 5 with option uids [3, 5, 8] gives index 1.
      this.selectedIndex = findChargeIndex(currentCharge);

      ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChargeActivity.this,
          R.layout.myspinner, chargeNames);
      adapter.setDropDownViewResource(R.layout.myspinner_dropdown);

      this.chargeSpinner.setAdapter(adapter);
      this.chargeSpinner.setSelection(selectedIndex);
      this.chargeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position,
            long id) {
          selectedIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
      });
    }

  }


  @Override
  public void doHandler(Message message) {
    switch (message.what) {
      case 104:
        showToastMSg(getString(R.string.fetch_data_failed));
        break;
      case 101:
        showToastMSg(getResources().getString(R.string.replace_sucess));
        finish();
        break;
      default:
        break;
    }
  }


  @Override
  protected void deInitUIandEvent() {
  }

  /**
   * Linear search over charges by uid. When no uid matches, it returns 0, so an unknown current
   * charge preselects the first option.
   */
  private int findChargeIndex(int uid) {
    for (int i = 0; i < charges.size(); i++) {
      if (charges.get(i).getUid() == uid) {
        return i;
      }
    }
    return 0;
  }
}
