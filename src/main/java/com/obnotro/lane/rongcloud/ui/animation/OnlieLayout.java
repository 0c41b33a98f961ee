/*
 * Shows a chat room online list inside an inflated panel. Header rows from setHeadList and user
 * rows are merged into the adapter by refresh. initUser, addOnline, removeOnline and setGag change
 * the user rows. Each user gets a numeric sort key from their role plus a time value, so
 * Collections.sort can reorder the list. Row taps, room id taps, closing and the user count all go
 * out through one OnOnlineClick listener.
 */
package com.obnotro.lane.rongcloud.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.chatroom.adapter.ChatRoomOnlineAdapter;
import com.obnotro.chatroom.model.ChatRoomUserModel;
import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.chatroom.utils.TimeUtil;
import com.obnotro.lane.R;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.utils.SharePreUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlieLayout extends LinearLayout {
    private Context context;
    private RecyclerView recyclerView;
    private ChatRoomOnlineAdapter adapter;
    private ImageView ivClose;
    private View view_bg;
    private List<ChatRoomUserModel> headList = new ArrayList<>();
    private List<ChatRoomUserModel> dataList = new ArrayList<>();

    public OnlieLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.dialog_chatroom_online, this);
        recyclerView = findViewById(R.id.recyclerView);
        view_bg = findViewById(R.id.view_bg);
        ivClose = findViewById(R.id.ivClose);
        // The callbacks read the listener at tap time, so setOnOnlineClick can be called after
        // construction.
        adapter = new ChatRoomOnlineAdapter(context, new ChatRoomOnlineAdapter.CallBack() {
            @Override
            public void onCilckRoomId() {
                if (onOnlineClick != null)
                    onOnlineClick.onClickRoomId();
            }

            @Override
            public void onClick(ChatRoomUserModel model) {
                if (onOnlineClick != null)
                    onOnlineClick.onClickUser(model);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        view_bg.setOnClickListener(onClickListener);
        ivClose.setOnClickListener(onClickListener);
    }

    // Room owner first, then users on the mic, then the current user, then everyone else
    private void sortAdd(ChatRoomUserModel model, int t) {
        // The owner matches either the bare user id or that id with the LiveKit prefix. The
        // context must be a ChatRoomActivity because of the on-mic check. With t = 1000, the owner
        // gets 2001000, an on-mic user 1901000, the current user 1801000 and anyone else 1000.
        if (model.getUid().equals(String.valueOf(ChatRoomActivity.chatRoomModel.getUserId())) ||
                model.getUid().equals(LiveKit.getUidprefix() + ChatRoomActivity.chatRoomModel.getUserId())) {
            model.setSort(2000000 + t);
        } else if (((ChatRoomActivity)context).isOnMic(model.getUid())){
            model.setSort(1900000 + t);
        } else if (model.getUid().equals(SharePreUtil.getInstance().getUserId())) {
            model.setSort(1800000 + t);
        } else {
            model.setSort(t);
        }
        dataList.add(model);
    }

    public void addOnline(ChatRoomUserModel model) {
        Log.d("zzz", "addOnline: " + model.getNickname());
        // A uid that is already listed is ignored, so repeated join events add no duplicates.
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getUid().equals(model.getUid())) {
                    return;
                }
            }
        }
        sortAdd(model, (int) (TimeUtil.GetDateTimeNowlong()/1000));
        refresh();
    }

    public void initUser(List<ChatRoomUserModel> list) {
        // Replaces every user without a duplicate check.
        dataList.clear();
        for (int i = 0; i < list.size(); i++) {
            sortAdd(list.get(i), (int) (TimeUtil.GetDateTimeNowlong()/1000));
        }
        refresh();

    }

    public void refresh() {
        // The order comes from ChatRoomUserModel's own comparison of these keys. The count sent to
        // the listener covers users only, not header rows.
        Collections.sort(dataList);
        if (onOnlineClick != null) {
            onOnlineClick.onLineCount(dataList.size());
        }
        adapter.clearData();
        adapter.aaddAllData(headList);
        // Header rows go first, and the adapter is told how many there are, so it can tell them
        // apart from the user rows after them.
        adapter.setCount(headList.size());
        adapter.aaddAllData(dataList);
        adapter.notifyDataSetChanged();
    }

    public void removeOnline(String unid) {
        // Only the first entry with that uid is removed. An unknown uid changes nothing but still
        // refreshes.
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getUid().equals(unid)) {
                    dataList.remove(i);
                    break;
                }
            }
        }
        refresh();
    }

    public void setGag(String user, boolean isge) {
        for (ChatRoomUserModel chatRoomMulticastVideoSpeekProto : dataList) {
            if (chatRoomMulticastVideoSpeekProto.getUid().equals(user)) {
                if (isge) {
                    // The matched user's key moves up or down by 1900000, so the user's place in
                    // the sorted list changes. Only the first match is changed.
                    chatRoomMulticastVideoSpeekProto.setSort(chatRoomMulticastVideoSpeekProto.getSort() + 1900000);
                } else {
                    chatRoomMulticastVideoSpeekProto.setSort(chatRoomMulticastVideoSpeekProto.getSort() - 1900000);
                }
                chatRoomMulticastVideoSpeekProto.setGag(isge);
                break;
            }
        }
        refresh();
    }

    public void setHeadList(List<ChatRoomUserModel> list) {
        headList.clear();
        // The header always ends with a uid "-1" row labelled yelivUser. The releaseAccompany row
        // and the given list come before it only when the list is non-empty. Changes appear only
        // on the next refresh.
        if (list != null && list.size() > 0) {
            headList.add(new ChatRoomUserModel("-1", context.getString(R.string.releaseAccompany), "", 0));
            headList.addAll(list);
        }
        headList.add(new ChatRoomUserModel("-1", context.getString(R.string.yelivUser), "", 0));
    }

    public interface OnOnlineClick {
        void onClickRoomId();

        void onClose();

        void onClickUser(ChatRoomUserModel model);

        void onLineCount(int count);

    }

    private OnOnlineClick onOnlineClick;

    public void setOnOnlineClick(OnOnlineClick onOnlineClick) {
        this.onOnlineClick = onOnlineClick;
    }

    public void setRoomId(String roomId) {
        adapter.setRoomId(roomId);
    }

    public OnlieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Shared by the background and the close icon. Field initializers run before the constructor
     * body, so this is already set when init attaches it.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onOnlineClick != null)
                onOnlineClick.onClose();
        }
    };


}
