/*
 * Shows a paged list of invite log entries in a RecyclerView that can be pulled from the top or
 * the bottom. loadInviteLogs issues the request, and its callback posts message 101 (body as obj)
 * or 104 to uiHandler. doHandler parses the body into InvitevResult and either replaces or extends
 * logList, then refreshAdapter shows it. The shared fromTop flag decides both the page cursor sent
 * and whether old entries are cleared. Tapping a row opens MemberInfoActivity with that entry's
 * sourceid.
 */
package com.obnotro.lane.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonSyntaxException;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.InviteDetailAdapter;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.InviteDetailEntity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.RecycleViewItemClickSupport;
import com.obnotro.lane.result.data.InvitevResult;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteDetailActivity extends BaseActivity {

  @BindView(R.id.top_bar_title_tv)
  TextView topBarTitleTv;
  @BindView(R.id.top_bar_back_img)
  ImageView topBarBackImg;
  @BindView(R.id.top_bar_right_img)
  ImageView topBarRightImg;
  @BindView(R.id.top_bar_right_tv)
  TextView topBarRightTv;
  @BindView(R.id.swipe_target)
  RecyclerView swipeTarget;
  @BindView(R.id.empty_img)
  ImageView emptyImg;
  @BindView(R.id.empty_tv)
  TextView emptyTv;
  @BindView(R.id.empty_layout)
  RelativeLayout emptyLayout;
  @BindView(R.id.swipyrefreshlayout)
  SwipyRefreshLayout swipyRefreshLayout;

  /**
   * Used only to hide the refresh spinner 300 ms after a pull.
   */
  private Handler delayHandler = new Handler();
  private List<InviteDetailEntity> logList = new ArrayList<>();
  /**
   * Starts true so the first load sends pid 0 and fills an empty list.
   */
  private boolean fromTop = true;
  private InviteDetailAdapter adapter;

  @Override
  protected void initEvent() {
    loadInviteLogs();
    topBarBackImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Any other direction leaves fromTop at its previous value.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
          fromTop = true;
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
          fromTop = false;
        }

        loadInviteLogs();
        // The spinner is hidden after 300 ms whether or not the response has arrived. Messages 101
        // and 104 also hide it.
        delayHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            swipyRefreshLayout.setRefreshing(false);
          }
        }, 300);
      }
    });

    // position indexes logList, which is the same list the adapter displays.
    RecycleViewItemClickSupport.addTo(this.swipeTarget).setOnItemClickListener((parent, position, v) -> {
      if (null != this.logList && this.logList.size() > 0) {
        intentActivity(MemberInfoActivity.class, "" + this.logList.get(position).getSourceid());
      }
    });
  }

  @Override
  public void doHandler(Message msg) {
    // 104 comes from a failed request and only stops the spinner. 101 carries the response body
    // string.
    switch (msg.what) {
      case 104:
        swipyRefreshLayout.setRefreshing(false);
        break;
      case 101:
        swipyRefreshLayout.setRefreshing(false);
        try {
          InvitevResult result = JsonUtil.fromJson2((String) msg.obj, InvitevResult.class);
          if (result != null) {
            // data stays null when the result has no data block, and then nothing below changes.
            List<InviteDetailEntity> data = result.getData() != null ? result.getData().getLogs() : null;
            if (result.getResult() == 0) {
              // A non-zero result or an empty page leaves logList, the adapter and emptyLayout
              // untouched.
              if (data != null && data.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                // A top pull replaces the list, while a bottom pull appends. For example, 20
                // loaded entries plus a bottom page of 10 gives 30.
                if (fromTop) logList.clear();
                logList.addAll(data);
                refreshAdapter();
              }
            }
          }
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }
        break;
    }
  }

  @Override
  protected void preAttachEvent() {

  }

  @Override
  protected int layoutRes() {
    return R.layout.activity_invite_detail;
  }

  @Override
  protected void initUIandEvent() {
    topBarTitleTv.setText(getString(R.string.invite_detail));
    initStatusBar();
    topBarBackImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishActivity();
      }
    });

    LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    swipeTarget.setLayoutManager(manager);

  }

  @Override
  protected void deInitUIandEvent() {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


  private void finishActivity() {
    // Detaches the item click support from the RecyclerView before the activity closes.
    RecycleViewItemClickSupport.removeFrom(swipeTarget);
    finish();
  }

  private void loadInviteLogs() {
    // Sends 0 unless this is a bottom (load more) pull with entries already loaded. In that case
    // the last entry's pid is sent.
    int pid = 0;
    try {
      if (!fromTop && logList.size() > 0) {
        // With a last loaded entry of pid 57, the request URL is built for 57. Otherwise it is
        // built for 0.
        pid = logList.get(logList.size() - 1).getPid();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String url = UrlUtils.getProfitHistoryUrl(pid);
    ApiService.buildHeaders().get(url, null, new ResponseCallback() {
      @Override
      public void onFailure(Map<String, ?> headers) {
        uiHandler.sendEmptyMessage(104);
      }

      @Override
      public void onSuccess(String jsonObject) {
        // The body is passed to the UI thread's handler as msg.obj, where doHandler casts it back
        // to String.
        uiHandler.obtainMessage(101, jsonObject).sendToTarget();
      }
    });
  }

  private void refreshAdapter() {
    // The first successful page creates the adapter around logList itself. Later pages hand over
    // the same list and notify it.
    if (adapter == null) {
      adapter = new InviteDetailAdapter(InviteDetailActivity.this, logList);
      swipeTarget.setAdapter(adapter);
    } else {
      adapter.setEntities(logList);
      adapter.notifyDataSetChanged();
    }
  }
}
