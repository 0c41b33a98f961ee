/*
 * Shows one room's id, name, note, labels and follow state from the ChatRoomModel given to the
 * constructor, and lets the user follow or unfollow that room. A tap on the avatar chooses the
 * direction from the model's isFollow string and calls requestFollow. On success, requestFollow
 * updates isFollow and the icon on the UI thread, and when following it also sends a CARE_ROOM
 * RoomMessage through LiveKit. The complaints icon opens ComplaintsActitvity. The close views
 * reach onClick through RoomInfoFragment_ViewBinding.
 */
package com.obnotro.chatroom.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.rongcloud.ui.message.RoomMessage;
import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseDialogFragment;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.LabelUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

/**
 * The lint check is silenced because the model arrives through a constructor argument rather than
 * an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class RoomInfoFragment extends BaseDialogFragment {
    ImageView view_avatar,iv_complaints;
    TextView txt_roomname,txt_node,txt_roomid;
    LinearLayout txt_roomLabel;
    /**
     * requestFollow changes this object in place, so any other holder of the same instance sees
     * the new follow state.
     */
    private ChatRoomModel chatRoomModel;

    public RoomInfoFragment(ChatRoomModel chatRoomModel) {
        this.chatRoomModel=chatRoomModel;
    }

    @Override
    protected int LayoutId() {
        return R.layout.chatroom_dialog_roominfo;
    }

    @Override
    protected void initListener() {
        // Reads view_avatar, so it relies on InitView having assigned it first.
        view_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFollow is a string. Only "false" leads to a follow request; every other value,
                // "true" included, sends an unfollow. A null value throws NullPointerException.
                if (chatRoomModel.getIsFollow().equals("false")){
                    //true关注  去关注
                    requestFollow(true);
                }else {
                    //false取关  去取消关注
                    requestFollow(false);
                }

            }
        });

    }

    @Override
    protected void InitView(View view, Bundle savedInstanceState) {
        txt_roomid=view.findViewById(R.id.txt_roomid);
        txt_roomname=view.findViewById(R.id.txt_roomname);
        view_avatar=view.findViewById(R.id.view_room);
        txt_node=view.findViewById(R.id.txt_node);
        txt_roomLabel=view.findViewById(R.id.txt_roomLabel);
        iv_complaints=view.findViewById(R.id.iv_complaints);
        if (chatRoomModel!=null){
            txt_roomid.setText(String.valueOf(chatRoomModel.getRoomId()));
            txt_roomname.setText(chatRoomModel.getRoomName());
            // Only the exact string "true" shows the followed icon.
            if (chatRoomModel.getIsFollow().equals("true")){
                view_avatar.setImageResource(R.mipmap.cared);
            }else {
                view_avatar.setImageResource(R.mipmap.care);
            }
            txt_node.setText(chatRoomModel.getNote());
            LabelUtils.addLinearLabels(getContext(),txt_roomLabel,chatRoomModel.getRoomLabel());
        }


        iv_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ComplaintsActitvity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * closeView is bound here too, but the switch handles only closeBtn, so a tap on closeView
     * does nothing.
     */
    @OnClick({R.id.closeBtn, R.id.closeView})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                dismiss();
                break;
        }
    }

    @Override
    protected void logic() {

    }

    //关注
    public void requestFollow(Boolean follow) {
        DialogUtil.showDefaultLoading(getActivity());
        // The room id and the direction go to the server as strings, the direction as "true" or
        // "false".
        ApiService.getInstance().toggleFollow(String.valueOf(chatRoomModel.getRoomId()), String.valueOf(follow),new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> obj) {
                DialogUtil.dismissLoading();
            }
            @Override
            public void onSuccess(String result) {
                DialogUtil.dismissLoading();
                // The UI work runs through runOnUiThread, so it does not depend on which thread
                // delivers the callback. It is skipped once the dialog is detached.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (follow){
                                //发送提示
                                RoomMessage roomMessage = new RoomMessage("CARE_ROOM",getString(R.string.follow_succ));
                                LiveKit.sendMessage(roomMessage);

                                chatRoomModel.setIsFollow("true");
                            }else {
                                chatRoomModel.setIsFollow("false");
                            }
                            // The icon is chosen from the field just set. view_avatar is checked
                            // for null before use.
                            if (chatRoomModel.getIsFollow().equals("true")){
                                if (view_avatar!=null)
                                    view_avatar.setImageResource(R.mipmap.cared);
                            }else {
                                if (view_avatar!=null)
                                    view_avatar.setImageResource(R.mipmap.care);
                            }
                        }
                    });

                }

            }
        });
    }

    public interface HandlerDialog {
        void handleOk();

    }




}
