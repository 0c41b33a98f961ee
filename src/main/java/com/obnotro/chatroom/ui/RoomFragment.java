/*
 * Lists chat rooms in a ListView whose rows come from data_list through a ListDataAdapter,
 * fetching pages with ApiService. getData is the only fetch path: logic() calls it on first load,
 * and onRefresh and onResume set pageIndex and isRefresh before calling it. A successful callback
 * parses the JSON into CommonParseListModel, clears data_list when isRefresh is true, appends the
 * rows, and posts HAND_CODE_OK through uiHandler. doHandler answers that code by notifying the
 * adapter. Tapping a row opens ChatRoomActivity with that row's model.
 */
package com.obnotro.chatroom.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.model.CommonParseListModel;
import com.obnotro.chatroom.utils.StartActivityHelper;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.CommonViewHolder;
import com.obnotro.lane.adapter.ListDataAdapter;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.utils.ConstantUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.LabelUtils;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Room list page. A pull from the top reloads from page 0 and replaces the rows. A pull from the
 * bottom requests the next page and appends it. Each request asks for pageSize (20) rooms.
 */
public class RoomFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    /**
     * Sent by getData after data_list changes. doHandler turns it into a list redraw. MSG_ERR is
     * accepted there but does nothing.
     */
    protected static final int HAND_CODE_OK = 10001;
    protected static final int MSG_ERR = 10004;

    SwipyRefreshLayout swipyRefreshLayout;
    ListView list_view;
    private ListDataAdapter<ChatRoomModel> adapter;
    /**
     * Shared by the adapter and the click listener, so click positions index straight into it. Any
     * change must be followed by notifyDataSetChanged.
     */
    private List<ChatRoomModel> data_list = new ArrayList();
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Written before each getData call and read later in the network callback. true means the next
     * successful page replaces the rows instead of being appended.
     */
    private volatile boolean isRefresh = true;



    @Override
    protected int LayoutId() {
        return 2131492989;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void InitView(View view, Bundle savedInstanceState) {
        swipyRefreshLayout = view.findViewById(R.id.swipyRefreshLayout);
        list_view=view.findViewById(R.id.list_view);

        // Binds one room per row. Cells are reused, so every view is set again on each bind.
        adapter = new ListDataAdapter<ChatRoomModel>(getActivity(), data_list,R.layout.familygroup_page_child_item) {
            @Override
            public void convert(CommonViewHolder holder, ChatRoomModel item, final int position) {
                GlideUtils.loadUrl(item.getThumbnail(), (ImageView) holder.findView(R.id.view_room));
                holder.setText2(R.id.txt_roomname, item.getRoomName());
                // tag0 shows the current online count and tag1 shows the room's maximum.
                holder.setText2(R.id.txt_tag0, String.valueOf(item.getOnlineUsers()));
                holder.setText2(R.id.txt_tag1, String.valueOf(item.getMax()));
                LinearLayout roomLabelLayout = holder.findView(R.id.roomLabelLayout);
                LabelUtils.addLinearLabels(RoomFragment.this.getContext(),roomLabelLayout, item.getRoomLabel());

                ImageView micAnim = holder.findView(R.id.view_mic);
                micAnim.setImageResource(R.drawable.voice);
                // The cast requires R.drawable.voice to be an animation-list, or it throws
                // ClassCastException.
                AnimationDrawable anim = (AnimationDrawable)micAnim.getDrawable();
                //启动动画
                if(item.getOnlineUsers() > 1){//房间有两个人以上是启动动画
                    anim.start();
                }

            }
        };

       //设置下拉刷新和上拉加载的shiyong
        swipyRefreshLayout.setOnRefreshListener(this);

        list_view.setAdapter(adapter);
        //条目点击事件
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps one-to-one onto data_list because the list has no header rows.
                ChatRoomModel model = data_list.get(position);
                StartActivityHelper.jumpActivity(getActivity(), ChatRoomActivity.class,model);
            }
        });

    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case MSG_ERR:break;
            case HAND_CODE_OK:
                // The message may arrive after the fragment has left its activity. In that case
                // the redraw is skipped, but data_list keeps the new rows.
                if(isAdded()){
                    adapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows a loading dialog that both callbacks dismiss. A failure leaves the list untouched. So
     * does a success with a nonzero result or an empty data list, even on a top pull. For example,
     * a reload that returns zero rooms keeps the old rows on screen.
     */
    public void getData() {
        DialogUtil.showDefaultLoading(getActivity());
        ApiService.getInstance().fetchPagedItems(pageIndex, pageSize, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> obj) {
                DialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                DialogUtil.dismissLoading();
                // The anonymous TypeToken subclass keeps the generic argument, so the JSON parser
                // can build ChatRoomModel elements rather than untyped maps.
                Type type = new TypeToken<CommonParseListModel<ChatRoomModel>>() {}.getType();
                CommonParseListModel<ChatRoomModel> resModel = JsonUtil.fromJsonType(result,type);
                if (resModel != null) {
                    if (resModel.result==0){
                        if (resModel.data.size()>0){
                            if (isRefresh){
                                data_list.clear();
                            }
                            data_list.addAll(resModel.data);
                            // The redraw goes through the handler rather than being called
                            // directly from the callback.
                            uiHandler.obtainMessage(HAND_CODE_OK).sendToTarget();
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void logic() {
        //第一次加载数据
        getData();

    }

    //下拉刷新和上拉加载时调用此方法
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

        // Example: after two bottom pulls pageIndex is 2. A top pull sets it back to 0 and asks
        // for rows 0 to 19.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            isRefresh = true;
            pageIndex=0;
            getData();
        } else {
            // pageIndex advances before the request and stays advanced whatever comes back, so the
            // next bottom pull asks for the page after this one.
            pageIndex++;
            isRefresh = false;
            getData();

        }
        // The swipe spinner is cleared as soon as the request starts; the loading dialog covers
        // the wait. Posting it queues the call on the layout's message queue.
        swipyRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipyRefreshLayout.setRefreshing(false);
            }
        });

    }

    //标志位被置位时重新加载数据
    @Override
    public void onResume() {
        super.onResume();
        // One-shot flag: it is cleared after one reload. The reload starts again from page 0 and
        // replaces the rows, as a pull from the top does.
        if (ConstantUtil.roomsChanged){
            isRefresh = true;
            pageIndex=0;
            getData();
            // The flag is cleared once the request is started, not when it succeeds.
            ConstantUtil.roomsChanged=false;
        }

    }
}
