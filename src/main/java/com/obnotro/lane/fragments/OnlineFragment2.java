/*
 * Shows a two-column grid of broadcasters with full-width banner rows, filled from a paged list
 * request that asks for 18 items at a time. On start it reuses the "index" file saved by the last
 * top refresh if that is under five minutes old, and otherwise requests the first page. The
 * network callback posts the raw JSON to the UI handler as message 101, or 104 on failure.
 * doHandler parses it and either replaces the list and cache (top refresh) or appends to it (load
 * more). isTopRefresh, offset and hasMore are shared between the swipe handlers and doHandler, so
 * they are set before each request is sent. Tapping a broadcaster copies the list into
 * VideoPlayNewActivity's static list before that activity is started.
 */
package com.obnotro.lane.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.adapter.HomeAdapter;
import com.obnotro.lane.activity.ConverWebActivity;
import com.obnotro.lane.activity.VideoPlayNewActivity;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.entity.BannersEntity;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.handler.SaveBroadcastersTask;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.AppJump;
import com.obnotro.lane.model.RecycleViewGridManager;
import com.obnotro.lane.result.IndexResult;
import com.obnotro.lane.result.SimpleInfoResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlineFragment2 extends BaseFragment
    implements SwipyRefreshLayout.OnRefreshListener {

  SwipyRefreshLayout refreshLayout;
  RecyclerView recyclerView;
  private Handler handler = new Handler();
  private HomeAdapter adapter;
  private List<Broadcaster> broadcasters = new ArrayList<Broadcaster>();
  private List<BannersEntity> banners = new ArrayList<BannersEntity>();
  /**
   * Tells doHandler whether a response replaces the list and rewrites the cache (true) or is
   * appended (false); refresh and loadMore set it before requesting.
   */
  private boolean isTopRefresh = true;
  /**
   * Remaining-page flag taken from the last parsed response or cache; while it is false, loadMore
   * sends no request.
   */
  private boolean hasMore;
  /**
   * Start index passed to fetchPagedList: 0 for a top refresh, the current list size for load
   * more.
   */
  private int offset = 0;
  private RecycleViewGridManager layoutManager;

  /**
   * Resets paging to the first page and requests it; the spinner is hidden after 300 ms whether or
   * not the response has arrived, since doHandler never touches it.
   */
  private void refresh() {
    isTopRefresh = true;
    offset = 0;
    requestData();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        refreshLayout.setRefreshing(false);
      }
    }, 300);
  }

  @Override protected int LayoutId() {
    return R.layout.fragment_online;
  }

  @Override protected void InitView(View rootView, Bundle savedInstanceState) {
    refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.main_blur_layout);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.main_rv);
  }

  @Override public void onClick(View v) {

  }

  @Override protected void initListener() {
    adapter.setListener(new HomeAdapter.HomeActionListener() {
      @Override public void onBroadcasterClick(int position) {
        // An empty list would make openVideo launch the player with nothing to show, so taps are
        // ignored until data is loaded.
        if (broadcasters == null || broadcasters.size() == 0) {
          return;
        }
        openVideo(position);
      }

      @Override public void onBannerClick(BannersEntity banner) {
        String url = banner.getLink();
        //点击图片
        if (!TextUtils.isEmpty(url) && !url.equals("#")) {
          // Target 0 opens the link in ConverWebActivity under the "intend_data" extra; any other
          // target value is handed to AppJump.
          if (banner.getTarget() == 0) {
            Intent intent = new Intent(getContext(), ConverWebActivity.class);
            intent.putExtra("intend_data", banner.getLink());
            startActivity(intent);
          } else {
            AppJump appJump = new AppJump(getContext(), banner.getLink(), "");
            appJump.jumpEvent();
          }
        }
      }
    });
    refreshLayout.setOnRefreshListener(this);
  }

  @Override protected void logic() {
    setupRecyclerView();
    // Banner positions take the full span count, so with 2 columns a banner fills a row while each
    // broadcaster cell takes one column.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        if (adapter.isBannerPosition(position)) {
          return layoutManager.getSpanCount();
        } else {
          return 1;
        }
      }
    });

    // Runs after setupRecyclerView because a fresh cache is pushed straight into the adapter.
    loadCache();
  }

  @Override public void doHandler(Message msg) {
    switch (msg.what) {
      // request succeeded
      case 101:
        String result = (String) msg.obj;
        DialogUtil.dismissLoading();
        // Captured before new items are appended, so it can be used below to scroll just past the
        // old items.
        int curCount = broadcasters.size();
        try {
          IndexResult r = JsonUtil.fromJson2(result, IndexResult.class);
          // Result 0 is success and 2 shows the server message and logs out; other codes only
          // dismiss the loading dialog.
          if (r != null && r.getResult() == 0) {
            List<Broadcaster> portraits = r.getData().getBroadcasters();
            List<BannersEntity> newBanners = r.getData().getBanners();
            hasMore = r.getData().getPage().isRemain();
            if (isTopRefresh) {
              // A top refresh swaps in the parsed lists, which setData then hands to the adapter.
              broadcasters = portraits;
              banners = newBanners;
              // Only top-refresh responses are cached, so the file always holds a first page; the
              // timestamp feeds the five-minute check in loadCache.
              FileUtil.writePrivateFile("index", result, Context.MODE_PRIVATE);
              SharePreUtil.getInstance().putLong("index_time_online", System.currentTimeMillis());
            } else {
              // Appends into the current list object, which after a top refresh is the one parsed
              // from the response.
              broadcasters.addAll(portraits);
            }
            adapter.setData(broadcasters, banners);
            adapter.notifyDataSetChanged();
            try {
              if (!isTopRefresh) {
                // With 18 old items and more than 2 new ones this scrolls to position 20; with 2
                // or fewer new ones it scrolls to the last list index.
                if (portraits.size() > 2) {
                  recyclerView.scrollToPosition(curCount + 2);
                } else {
                  recyclerView.scrollToPosition(broadcasters.size() - 1);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            // The same JSON is parsed a second time as SimpleInfoResult, and its broadcasters are
            // passed to SaveBroadcastersTask.
            SimpleInfoResult info = JsonUtil.fromJson2(result, SimpleInfoResult.class);
            if (info != null) {
              SaveBroadcastersTask task = new SaveBroadcastersTask(info.getData().getBroadcasters());
              task.execute("");
            }
          } else if (r != null && r.getResult() == 2) {
            showFgToast(r.getMessage());
            logOut(getActivity());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      // request failed
      case 104:
        DialogUtil.dismissLoading();
        break;
    }
  }

  @Override public void onRefresh(SwipyRefreshLayoutDirection direction) {
    if (direction == SwipyRefreshLayoutDirection.TOP) {
      refresh();
    } else {
      loadMore();
    }
  }

  private void loadCache() {
    String data = FileUtil.readPrivateFile("index");
    long lastTime = SharePreUtil.getInstance().getLongValue("index_time_online");
    if (data != null && !TextUtils.isEmpty(data)) {
      // 300000 ms is five minutes; a stored time of 0 means nothing was ever saved, so the network
      // is used.
      if (lastTime > 0 && System.currentTimeMillis() - lastTime < 300000) {
        IndexResult r = JsonUtil.fromJson2(data, IndexResult.class);
        // A cached response with no broadcasters falls through to requestData.
        if (r != null && r.getData().getBroadcasters().size() > 0) {
          broadcasters = r.getData().getBroadcasters();
          banners = r.getData().getBanners();
          hasMore = r.getData().getPage().isRemain();
          if (broadcasters != null && broadcasters.size() > 0) {
            adapter.setData(broadcasters, banners);
            adapter.notifyDataSetChanged();
            return;
          }
        }
      }
    }
    requestData();
  }

  private void setupRecyclerView() {
    layoutManager = new RecycleViewGridManager(getActivity(), 2);
    layoutManager.setScrollEnabled(true);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new HomeAdapter(getActivity(), broadcasters, banners);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Forwards both outcomes to uiHandler as messages, so parsing and view updates happen in
   * doHandler.
   */
  ResponseCallback onlineCallback = new ResponseCallback() {
    @Override public void onFailure(Map<String, ?> headers) {
      DialogUtil.dismissLoading();
      uiHandler.sendEmptyMessage(104);
    }

    @Override public void onSuccess(String string) {
      Logger.logInfo("online", string);
      uiHandler.obtainMessage(101, string).sendToTarget();
    }
  };

  private void requestData() {
    // Page size is 18; the loading dialog shown here is dismissed in doHandler for both 101 and
    // 104.
    ApiService.buildHeaders().fetchPagedList(offset, 18, onlineCallback);
    DialogUtil.showDefaultLoading(getActivity());
  }

  private void loadMore() {
    isTopRefresh = false;
    // isTopRefresh is still set to false when no request is sent, so the next response is appended
    // until refresh runs.
    if (hasMore) {
      // Offset equals the items already loaded, e.g. 36 after two full pages of 18.
      offset = broadcasters.size();
      requestData();
    }
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        refreshLayout.setRefreshing(false);
      }
    }, 300);
  }

  private void openVideo(int position) {
    if (isAdded()) {
      if (broadcasters.size() > 0) {
        // pad with the last and first items so the player can wrap around
        VideoPlayNewActivity.broadcasters.clear();
        VideoPlayNewActivity.broadcasters.add(broadcasters.get(broadcasters.size() - 1));
        VideoPlayNewActivity.broadcasters.addAll(broadcasters);
        VideoPlayNewActivity.broadcasters.add(broadcasters.get(0));
      }

      Intent intent = new Intent(getActivity(), VideoPlayNewActivity.class);
      // The player reads the position under this exact key.
      intent.putExtra("POSTION", position + 1);
      startActivity(intent);
    }
  }
}
