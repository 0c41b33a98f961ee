/*
 * Shows a swipe-refreshable, paged list of broadcasters, twenty per request, and opens a member's
 * profile when a row is tapped. A pull from the top resets to page 0 and a pull from the bottom
 * advances pageIndex. Both paths go through loadBroadcasters, whose shared responseCallback posts
 * message 101 with the response body, or 104 on failure, to uiHandler. doHandler parses 101
 * responses, either replaces or extends the broadcasters list depending on isFirstPage, drops
 * duplicates and toggles the empty layout. initListener relies on refreshLayout, which InitView
 * looks up.
 */
package com.obnotro.lane.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.CommonViewHolder;
import com.obnotro.lane.adapter.ListDataAdapter;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.CommonParseArryModel;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BroadcasterListFragment extends BaseFragment {

    ListView listView;
    SwipyRefreshLayout refreshLayout;
    TextView emptyText;
    RelativeLayout emptyLayout;

    /**
     * Renders the broadcasters list; doHandler changes that list and then calls
     * notifyDataSetChanged.
     */
    ListDataAdapter<Broadcaster> adapter;

    /**
     * Used only to stop the refresh spinner 300 ms after a load starts.
     */
    private Handler handler = new Handler();

    private List<Broadcaster> broadcasters = new ArrayList<>();

    /**
     * Set by reloadFirstPage and loadNextPage; tells doHandler whether a successful response
     * replaces the list or is appended to it.
     */
    private boolean isFirstPage = true;
    /**
     * Zero-based page sent to the API; reloadFirstPage sets it to 0, loadNextPage increments it
     * before requesting, and an empty page resets it to 0.
     */
    private int pageIndex = 0;

    @Override
    protected int LayoutId() {
        return R.layout.broacaster_list_fragment_layout;
    }

    @Override
    protected void InitView(View view, @Nullable Bundle savedInstanceState) {
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyText = emptyLayout.findViewById(R.id.empty_text);
        listView = view.findViewById(R.id.list_view);
        refreshLayout = view.findViewById(R.id.swipe_refresh);

        emptyLayout.setVisibility(View.GONE);
        emptyText.setText("");

        // Binds one row: nickname, optional age badge styled by gender, portrait, auth badge and
        // online tag.
        adapter = new ListDataAdapter<Broadcaster>(getContext(), broadcasters, R.layout.broadcaster_list_item_layout) {
            @Override
            public void convert(CommonViewHolder viewHolder, final Broadcaster item, int position) {

                viewHolder.setText2(R.id.item_nickname_text, item.getNickname());

                // The age badge is shown only when a birthday is present; the birthday string is
                // parsed with Long.valueOf, so a non-numeric value throws NumberFormatException.
                if (!TextUtils.isEmpty(item.getBirthday())) {
                    viewHolder.findView(R.id.gender_layout).setVisibility(View.VISIBLE);

                    TextView genderText = viewHolder.findView(R.id.gender_text);

                    genderText.setText(String.valueOf(StaticUtil.getAge(Long.valueOf(item.getBirthday()))));

                    Drawable drawable;

                    // Gender 1 gets the man style; every other value gets the woman style.
                    if (item.getGender() == 1) {
                        genderText.setBackgroundResource(R.drawable.man_background_layout);
                        drawable = getResources().getDrawable(R.mipmap.gender_icon_man);
                    } else {
                        genderText.setBackgroundResource(R.drawable.woman_background_layout);
                        drawable = getResources().getDrawable(R.mipmap.gender_icon_woman);
                    }

                    // setCompoundDrawables draws with the drawable's own bounds, which start
                    // empty, so they are set to its minimum size first or the icon would not
                    // appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    genderText.setCompoundDrawables(drawable, null, null, null);

                } else {
                    viewHolder.findView(R.id.gender_layout).setVisibility(View.GONE);
                }

                GlideUtils.loadIfNotEmpty(BroadcasterListFragment.this.getContext(), item.getPortrait(), (ImageView) viewHolder.findView(R.id.portrait_image));

                // An auth value of 2 shows the auth badge; any other value hides it.
                if (item.getAuth() == 2) {
                    viewHolder.showView(R.id.auth_image);
                } else {
                    viewHolder.hideView(R.id.auth_image);
                }

                // The online tag is set when formatElapsedTime returns "-1" and isDND() is false.
                if ("-1".equals(StaticUtil.formatElapsedTime(BroadcasterListFragment.this.getContext(), item.getLastActiveAt())) && !item.isDND()) {
                    viewHolder.setImageResource2(R.id.online_image, R.drawable.common_tag_online);
                } else {
                    ((ImageView) viewHolder.findView(R.id.online_image)).setImageDrawable(null);
                }

            }
        };

        // The click position indexes broadcasters directly, the same list the adapter was built
        // with.
        listView.setOnItemClickListener((adapterView, view1, position, id) -> openMemberInfo(broadcasters.get(position)));
        listView.setAdapter(adapter);
    }

    @Override
    protected void logic() {

    }


    @Override
    protected void initListener() {

        // A TOP pull reloads from page 0; any other direction loads the next page.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    reloadFirstPage();
                } else {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void doHandler(Message msg) {

        switch (msg.what) {
            // On failure the list keeps its current contents; the empty layout shows only when
            // nothing has been loaded yet.
            case 104:// error
                DialogUtil.dismissLoading();
                if (isAdded() && emptyLayout != null) {
                    if (broadcasters != null && broadcasters.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case 101:// success
                String res = (String) msg.obj;
                DialogUtil.dismissLoading();
                // A null result or non-zero result code skips the list update, but the empty
                // layout and adapter are still refreshed below.
                CommonParseArryModel<Broadcaster> result = JsonUtil.fromJsonType(res, new TypeToken<CommonParseArryModel<Broadcaster>>() {
                }.getType());
                if (result != null && result.getResult() == 0) {

                    // An empty page resets pageIndex to 0, so if page 3 comes back empty the next
                    // bottom pull requests page 1 again, relying on removeDuplicates to drop rows
                    // already shown.
                    if (result.getData().size() == 0) {
                        pageIndex = 0;
                    }

                    // A first-page load discards old rows before the new ones are appended.
                    if (isFirstPage) {
                        if (broadcasters != null)
                            broadcasters.clear();
                    }
                    broadcasters.addAll(result.getData());

                    // Rows are appended first and then deduplicated, so an item that appears on
                    // two pages keeps its first position; the list is cleared and refilled in
                    // place rather than the field being reassigned.
                    List<Broadcaster> list = removeDuplicates(broadcasters);
                    broadcasters.clear();
                    broadcasters.addAll(list);
                }

                // UI updates are skipped once the fragment is detached; the parsed data still
                // stays in broadcasters.
                if (isAdded()) {

                    if (emptyLayout != null) {
                        if (broadcasters != null && broadcasters.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shared by every load; a null body is treated like a failure, and a null uiHandler drops the
     * response.
     */
    ResponseCallback responseCallback = new ResponseCallback() {

        @Override
        public void onFailure(Map<String, ?> headers) {
            if (uiHandler != null)
                uiHandler.sendEmptyMessage(104);
        }

        @Override
        public void onSuccess(String res) {
            if (uiHandler != null) {
                if (res != null) {
                    Logger.logDebug("response", res);
                    uiHandler.obtainMessage(101, res).sendToTarget();
                } else {
                    uiHandler.sendEmptyMessage(104);
                }
            }
        }
    };

    /**
     * The spinner stops after a fixed 300 ms, whenever the response arrives; the loading dialog
     * from loadBroadcasters is dismissed separately in doHandler.
     */
    private void loadNextPage() {
        isFirstPage = false;
        pageIndex++;

        loadBroadcasters();

        // stop refresh
        handler.postDelayed(() -> refreshLayout.setRefreshing(false), 300);
    }

    /**
     * Resets paging so the next successful response replaces the whole list.
     */
    private void reloadFirstPage() {

        isFirstPage = true;
        pageIndex = 0;

        loadBroadcasters();

        // stop refresh
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 300);

    }

    /**
     * Requests pageIndex with a page size of 20; a cached user with auth value 2 uses fetchList,
     * while any other value or no cached user uses fetchListPage. The loading dialog is shown only
     * while attached but is dismissed on either result.
     */
    public void loadBroadcasters() {

        if (isAdded()) {
            DialogUtil.showLoading(getActivity());
        }

        if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getAuth() == 2) {
            ApiService.getInstance().fetchList(pageIndex, 20, responseCallback);
        } else {
            ApiService.getInstance().fetchListPage(pageIndex, 20, responseCallback);
        }
    }

    /**
     * Passes only the uid, under the extra key intend_data, to MemberInfoActivity.
     */
    private void openMemberInfo(Broadcaster item) {
        Intent memberIntent = new Intent(getActivity(), MemberInfoActivity.class);
        memberIntent.putExtra("intend_data", item.getUid());
        startActivity(memberIntent);
    }

    /**
     * Returns a new list holding the first occurrence of each element by Broadcaster.equals, in
     * the original order; each contains call scans the result, so cost grows with the square of
     * the list size.
     */
    List<Broadcaster> removeDuplicates(List<Broadcaster> list) {
        List<Broadcaster> listes = new ArrayList<>();
        for (Broadcaster broadcaster : list) {
            if (!listes.contains(broadcaster)) {
                listes.add(broadcaster);
            }
        }
        return listes;
    }


}
