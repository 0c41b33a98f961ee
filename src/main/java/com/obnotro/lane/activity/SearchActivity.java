/*
 * Screen that searches hosts by keyword, lists the matching users, and keeps a short
 * comma-separated search history in shared preferences. When nothing is found it shows a grid of
 * recommended videos. Tapping the right top-bar text or a history label calls search(), which
 * stores the keyword, shows a loading dialog and posts the server reply to uiHandler as message
 * 101 or 104. doHandler parses that reply, switches the empty and history views, and hands the
 * user list to showResults. A GestureDetector on the background layout closes the screen on a
 * leftward fling.
 */
package com.obnotro.lane.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.SearchVideoAdapter;
import com.obnotro.lane.adapter.UserListAdapter;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.SearchVideoEntity;
import com.obnotro.lane.entity.User;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.RecycleViewItemClickSupport;
import com.obnotro.lane.result.SearchResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.LabelUtils;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

    private UserListAdapter searchAdapter;
    @BindView(R.id.iconSearch)
    ImageView iconSearch;
    @BindView(R.id.searchEdt)
    EditText searchEdit;
    @BindView(R.id.ly_searchroot)
    RelativeLayout searchLayout;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_rightTv)
    TextView topBarRightTv;
    @BindView(R.id.searchRecycle)
    RecyclerView searchRecycle;
    @BindView(R.id.emptyLayout)
    LinearLayout emptyLayout;
    @BindView(R.id.ly_search_history_content)
    FlexboxLayout ly_history_content;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;
    @BindView(R.id.ly_bg)
    RelativeLayout ly_bg;
    @BindView(R.id.rv_video)
    RecyclerView rv_video;

    /**
     * Recommended videos from the last successful fetch; while this list is non-empty,
     * loadRecommendVideos sends no new request.
     */
    List<SearchVideoEntity.DataBean.VideosBean> videoList=new ArrayList<>();
    /**
     * Current search result, replaced on each reply in doHandler and read by the row-click
     * listener to map a position to a uid.
     */
    private List<User> users = new ArrayList<>();
    GestureDetector gestureDetector;

    /**
     * Each history label is a TextView, so clicking one searches its text directly and skips the
     * empty-text check in submitSearch.
     */
    private View.OnClickListener historyClickListener = v -> search(((TextView) v).getText().toString());

    /**
     * Opens the video-call screen for the given user id, passed as "remote_user", along with two
     * fixed extras.
     */
    private void startCallingChat(String id) {
        Intent intent = new Intent(this, CallingChatActivity.class);
        intent.putExtra("remote_user", id);
        intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
        intent.putExtra("xdL_encr_key_", "");
        startActivity(intent);
    }

    @OnClick({R.id.top_bar_backImg, R.id.top_bar_rightTv, R.id.emptyLayout})
    public void clickEvent(View view) {
        // Back closes the screen and detaches the item-click support; the right text submits the
        // typed query; tapping the empty area only hides the keyboard.
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                finishActivity();
                break;
            case R.id.top_bar_rightTv:
                submitSearch();
                break;
            case R.id.emptyLayout:
                closeIME(searchEdit);
                break;
        }
    }

    @Override
    protected void deInitUIandEvent() {
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            // 101 carries the raw JSON reply from searchHosts. Result code 0 means success; any
            // other code, or a parse exception, shows the network-error toast.
            case 101:
                DialogUtil.dismissLoading();
                try {
                    SearchResult r = JsonUtil.fromJson2((String) msg.obj, SearchResult.class);
                    if (r != null && r.getResult() == 0) {
                        // users is replaced even when the new list is empty, so a later row click
                        // reads the latest result.
                        users = r.getData();
                        if (users != null && users.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.GONE);
                            ly_history_content.setVisibility(View.GONE);

                        } else {
                            // No matches: show the empty views and fetch recommended videos to
                            // fill rv_video.
                            emptyLayout.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.VISIBLE);
                            ly_history_content.setVisibility(View.GONE);
                            loadRecommendVideos();
                        }
                        // Runs after either branch, so the list reflects the latest reply.
                        showResults(users);
                    } else {
                        showToastMSg(getString(R.string.network_error_request));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastMSg(getString(R.string.network_error_request));
                }
                break;
            // 104 is posted by search() when the request fails.
            case 104:
                DialogUtil.dismissLoading();
                showToastMSg(getString(R.string.network_error_request));
                break;
        }
    }

    void loadRecommendVideos(){
        // Fetches only when no videos are held, so repeated empty searches reuse the grid already
        // shown.
        if(videoList==null||videoList.size()==0){
            ApiService.buildHeaders().fetchRange("0", "10", new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> err) {
                    super.onFailure(err);
                }

                @Override
                public void onSuccess(final String responseJson) {
                    // View and adapter changes are posted through runOnUiThread, since a
                    // RecyclerView must be changed on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SearchVideoEntity searchVideoEntity= JsonUtil.fromJson2(responseJson,SearchVideoEntity.class);
                                // Result code 0 means success. The grid then gets three columns
                                // and a new adapter over the returned list; any exception leaves
                                // the grid as it was.
                                if (searchVideoEntity.getResult()==0){
                                    rv_video.setLayoutManager(new GridLayoutManager(SearchActivity.this,3));
                                    videoList=searchVideoEntity.getData().getVideos();
                                    SearchVideoAdapter searchVideoAdapter=new SearchVideoAdapter(SearchActivity.this,videoList);
                                    rv_video.setAdapter(searchVideoAdapter);

                                }
                            }catch (Exception e){

                            }
                        }
                    });
                }
            });

        }
    }

    @Override
    protected void initEvent() {
        initStatusBar();
        // A row click opens the member profile of the user at that position, passing the uid as a
        // string; the size check skips clicks when there is no result.
        RecycleViewItemClickSupport.addTo(searchRecycle).setOnItemClickListener((recyclerView, position, v) -> {
            if (users != null && users.size() > 0) {
                int uid = users.get(position).getUid();
                intentActivity(MemberInfoActivity.class, String.valueOf(uid));
            }
        });
    }

    @Override
    protected void initUIandEvent() {
        // The stored history is the comma-separated string written by saveSearchRecord; it is
        // passed with historyClickListener to LabelUtils, which fills the flexbox history area.
        String history = SharePreUtil.getInstance().getStringValue("SearchRecord");
        LabelUtils.addFlexLabels(this, ly_history_content, history, historyClickListener);

        gestureDetector = new GestureDetector(this);
        emptyLayout.setVisibility(View.VISIBLE);
        loadRecommendVideos();
        ly_bg.setOnTouchListener(this);
        // Because onDown returns false, the touch listener does not consume ACTION_DOWN. Making
        // the layout long-clickable lets its own onTouchEvent claim the gesture, so the later move
        // and up events, and thus onFling, still arrive.
        ly_bg.setLongClickable(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishActivity also detaches the item-click support from searchRecycle.
        finishActivity();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling that travels more than 50 pixels to the left closes the screen: from x=300 to
        // x=200 gives 100 > 50. A rightward fling matches the second branch, which does nothing.
        if (e1.getX() - e2.getX() > 50.0F && Math.abs(velocityX) > 0) {
            finish();
        } else if (e2.getX() - e1.getX() > 50.0F && Math.abs(velocityX) > 0) {
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result decides whether ly_bg's own onTouchEvent also receives the event.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected void preAttachEvent() {
        // requestFeature must run before the content view is added, or the window throws; the
        // slide transitions set next rely on this feature.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setupTransitions();
    }

    private void finishActivity() {
        // Detaching the item-click support before finishing drops the listener that refers back to
        // users.
        RecycleViewItemClickSupport.removeFrom(searchRecycle);
        finish();
    }

    private void setupTransitions() {
        // Enters by sliding from the left over 300 ms and exits toward the right over 200 ms.
        Slide enterTransition = new Slide();
        enterTransition.setDuration(300);
        enterTransition.setSlideEdge(Gravity.LEFT);
        getWindow().setEnterTransition(enterTransition);
        Slide exitTransition = new Slide();
        exitTransition.setDuration(200);
        exitTransition.setSlideEdge(Gravity.RIGHT);
        getWindow().setExitTransition(exitTransition);
    }

    private void submitSearch() {
        // Trimmed so that blank input counts as empty and is rejected with a toast instead of
        // being sent.
        String text = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToastMSg(getResources().getString(R.string.no_search_words));
            return;
        }
        search(text);
    }

    private void search(String key) {
        // The keyword is stored before the request, so it enters history even if the search fails.
        saveSearchRecord(key);
        DialogUtil.showDefaultLoading(this);
        ApiService.buildHeaders().searchHosts(key, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> err) {
                // Replies reach doHandler through uiHandler: 104 on failure, and 101 with the raw
                // JSON as obj on success.
                uiHandler.sendEmptyMessage(104);
            }

            @Override
            public void onSuccess(String responseJson) {
                uiHandler.obtainMessage(101, responseJson).sendToTarget();
            }
        });
    }

    private void showResults(List<User> userList) {
        // The first call creates the adapter, the layout manager and the click listeners; later
        // calls only swap the list and refresh.
        if (searchAdapter == null) {
            searchAdapter = new UserListAdapter(this, userList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            searchRecycle.setLayoutManager(layoutManager);
            searchRecycle.smoothScrollToPosition(userList.size());
            searchRecycle.setAdapter(searchAdapter);
            searchRecycle.setVisibility(View.VISIBLE);
            ly_history_content.setVisibility(View.GONE);
            // Tapping a user opens a chat with their uid and nickname; the action button starts a
            // video call instead.
            searchAdapter.setUserClickListener(new UserListAdapter.OnUserClickListener() {
                @Override
                public void onUserClick(int uid, String nickName) {
                    // to chat
                    Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
                    intent.putExtra("intend_data", String.valueOf(uid));
                    intent.putExtra("nickName", nickName);
                    startActivity(intent);
                }
            });
            searchAdapter.setActionListener(new UserListAdapter.OnActionClickListener() {
                @Override
                public void onActionClick(int uid, String nickName) {
                    //to fast start video call
                    startCallingChat(String.valueOf(uid));
                }
            });
        } else {
            searchAdapter.setUsers(userList);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存搜索记录
     */
    private void saveSearchRecord(String key) {
        String strSearchRecord = SharePreUtil.getInstance().getStringValue("SearchRecord");
        // New keywords go to the front. If the keyword is already stored, the method returns early
        // and leaves the history and its order unchanged.
        if (!TextUtils.isEmpty(strSearchRecord)) {
            String[] searchRecordArr = strSearchRecord.split(",");
            for (String searchRecord : searchRecordArr) {
                if (searchRecord.equals(key)) {
                    return;
                }
            }
            strSearchRecord = key + "," + strSearchRecord;
        } else {
            strSearchRecord = key;
        }
        // Keeps only the 10 newest entries: with 11 stored, the loop rebuilds the string from
        // entries 0 to 9, each followed by a comma, and drops the oldest.
        String[] searchRecordArr = strSearchRecord.split(",");
        if (searchRecordArr.length > 10) {
            strSearchRecord = "";
            for (int i = 0; i < 10; i++) {
                strSearchRecord += searchRecordArr[i] + ",";
            }
        }
        Logger.logInfo("strSearchRecord", strSearchRecord);
        SharePreUtil.getInstance().putString("SearchRecord", strSearchRecord);
    }
}
