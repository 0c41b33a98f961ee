/*
 * Shows a chat-room user's profile from the ChatRoomUserModel, owner flag and HandlerDialog passed
 * to the constructor. UserInfoFragment_ViewBinding fills the view fields. InitView then writes the
 * texts and decides which gag and gift buttons are visible. Button clicks dismiss the dialog and
 * pass gift or gag actions to the HandlerDialog; the see button opens MemberInfoActivity. The host
 * must be ChatRoomActivity, because InitView casts getActivity() to it.
 */
package com.obnotro.chatroom.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.chatroom.model.ChatRoomUserModel;
import com.obnotro.chatroom.utils.ToastUtils;
import com.obnotro.chatroom.view.DialogUi;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.base.BaseDialogFragment;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.StaticUtil;

import java.util.Objects;

@SuppressLint("ValidFragment")
public class UserInfoFragment extends BaseDialogFragment {
    @BindView(R.id.txt_nickname)
    TextView txt_nickname;
    @BindView(R.id.txt_uid)
    TextView txt_uid;
    @BindView(R.id.view_room)
    ImageView view_avatar;
    @BindView(R.id.btn_gag)
    ImageView btn_gag;
    @BindView(R.id.btn_gag_off)
    ImageView btn_gag_off;
    @BindView(R.id.txt_node)
    TextView txt_node;
    @BindView(R.id.btn_gift)
    ImageView btn_gift;
    @BindView(R.id.tv_age)
    TextView tv_age;


    private ChatRoomUserModel userinfo;
    /**
     * Implemented by the host, which carries out the gift and gag actions chosen here.
     */
    private HandlerDialog handler;
    /**
     * Decides whether gag controls can appear at all.
     */
    private boolean isRoomOwner=false;


    /**
     * doHandler shows msg.obj as toast text, so that obj must be a String.
     */
    protected static final int MSG_ERR = 10004;


    public UserInfoFragment(ChatRoomUserModel userinfo,boolean isRoomOwner, HandlerDialog handler) {
        this.handler = handler;
        this.userinfo=userinfo;
        this.isRoomOwner=isRoomOwner;
    }

    @Override
    protected int LayoutId() {
        return R.layout.chatroom_dialog_userinfo;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void InitView(View view, Bundle savedInstanceState) {
        // A uid that contains "-" anywhere loses its first five characters. For example,
        // "abcd-123" is shown as "123". A dashed uid shorter than five characters throws
        // StringIndexOutOfBoundsException.
        if(userinfo.getUid().contains("-")){//带-的uid,截取第5位之后的id
            txt_uid.setText(String.valueOf(userinfo.getUid().substring(5)));
        }else{
            txt_uid.setText(String.valueOf(userinfo.getUid()));
        }

        txt_nickname.setText(userinfo.getNickname());
        // A null or empty portrait falls back to the launcher icon.
        if (!TextUtils.isEmpty(userinfo.getPortrait())){
            GlideUtils.loadUri(getActivity(),Uri.parse(userinfo.getPortrait()),view_avatar);
        }else{
            GlideUtils.loadResource(getActivity(),R.mipmap.ic_launcher,view_avatar);
        }
        txt_node.setText(userinfo.getIntro());

        // Sex "0" gets ♀ and any other value gets ♂. getAge() must parse as a long, or
        // Long.valueOf throws NumberFormatException.
        if (userinfo.getSex().equals("0")){
            tv_age.setText("♀"+ StaticUtil.getAge(Long.valueOf(userinfo.getAge())));
        }else {
            tv_age.setText("♂"+StaticUtil.getAge(Long.valueOf(userinfo.getAge())));
        }

        /**禁言**/
        if(isRoomOwner){//房主
            // An owner sees exactly one of the two buttons, ungag if the user is gagged and gag
            // otherwise. Other viewers see neither.
            if(userinfo.isGag()){//被禁言
                btn_gag_off.setVisibility(View.VISIBLE);
                btn_gag.setVisibility(View.GONE);
            }else{//不被禁言
                btn_gag_off.setVisibility(View.GONE);
                btn_gag.setVisibility(View.VISIBLE);
            }
        }else{//房客
            btn_gag_off.setVisibility(View.GONE);
            btn_gag.setVisibility(View.GONE);
        }


        /**在麦上的用户显示打赏按钮**/
        if(((ChatRoomActivity)Objects.requireNonNull(getActivity())).isOnMic(userinfo.getUid()) ){
            btn_gift.setVisibility(View.VISIBLE);
        }else{
            if(userinfo.getUid().contains("-")){
                String userAudioID = userinfo.getUid().substring(5);
                if(((ChatRoomActivity)getActivity()).isOnMic(userAudioID)){
                    btn_gift.setVisibility(View.VISIBLE);
                }else{
                    btn_gift.setVisibility(View.GONE);

                }
            }else{
                btn_gift.setVisibility(View.GONE);

            }




        }

    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            // Code 101 shows the success toast and closes the dialog.
            case 101:
                ToastUtils.showToast(Objects.requireNonNull(getActivity()), R.string.SetSucc);
                dismiss();
                break;
            case MSG_ERR:
                ToastUtils.showToast(getActivity(), (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.closeBtn, R.id.btn_gift, R.id.btn_gag, R.id.btn_gag_off,R.id.see})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see:
                Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
                // Passes the shown uid text, which is the stripped form for dashed uids.
                intent.putExtra("intend_data",txt_uid.getText().toString());
                // Sends the room model held in ChatRoomActivity's static field, not anything from
                // this dialog.
                intent.putExtra("com_framework_app_UI_2_UI_KEY_OBJECT",ChatRoomActivity.chatRoomModel);
                startActivity(intent);

                break;
            case R.id.closeBtn:
                dismiss();
                break;
            case R.id.btn_gift:
                // The dialog closes before the host is told, so the host's work runs after this
                // dialog is gone.
                dismiss();
                handler.sendGift(userinfo);
                break;
            case R.id.btn_gag:
                // Gagging asks for confirmation first. Ungagging at btn_gag_off acts at once.
                new DialogUi(getActivity()).showIosDDialog(new DialogUi.CallBack() {
                    @Override
                    public void callBack(String content) {
                        dismiss();
                        handler.sendGag(userinfo,true);
                    }
                }, 0, 0, R.string.Notice_gag);
                break;
            case R.id.btn_gag_off:
                dismiss();
                handler.sendGag(userinfo,false);
                break;

        }
    }

    @Override
    protected void logic() {

    }



    public interface HandlerDialog {
        void sendGift(ChatRoomUserModel user);

        void sendGag(ChatRoomUserModel user, boolean gag);

    }




}
