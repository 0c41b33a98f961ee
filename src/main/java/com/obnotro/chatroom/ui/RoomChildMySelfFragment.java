/*
 * Shows the user's own chat room, or a create prompt, along with a list of followed rooms, all
 * from a single fetchMyRooms request. getChatRoomData opens a loading dialog and posts either the
 * raw response or an error text to uiHandler. doHandler parses MSG_MY_ROOM on the UI thread, fills
 * the own-room card from the first getMyRoom entry and gives getFollowRoom to the list adapter.
 * setState switches between the has-room and create views. A fetch starts from InitView, from
 * logic, from a top pull, and from onResume when ConstantUtil.myRoomsChanged is set.
 */
package com.obnotro.chatroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.model.MyRoomModel;
import com.obnotro.chatroom.utils.StartActivityHelper;
import com.obnotro.chatroom.utils.ToastUtils;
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
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的房间
 */
public class RoomChildMySelfFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    ListView list_view;
    SwipyRefreshLayout swipyRefreshLayout;
    LinearLayout ly_label;

    //我的房间内容
    RelativeLayout rl_content;
    /**
     * ll_has and ll_create are alternatives; setState keeps one shown and the other gone.
     */
    LinearLayout ll_title,ll_has,ll_create;

    private volatile boolean IS_REFRESH = true;
    /**
     * Replaced by the follow list on each successful response and handed to the adapter, so the
     * list item positions index this list.
     */
    private List<ChatRoomModel> data_list = new ArrayList<>();

    private ListDataAdapter<ChatRoomModel> adapter;
    /**
     * Message codes for uiHandler. MSG_ERR carries an error text and MSG_MY_ROOM carries the raw
     * response body.
     */
    protected static final int MSG_ERR = 10004;
    protected static final int MSG_MY_ROOM = 10008;
    ImageView myImage;
    TextView myTextName,tv_online,tv_max;
    /**
     * Set from the first own room in a response. It stays null until one arrives and is passed as
     * is to the ll_has and rl_content targets.
     */
    ChatRoomModel myChatRoomModel;

    @Override
    protected int LayoutId() {
        return R.layout.fragment_room_child_mine;
    }

    @Override
    public void onClick(View v) {
        // Clicks after detach are dropped. ll_create opens CreateRoomActivity without a room,
        // while ll_has opens it with myChatRoomModel.
        if(isAdded()){
            switch (v.getId()) {
                case R.id.ll_create:
                    startActivity(new Intent(getActivity(), CreateRoomActivity.class));
                    break;
                case R.id.ll_has:
                    StartActivityHelper.jumpActivity(getContext(), CreateRoomActivity.class, myChatRoomModel);
                    break;
                case R.id.rl_content:
                    StartActivityHelper.jumpActivity(getContext(), ChatRoomActivity.class, myChatRoomModel);
                    break;
            }
        }
    }

    @Override
    protected void initListener() {
        ll_create.setOnClickListener(this);
        ll_has.setOnClickListener(this);
        rl_content.setOnClickListener(this);
    }

    @Override
    protected void logic() {
        getChatRoomData();
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case MSG_ERR:
                // Every outcome closes the loading dialog that getChatRoomData opened.
                DialogUtil.dismissLoading();
                if(isAdded()) {
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                }
                break;
            case MSG_MY_ROOM:
                DialogUtil.dismissLoading();
                // A body that fails to parse gives null and shows the create view.
                MyRoomModel dataModel = JsonUtil.fromJson2((String) msg.obj, MyRoomModel.class);
                if(dataModel!=null) {
                    if (dataModel.getResult() == 0) {
                        // With result 0 and no own room, the has/create state is left as it was.
                        if (dataModel.getData().getMyRoom().size() > 0) {
                            // Only the first own room is shown on the card.
                            myChatRoomModel = dataModel.getData().getMyRoom().get(0);
                            GlideUtils.loadUrlSimple(dataModel.getData().getMyRoom().get(0).getThumbnail(), myImage);
                            myTextName.setText(dataModel.getData().getMyRoom().get(0).getRoomName());
                            LabelUtils.addLinearLabels(getContext(), ly_label, dataModel.getData().getMyRoom().get(0).getRoomLabel());
                            tv_online.setText(String.valueOf(dataModel.getData().getMyRoom().get(0).getOnlineUsers()));
                            tv_max.setText(String.valueOf(dataModel.getData().getMyRoom().get(0).getMax()));
                            setState(true);
                        }
                        // The follow list is applied only while attached; otherwise the section
                        // title is hidden.
                        if (dataModel.getData().getFollowRoom().size() > 0 && isAdded()) {
                            ll_title.setVisibility(View.VISIBLE);
                            data_list = dataModel.getData().getFollowRoom();
                            adapter.setData(data_list);
                        } else {
                            ll_title.setVisibility(View.GONE);
                        }

                    } else {
                        // A non-zero result code shows the create view.
                        setState(false);
                    }
                }else{
                    setState(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void InitView(View v, Bundle savedInstanceState) {
        list_view = v.findViewById(R.id.list_view);
        swipyRefreshLayout = v.findViewById(R.id.swipy_refreshlayout);
        rl_content = v.findViewById(R.id.rl_content);
        myImage = rl_content.findViewById(R.id.iv_avatar);
        ly_label = rl_content.findViewById(R.id.ly_label);
        tv_max = rl_content.findViewById(R.id.tv_max);
        tv_online = rl_content.findViewById(R.id.tv_online);
        myTextName = rl_content.findViewById(R.id.tv_name);
        ll_has = v.findViewById(R.id.ll_has);
        ll_create = v.findViewById(R.id.ll_create);
        ll_title = v.findViewById(R.id.ll_title);
        // Each row shows a followed room's thumbnail, name, online count, maximum size and labels.
        adapter = new ListDataAdapter<ChatRoomModel>(getActivity(), data_list, R.layout.room_child_item) {
            @Override
            public void convert(CommonViewHolder h, ChatRoomModel model, int position) {
                // 显示背景图
                ImageView iv_avatar = h.findView(R.id.iv_avatar);
                GlideUtils.loadUrlSimple(model.getThumbnail(), iv_avatar);

                // 显示直播间标题
                h.setText2(R.id.tv_name, model.getRoomName());

                // 显示在线人数
                h.setText2(R.id.tv_online, String.valueOf(model.getOnlineUsers()));

                // 显示直播间人数最大限制
                h.setText2(R.id.tv_max, String.valueOf(model.getMax()));

                // 显示标签
                LinearLayout mlayout = h.findView(R.id.ly_label);
                LabelUtils.addLinearLabels(RoomChildMySelfFragment.this.getContext(), mlayout, model.getRoomLabel());
            }
        };

        // 添加刷新监听
        swipyRefreshLayout.setOnRefreshListener(this);
        list_view.setAdapter(adapter);
        // 列表的点击事件
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatRoomModel model = data_list.get(position);

                StartActivityHelper.jumpActivity(getContext(), ChatRoomActivity.class, model);
            }
        });
        // InitView starts a fetch, and logic starts another.
        getChatRoomData();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only a top pull refetches. The spinner is stopped through post without waiting for the
        // response; the loading dialog covers the wait.
        if(direction== SwipyRefreshLayoutDirection.TOP){
            getChatRoomData();
        }

        swipyRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipyRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Both callbacks post to uiHandler. onFailure posts only while attached, because getString
     * needs the fragment's context.
     */
    public void getChatRoomData() {
        DialogUtil.showDefaultLoading(getActivity());
        ApiService.buildHeaders().fetchMyRooms(new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                Log.i("zz","onFailure: "+map);
                if(isAdded()) {
                    uiHandler.obtainMessage(MSG_ERR, getString(R.string.network_error)).sendToTarget();
                }
            }

            @Override
            public void onSuccess(String response) {
                Logger.logInfo("zzz","response_我的房间"+response);
                uiHandler.obtainMessage(MSG_MY_ROOM,response).sendToTarget();
            }
        });
    }

    // 设置状态，是否已经创建过房间
    void setState(boolean isHasRoom) {
        if (isHasRoom) {
           ll_has.setVisibility(View.VISIBLE);
            ll_create.setVisibility(View.GONE);
        } else {
            ll_has.setVisibility(View.GONE);
            ll_create.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shared flag. When it is set, refetch and clear it, so later resumes do not refetch until
        // it is set again.
        if(ConstantUtil.myRoomsChanged){
            getChatRoomData();
            ConstantUtil.myRoomsChanged = false;
        }
    }

}
