/*
 * Shows a list of broadcasters and a highlighted top three, fed either from a locally cached copy
 * or from a hot-list request. loadCache chooses between the two. A request goes through
 * hotCallback, which turns the reply into message 101 or 104 for doHandler; doHandler parses it,
 * replaces or appends to the broadcasters list, rewrites the cache and redraws the adapter and
 * top-three slots. The refreshing flag, set by refreshData, loadCache or finishLoadMore, decides
 * between replacing and appending. Tapping an item or a top avatar hands the list to the video
 * player through openVideo.
 */
package com.obnotro.lane.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.BroadcasterAdapter;
import com.obnotro.lane.activity.VideoPlayNewActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.entity.BannersEntity;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.dialog.FollowDialog;
import com.obnotro.lane.model.RecycleViewGridManager;
import com.obnotro.lane.result.HotResult;
import com.obnotro.lane.result.SimpleInfoResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.handler.SaveBroadcastersTask;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotFrg extends BaseFragment {

    private RecyclerView recyclerView;
    private BroadcasterAdapter adapter;

    private RecycleViewGridManager gridManager;
    SwipyRefreshLayout refreshLayout;
    private Handler handler = new Handler();

    /**
     * Backing list shared by the adapter, the top-three slots and openVideo. It is reassigned
     * wholesale on refresh or cache load, and each such path then passes the new list to
     * adapter.updateData.
     */
    private List<Broadcaster> broadcasters = new ArrayList<>();
    private List<BannersEntity> banners = new ArrayList<>();

    /**
     * When true, the next successful response replaces the list and rewrites the cache; when
     * false, it is appended to the current list.
     */
    private boolean refreshing = true;
    /**
     * Page index sent with each request; every assignment in this class sets it to 0.
     */
    private int page = 0;

    TextView firstNameTv;
    TextView secondNameTv;
    TextView thirdNameTv;

    ImageView firstAvatarIv;
    ImageView secondAvatarIv;
    ImageView thirdAvatarIv;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int LayoutId() {
        return R.layout.fragment_hot_layout;
    }

    @Override
    protected void InitView(View inflate, Bundle savedInstanceState) {
        recyclerView = inflate.findViewById(R.id.recyclerView);
        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        firstNameTv = inflate.findViewById(R.id.id_first_name);
        secondNameTv = inflate.findViewById(R.id.id_second_name);
        thirdNameTv = inflate.findViewById(R.id.id_third_name);

        firstAvatarIv = inflate.findViewById(R.id.id_first_avatar);
        secondAvatarIv = inflate.findViewById(R.id.id_second_avatar);
        thirdAvatarIv = inflate.findViewById(R.id.id_third_avatar);
    }

    @Override
    protected void initListener() {
        // adapter is dereferenced here, so this needs initAdapter, run from logic, to have created
        // it already.
        adapter.setOnItemClickListener(new BroadcasterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores taps while the list is empty; openVideo would otherwise start the player
                // without filling its shared list.
                if (broadcasters != null && broadcasters.size() != 0) {
                    openVideo(position);
                }
            }
        });
        // A pull from the top reloads from page 0. A pull from the bottom only switches to append
        // mode and hides the indicator, and issues no request here.
        refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                refreshData();
            } else {
                finishLoadMore();
            }
        });
    }

    @Override
    protected void logic() {
        initAdapter();
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 101:
                // The raw body posted by hotCallback.onSuccess. The loading dialog is dismissed
                // before parsing, so it closes even when parsing fails.
                String response = (String) msg.obj;
                DialogUtil.dismissLoading();
                // Size before any append, used below to scroll to the first newly added rows.
                int count = broadcasters.size();
                try {

                    HotResult baseRes = JsonUtil.fromJson2(response, HotResult.class);
                    // Only a parsed reply with result code 0 changes anything; any other code
                    // leaves the list and views as they were.
                    if (baseRes != null && baseRes.getResult() == 0 ) {
                        List<Broadcaster> tRes = baseRes.getData().getBroadcasters();
                        if (refreshing) {
                            // The fresh page replaces the list. Only this replace path writes the
                            // disk cache and the timestamp that loadCache later checks.
                            broadcasters = tRes;
                            // The follow dialog gets the same fresh list whenever the
                            // is_show_follow preference is true.
                            if (SharePreUtil.getInstance().getBoolean("is_show_follow")) {
                                FollowDialog dialog = new FollowDialog(getActivity(), R.style.Theme_LiveRegister_Alert, tRes);
                                dialog.show();
                            }
                            FileUtil.writePrivateFile("index_hot", JsonUtil.toJson2(tRes), Context.MODE_PRIVATE);
                            SharePreUtil.getInstance().putLong("index_time_hot", System.currentTimeMillis());
                        } else {
                            broadcasters.addAll(tRes);
                        }
                        adapter.updateData(broadcasters, banners);
                        bindTopBroadcasters();
                        adapter.notifyDataSetChanged();
                        try {
                            if (!refreshing) {
                                // When loading more with 200 rows already shown and 200 new ones,
                                // this scrolls to position 202. With two or fewer new rows it
                                // jumps to the last row instead.
                                if (tRes.size() > 2) {
                                    recyclerView.scrollToPosition(count + 2);
                                } else {
                                    recyclerView.scrollToPosition(broadcasters.size() - 1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The same body is parsed a second time as SimpleInfoResult, and its
                        // broadcasters are handed to SaveBroadcastersTask.
                        SimpleInfoResult oResp = JsonUtil.fromJson2(response, SimpleInfoResult.class);
                        if (oResp != null) {
                            new SaveBroadcastersTask(oResp.getData().getBroadcasters()).execute("");
                        }
                    }

                } catch (Exception e) {
                    // Any failure while parsing or binding, such as a missing data section, is
                    // only printed; no error is shown and the 101 case ends.
                    e.printStackTrace();
                }
                break;
            // Failure or empty-body case from hotCallback: only the loading dialog is closed.
            case 104:
                DialogUtil.dismissLoading();
                break;
        }
    }

    /**
     * Fills the three highlighted slots from the first three list entries. With fewer entries the
     * unused slots are not cleared, so they keep whatever an earlier bind put there.
     */
    private void bindTopBroadcasters() {
        if (broadcasters != null && broadcasters.size() > 0) {
            firstNameTv.setText(broadcasters.get(0).getNickname());
            GlideUtils.loadIfNotEmpty(MyApplication.getInstance(), broadcasters.get(0).getPortrait(),
                    firstAvatarIv);
            firstAvatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideo(0);
                }
            });
            if (broadcasters.size() >= 2) {
                secondNameTv.setText(broadcasters.get(1).getNickname());
                GlideUtils.loadIfNotEmpty(MyApplication.getInstance(), broadcasters.get(1).getPortrait(),
                        secondAvatarIv);
                secondAvatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openVideo(1);
                    }
                });
            }
            if (broadcasters.size() >= 3) {
                thirdNameTv.setText(broadcasters.get(2).getNickname());
                GlideUtils.loadIfNotEmpty(MyApplication.getInstance(), broadcasters.get(2).getPortrait(),
                        thirdAvatarIv);

                thirdAvatarIv.setOnClickListener(v -> openVideo(2));
            }

        }
    }

    private void initAdapter() {

        gridManager = new RecycleViewGridManager(getActivity(), 2);
        gridManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(gridManager);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BroadcasterAdapter(getContext(), broadcasters);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only forwards results as messages: 101 carries the body, and 104 stands for a failure or a
     * null body. A result is dropped when uiHandler is null.
     */
    ResponseCallback hotCallback = new ResponseCallback() {

        @Override
        public void onFailure(Map<String, ?> map) {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(104);
            }
        }

        @Override
        public void onSuccess(String s) {
            if (s != null && uiHandler != null) {
                Message message = uiHandler.obtainMessage(101, s);
                message.sendToTarget();
            } else {
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(104);
                }
            }
        }
    };

    private void loadData() {
        // Requests up to 200 broadcasters for the current page. The loading dialog is shown only
        // while the fragment is attached, and doHandler dismisses it on either outcome.
        ApiService.getInstance().fetchHotList(page, 200, hotCallback);
        if (isAdded()) {
            DialogUtil.showDefaultLoading(getActivity());
        }
    }

    private void finishLoadMore() {
        refreshing = false;
        // The pull indicator is hidden 300 ms later through the fragment's own handler.
        handler.postDelayed(() -> refreshLayout.setRefreshing(false), 300);
    }

    private void refreshData() {
        refreshing = true;
        page = 0;
        loadData();

        // The indicator is hidden after 300 ms whether or not the request has returned; the
        // loading dialog stays up until doHandler handles the reply.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 300);
    }

    /**
     * Run when the hot tab is selected. It always resets to replace mode at page 0 before choosing
     * between cache and network.
     */
    public void loadCache() {
        Logger.logInfo("加载 ", "hot 缓存");
        String local = FileUtil.readPrivateFile("index_hot");
        long localTime = SharePreUtil.getInstance().getLongValue("index_time_hot");
        refreshing = true;
        page = 0;
        // cached list is reused for two minutes
        if (local != null && !TextUtils.isEmpty(local) && localTime > 0 && System.currentTimeMillis() - localTime < 120000L) {
            // A cache saved 90000 ms ago is parsed and shown here. One saved 130000 ms ago, or one
            // with no timestamp, falls through to loadData.
            broadcasters = JsonUtil.fromJsonType(local, new TypeToken<List<Broadcaster>>() {
            }.getType());
            // An unparsable or empty cached list also falls back to a network request.
            if (broadcasters != null && broadcasters.size() > 0) {
                adapter.updateData(broadcasters, banners);
                bindTopBroadcasters();
                adapter.notifyDataSetChanged();
            } else {
                loadData();
            }
        } else {
            loadData();
        }
    }

    /**
     * Builds the player's shared static list as the last item, the whole list, then the first
     * item, so both ends wrap around and the tapped position is sent shifted by one. With [A, B,
     * C] the list becomes [C, A, B, C, A], and tapping B (1) sends POSTION 2, which is B.
     */
    private void openVideo(int position) {
        if (isAdded()) {
        // With an empty list the shared list is left as it was, yet the player is still started.
        if (broadcasters.size() > 0) {
            VideoPlayNewActivity.broadcasters.clear();
            VideoPlayNewActivity.broadcasters.add(broadcasters.get(broadcasters.size() - 1));
            VideoPlayNewActivity.broadcasters.addAll(broadcasters);
            VideoPlayNewActivity.broadcasters.add(broadcasters.get(0));
        }
        Intent intent = new Intent(getActivity(), VideoPlayNewActivity.class);
            intent.putExtra("POSTION", position + 1);
            startActivity(intent);
        }

    }
}
