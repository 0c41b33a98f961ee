/*
 * Shows up to six broadcasters in a selectable list, all pre-marked as followed, and lets the user
 * toggle each one. Skipping or following both store false under "is_show_follow"; following sends
 * one follow-state request per listed broadcaster and counts outstanding replies in the static
 * pendingCount. The reply that brings the count to zero dismisses the dialog and runs
 * RefreshMainTask, which asks MainActivity to reload its index on the main thread. Because
 * pendingCount is static, every instance shares one counter.
 */
package com.obnotro.lane.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnotro.lane.R;
import com.obnotro.lane.adapter.CommonViewHolder;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.adapter.ListDataAdapter;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.utils.AppManager;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*********************************
 ** 关注列表对话框
 ***********************************/
public class FollowDialog extends Dialog implements View.OnClickListener {

    private ListView listView;

    private List<Broadcaster> broadcasters = new ArrayList<>();

    private ListDataAdapter<Broadcaster> adapter;

    /**
     * Reset and raised once per request in onClick, then lowered by each reply in updateFollow;
     * zero means every reply has arrived.
     */
    static int pendingCount = 0;


    public FollowDialog(Context context, int themeResId, List<Broadcaster> list) {
        super(context, themeResId);
        //最多显示前六个主播
        for (int i = 0; i < list.size(); i++) {
            broadcasters.add(list.get(i));
            broadcasters.get(i).setFollowState(1);
            // The check runs after adding, so index 5 is still added: a list of ten yields six
            // entries, and a list of three yields three. The Broadcaster objects are the same
            // references as in the caller's list, so setting followState here marks them there
            // too.
            if (i >= 5) {
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            //跳过关注
            case R.id.tv_skip:
                // With no break here, skip stores the flag and then falls through into the close
                // cases, so it also dismisses.
                SharePreUtil.getInstance().putBoolean("is_show_follow", false);
            case R.id.iv_close_follow_list:

            case R.id.iv_close_follow_list2:

                dismiss();
                break;

            //立即关注
            case R.id.tv_immediately_follow:
                pendingCount = 0;
                SharePreUtil.getInstance().putBoolean("is_show_follow", false);
                //循环判断需要关注几个主播
                for (Broadcaster broadcaster : broadcasters) {
                    // The count is raised before each request is sent, so it equals the number of
                    // listed broadcasters once the loop ends; an entry sends state 1 if still
                    // selected and 0 if the user unselected it.
                    pendingCount++;
                    if (broadcaster.getFollowState() == 1) {
                        updateFollow(broadcaster.getUid(), 1);
                    } else {
                        updateFollow(broadcaster.getUid(), 0);
                    }
                }
                // Only true when the list is empty, since no reply will then arrive to dismiss the
                // dialog.
                if(pendingCount <= 0){
                    dismiss();;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because findViewById only finds views in
        // the inflated layout.
        setContentView(R.layout.layout_dialog_follow_list);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        this.listView = findViewById(R.id.lv_list);
        ImageView btnClose = findViewById(R.id.iv_close_follow_list);

        TextView btnSkipFollow = findViewById(R.id.tv_skip);

        TextView btnImmediatelyFollow = findViewById(R.id.tv_immediately_follow);

        btnSkipFollow.setOnClickListener(this);
        btnImmediatelyFollow.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        this.adapter = new ListDataAdapter<Broadcaster>(getContext(), broadcasters, R.layout.item_layout_of_list) {

            @Override
            public void convert(CommonViewHolder viewHolder, Broadcaster item, int position) {
                viewHolder.setText2(R.id.tv_nickname_of_list, item.getNickname());
                ImageView imageView = viewHolder.findView(R.id.iv_avatar_of_list);
                GlideUtils.loadIfNotEmpty(FollowDialog.this.getContext(),item.getPortrait(),imageView);
                //根据关注状态设置图标
                if (item.getFollowState() == 1) {
                    viewHolder.setImageResource2(R.id.iv_choice_is, R.drawable.icon_has_followed);
                } else {
                    viewHolder.setImageResource2(R.id.iv_choice_is, R.drawable.icon_not_followed);
                }
            }
        };
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 列表项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //没选中
                if (broadcasters.get(position).getFollowState() == 0) {
                    broadcasters.get(position).setFollowState(1);
                } else {//选中
                    broadcasters.get(position).setFollowState(0);
                }
                // Redraws the rows so convert swaps the icon to match the toggled state.
                adapter.notifyDataSetChanged();
            }
        });

    }

    //调用已关注接口
    private void updateFollow(String uid, int state) {
        ApiService.getInstance().updateUserState(uid, state, new ResponseCallback() {

            @Override
            public void onFailure(Map<String, ?> map) {
                Logger.log("关注失败" + pendingCount);
                //处理多个主播接口同时请求的问题
                pendingCount--;
                // Failures and successes are counted alike, so the dialog closes once every
                // request has answered, whatever the outcome; a failure hands an empty string to
                // the task.
                if(pendingCount<=0){
                    dismiss();
                    new RefreshMainTask()
                            .execute("");
                }
            }

            @Override
            public void onSuccess(String result) {
                Logger.log("关注成功" + pendingCount + result);
                //处理多个主播接口同时请求的问题
                pendingCount--;
                // Success passes the server reply to RefreshMainTask, whose refresh does not use
                // that value.
                if(pendingCount<=0){
                    dismiss();
                    new RefreshMainTask()
                            .execute(result);
                }
            }
        });

    }

    class RefreshMainTask extends AsyncTask<String, Integer, String> {

        // 可變長輸入參數，與AsyncTask.exucute()對應
        @Override
        protected String doInBackground(String... params) {

            // Does no work; returning the argument just lets onPostExecute run on the main thread
            // after the callback.
            return params[0];
        }

        // 在doInBackground()完成後於主執行緒執行
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //刷新界面
            MainActivity mainActivity = (MainActivity) AppManager.getInstance().getActivity(MainActivity.class);
            // MainActivity is looked up through AppManager and may be absent, in which case
            // nothing is refreshed.
            if (mainActivity != null) {
                mainActivity.resumeIndex();
            }
        }
    }
}
