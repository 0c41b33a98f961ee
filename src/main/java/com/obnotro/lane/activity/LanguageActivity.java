/*
 * Lists the language names from a string array resource with a single-choice adapter, starting at
 * the index stored under "language". Tapping a different row highlights it at once and asks for
 * confirmation. Confirming stores the index, applies it through ConfigManager and hands control to
 * AppManager.openConvertActivity. Cancelling moves the highlight back to the stored index.
 */
package com.obnotro.lane.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnotro.lane.R;
import com.obnotro.lane.adapter.ChoiceAdapter;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.model.ConfigManager;
import com.obnotro.lane.utils.AppManager;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

  @BindView(R.id.top_bar_title_tv)
  TextView topBarTitleTv;
  @BindView(R.id.top_bar_back_img)
  ImageView topBarBackImg;
  @BindView(R.id.selectlistview)
  ListView selectlistview;

  private ChoiceAdapter adapter;
  private String[] languages;
  /**
   * Set only in initAdapter, so it holds the index that was stored when the page opened.
   */
  private int selectedIndex;
  private ConfigManager configManager;

  private void showSwitchDialog(int position) {
    DialogUtil.showConfirmResDialog(this, R.string.warm_prompt, R.string.exit_dialog_content,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            StaticUtil.stopSoundEffect(position);
            applyLanguage(position);
          }
        },
        (dialog, which) -> {
          // Cancel undoes the tentative highlight made by the row tap.
          adapter.selectItem(selectedIndex);
          adapter.notifyDataSetChanged();
        });
  }

  private void exitPage() {
    finish();
  }


  private void initAdapter() {
    adapter = new ChoiceAdapter(this, languages);
    // The saved index is used both as the remembered choice and as the first highlighted row.
    selectedIndex = SharePreUtil.getInstance().getIntOrZero("language");
    adapter.selectItem(selectedIndex);
    selectlistview.setAdapter(adapter);
  }

  private void setItemListener() {
    selectlistview.setOnItemClickListener((parent, view, position, id) -> {
      // Tapping the already selected row does nothing and shows no dialog.
      if (selectedIndex != position) {
        adapter.selectItem(position);
        adapter.notifyDataSetChanged();
        showSwitchDialog(position);
      }
    });
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    exitPage();
  }

  private void clearActivityStack() {
    AppManager.getInstance().openConvertActivity(this);
  }

  @Override
  protected void initEvent() {
    setItemListener();
    topBarBackImg.setOnClickListener(this);
  }

  @Override
  protected void initUIandEvent() {
    topBarTitleTv.setText(R.string.lane_select);
    languages = getResources().getStringArray(R.array.languages);
    // Created before any click can reach applyLanguage, which needs it to apply the server config.
    configManager = new ConfigManager();
    initAdapter();
  }

  @Override
  protected void deInitUIandEvent() {

  }

  @Override
  protected void preAttachEvent() {

  }

  @Override
  protected int layoutRes() {
    return R.layout.activity_lane_select;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.top_bar_back_img) {
      exitPage();
    }
  }

  private void applyLanguage(int position) {
    // A negative position skips storing and applying, but AppManager is still called.
    if (position >= 0) {
      SharePreUtil.getInstance().putInt("language", position);
      configManager.setServerConfig(position);
    }
    clearActivityStack();
  }
}
