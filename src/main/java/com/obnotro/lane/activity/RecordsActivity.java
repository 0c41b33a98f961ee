/*
 * Shows a paged list of records with swipe refresh in both directions. A top swipe reloads from
 * offset 0, and a bottom swipe asks for the next 18 starting at the number already held.
 * loadRecords merges each page into records and posts 30001, so doHandler hands the list to the
 * adapter and hides the empty view. An empty page or a failure posts 104, which shows the empty
 * view. The spinner is hidden on a 300 ms timer rather than when the reply arrives.
 */
package com.obnotro.lane.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.RecordAdapter;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.RecordsEntity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordsActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
    @BindView(R.id.rv_records)
    RecyclerView rv_records;
    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout swipyRefreshLayout;
    @BindView(R.id.ementy)
    RelativeLayout ementy;

    RecordAdapter recordsAdapter;

    @BindView(R.id.top_bar_backImg)
    ImageView top_bar_backImg;
    @BindView(R.id.top_bar_rightTv)
    TextView top_bar_rightTv;
    @BindView(R.id.top_bar_titleTv)
    TextView top_bar_titleTv;

    /**
     * Set by loadMore and cleared in both callbacks, so a second bottom swipe while a page is
     * pending sends no request.
     */
    private boolean isLoadingMore;
    private Handler refreshHandler = new Handler();

    /**
     * Offset sent with the next request: 0 for a refresh, records.size() for loading more.
     */
    private int pageOffset = 0;

    private List<RecordsEntity.DataBean.RecordsBean> records = new ArrayList<>();

    private void loadMore() {
        if (!isLoadingMore) {
            isLoadingMore = true;
            // E.g. with 36 records held, the request starts at 36 and asks for 18 more.
            pageOffset = records.size();
            loadRecords();
        }
        refreshHandler.postDelayed(() -> swipyRefreshLayout.setRefreshing(false), 300);
    }

    private void refresh() {
        pageOffset =0;
        loadRecords();
        refreshHandler.postDelayed(() -> swipyRefreshLayout.setRefreshing(false), 300);
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 30001:
                // The adapter gets the whole current list each time, since every merge replaces
                // records with a new list.
                if (records != null && records.size() > 0) {
                    ementy.setVisibility(View.GONE);
                } else {
                    ementy.setVisibility(View.VISIBLE);
                }
                recordsAdapter.replaceRecords(records);
                break;

            case 104:
                // Only the empty view is shown; the list contents are left as they were.
                ementy.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void preAttachEvent() {

    }

    public void loadRecords() {
        // Captured so the callback merges by the offset this request was sent with, even if
        // pageOffset changes before the reply.
        final int offset = pageOffset;
        ApiService.getInstance().fetchPagedRecords(offset, 18, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                isLoadingMore = false;
                RecordsEntity recordsResult = new Gson().fromJson(response, RecordsEntity.class);
                // A non-zero result or null data posts nothing, so the screen keeps its current
                // state.
                if (recordsResult.getResult() == 0 && recordsResult.getData() != null) {
                    // A first page replaces records and later pages are appended, and loadMore
                    // later takes pageOffset from its size.
                    List<RecordsEntity.DataBean.RecordsBean> page = recordsResult.getData().getRecords();
                    if (page != null && page.size() > 0) {
                        List<RecordsEntity.DataBean.RecordsBean> merged = new ArrayList<>();
                        if (offset != 0) merged.addAll(records);
                        merged.addAll(page);
                        records = merged;
                        uiHandler.obtainMessage(30001).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(104).sendToTarget();
                    }
                }
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                isLoadingMore = false;
                uiHandler.obtainMessage(104).sendToTarget();
            }
        });
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_records;
    }

    @Override
    protected void initUIandEvent() {
        top_bar_rightTv.setVisibility(View.VISIBLE);
        top_bar_rightTv.setText(R.string.title_faq);
        top_bar_rightTv.setTextColor(Color.parseColor("#F7FCFF"));

        top_bar_backImg.setOnClickListener(view -> finish());
        top_bar_titleTv.setText(R.string.records_title);

        // The request starts before the adapter exists; the adapter is built on the current
        // records list, and later replies reach it through replaceRecords.
        loadRecords();
        recordsAdapter = new RecordAdapter(this, records);
        recordsAdapter.setOnRecordClickListener(new RecordAdapter.OnRecordClickListener() {
            @Override
            public void onRecordClick(int index) {
                Intent intent = new Intent(RecordsActivity.this, MemberInfoActivity.class);
                // index is read against the records field, which holds the list last passed to
                // replaceRecords.
                intent.putExtra("intend_data", String.valueOf(records.get(index).getUserId()));
                startActivity(intent);
            }
        });
        rv_records.setAdapter(recordsAdapter);
        rv_records.setLayoutManager(new LinearLayoutManager(this));

        swipyRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // TOP means a pull at the top of the list, which reloads; any other direction loads the
        // next page.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            refresh();
        } else {
            loadMore();
        }
    }
}
