/*
 * Lets the user fill in a room's name, labels and note and sends them to the server, either
 * creating a new room or updating one passed in when the screen opens. initUIandEvent picks the
 * mode once. The row clicks open an EditFragment or the label dialog, and their callbacks write
 * into the active model and show the value in the matching view. createRoom checks the name, shows
 * a loading dialog and calls ApiService. Each reply is parsed into CommonModel and posted to
 * uiHandler, where doHandler shows a toast and, on success, raises the ConstantUtil change flags
 * and closes the screen.
 */
package com.obnotro.chatroom.ui;

import com.obnotro.chatroom.R;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.chatroom.dialog.PubDialog;
import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.model.CommonModel;
import com.obnotro.chatroom.utils.StartActivityHelper;
import com.obnotro.chatroom.utils.ToastUtils;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.utils.ConstantUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.LabelUtils;
import com.obnotro.lane.utils.Logger;
import com.obnotro.web.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * Serves both to create a room and to edit one. Exactly one of chatRoomModel and editRoomModel is
 * non-null, decided once in initUIandEvent, and every handler picks its target by checking
 * chatRoomModel first.
 */
public class CreateRoomActivity extends BaseActivity {


    /**
     * Shows the current name and is what createRoom checks; createRoom sets an error on it when it
     * is empty, and saving a name clears that error.
     */
    @BindView(R.id.txt_roomName)
    TextView txt_roomName;
    @BindView(R.id.txt_node)
    TextView txt_node;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.txt_roomLabel)
    LinearLayout txt_roomLabel;
    @BindView(R.id.btn_create)
    TextView btn_create;


    /**
     * Receives every edit in create mode; stays null in edit mode.
     */
    ChatRoomModel chatRoomModel;

    /**
     * The room received through StartActivityHelper when editing; its roomId is what updateRoom
     * sends. Null in create mode.
     */
    ChatRoomModel editRoomModel;

    /**
     * Keeps the create request from being sent twice: cleared when a request starts, set again
     * unless the room was created.
     */
    private boolean canSubmit=true;//防止点击太快

    /**
     * Holds the most recently opened input dialog; each click on the name or note row replaces it.
     */
    EditFragment editFragment;

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_create_room;
    }

    @Override
    protected void initUIandEvent() {
        // A serializable extra means edit mode, so the views are prefilled from that room and the
        // title switches to the edit text. Without it a blank ChatRoomModel is made for a new
        // room.
        if (StartActivityHelper.getTransactionSerializable_1(this)!=null){
            editRoomModel=(ChatRoomModel)StartActivityHelper.getTransactionSerializable_1(this);
            txt_roomName.setText(editRoomModel.getRoomName());
            LabelUtils.addLinearLabels(this,txt_roomLabel,editRoomModel.getRoomLabel());
            txt_node.setText(editRoomModel.getNote());
            tv_title.setText(getString(R.string.editText));
        }else {
            chatRoomModel =new ChatRoomModel();
        }

    }

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    protected void initEvent() {

    }


    @OnClick({R.id.btn_back,R.id.btn_create,R.id.ll_label,R.id.ll_roomName,R.id.ll_note})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_label:
                // The dialog starts from the active model's current label string, and the choice
                // comes back through labelHandler.
                LabelUtils.showLabelDialog(this,chatRoomModel!=null?chatRoomModel.getRoomLabel():editRoomModel.getRoomLabel(),labelHandler);
                break;
            case R.id.ll_roomName:
                String roomName=chatRoomModel!=null?chatRoomModel.getRoomName():editRoomModel.getRoomName();
                // Name input with one line and allowEmpty false, so EditFragment refuses to save
                // an empty name.
                editFragment = new EditFragment(getString(R.string.roomName), 1, roomName, false, new EditFragment.Hander() {
                    @Override
                    public void onSave(String text) {
                        if (chatRoomModel!=null){
                            chatRoomModel.setRoomName(text);
                        }else {
                            editRoomModel.setRoomName(text);
                        }
                        txt_roomName.setText(text);
                        // Removes the error that createRoom set when the name was missing.
                        txt_roomName.setError(null);
                    }
                });
                editFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.ll_note:
                String note=chatRoomModel!=null?chatRoomModel.getNote():editRoomModel.getNote();
                editFragment = new EditFragment(getString(R.string.enternode), 3, note, true, new EditFragment.Hander() {
                    @Override
                    public void onSave(String text) {
                        if (chatRoomModel!=null){
                            chatRoomModel.setNote(text);
                        }else {
                            editRoomModel.setNote(text);
                        }
                        txt_node.setText(text);
                    }
                });
                editFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.btn_create:
                createRoom();
                break;
                default:
                    break;
        }
    }

    private void createRoom(){
        // The check reads the shown name, not the model. In edit mode the view starts from the
        // room's name, so it starts empty only in create mode.
        if (TextUtils.isEmpty(txt_roomName.getText().toString())){
            txt_roomName.setError(getString(R.string.editName));
            return;
        }
        //调用接口
        if (canSubmit) {
            // Shown only when a request may be sent. The edit branch never changes canSubmit, so
            // in edit mode the dialog is shown on every tap.
            DialogUtil.showLoading(this);
        }
        if (editRoomModel!=null){
            // Sends the edited room's fields with its numeric id as a string; each reply dismisses
            // the loading dialog first.
            ApiService.buildHeaders()
                    .updateRoom(String.valueOf(editRoomModel.getRoomId()),editRoomModel.getRoomName(),editRoomModel.getRoomLabel(),editRoomModel.getNote(), new ResponseCallback() {

                        @Override
                        public void onFailure(Map<String, ?> map) {
                            DialogUtil.dismissLoading();
                        }

                        @Override
                        public void onSuccess(String data) {
                            DialogUtil.dismissLoading();
                            // Null data or an unparsable body ends here with no message. Result 0
                            // posts success (101), and any other result posts the server's message
                            // under MSG_ERR.
                            if (data != null) {
                                CommonModel model = JsonUtil.fromJson2(data, CommonModel.class);
                                if (model != null) {
                                    if (model.result==0){
                                        uiHandler.obtainMessage(101).sendToTarget();
                                    }else {
                                        uiHandler.obtainMessage(MSG_ERR,model.message).sendToTarget();
                                    }
                                }

                            }
                        }
                    });
        }else {
            if (canSubmit) {
                // Cleared before the call, so a second tap while the request is in flight skips
                // this whole branch.
                canSubmit=false;
                ApiService.buildHeaders()
                        .createRoom(chatRoomModel.getRoomName(),chatRoomModel.getRoomLabel(),chatRoomModel.getNote(), new ResponseCallback() {
                            @Override
                            public void onFailure(Map<String, ?> map) {
                                // Re-enabled so the user can retry after a failed
                                // request.
                                canSubmit=true;

                                DialogUtil.dismissLoading();
                                Log.e("dev", "onFailure: " + map.toString());
                                Logger.log("devlog", map.toString());
                            }

                            @Override
                            public void onSuccess(String data) {
                                DialogUtil.dismissLoading();
                                // Set back to true first, then cleared again on result 0. After a
                                // successful create no further request is sent before the screen
                                // finishes, while every other outcome allows a retry.
                                canSubmit=true;
                                if (data != null) {
                                    CommonModel model = JsonUtil.fromJson2(data, CommonModel.class);
                                    if (model != null) {
                                        if (model.result==0){
                                            canSubmit=false;
                                            uiHandler.obtainMessage(101).sendToTarget();
                                        }else {
                                            uiHandler.obtainMessage(MSG_ERR,model.message).sendToTarget();
                                        }
                                    }

                                }
                            }
                        });
            }
        }

    }


    /**
     * Receives the label dialog's result: handleOk for a single index and handleOkS for the list
     * of selected indices.
     */
    PubDialog.HandlerDialog labelHandler = new PubDialog.HandlerDialog() {

        @Override
        public void handleOk(int index) {
            // Index -1 empties the labels, and only the create-mode model is changed here. Other
            // indices do nothing.
            if (index==-1){//清空标签
                if (chatRoomModel !=null){
                    chatRoomModel.setRoomLabel("");
                    LabelUtils.addLinearLabels(CreateRoomActivity.this,txt_roomLabel,"");
                }
            }
        }

        @Override
        public void handleOkS(List<Integer> idx) {
            // Each selected index picks an entry of R.array.labels. With titles A, B, C, indices
            // [0, 2] build "A,C," and the trailing comma is cut to give "A,C". An empty selection
            // gives "", which skips the trim and sets the label to "".
            String[] titles = getResources().getStringArray(R.array.labels);
            String joinedLabels = "";
            for (Integer i : idx) {
                joinedLabels += titles[i] + ",";
            }
            //把最后的逗号去掉
            if (joinedLabels.contains(",")) {
                joinedLabels = joinedLabels.substring(0, joinedLabels.length() - 1);
            }

            if (chatRoomModel!=null){
                chatRoomModel.setRoomLabel(joinedLabels);
            }else {
                editRoomModel.setRoomLabel(joinedLabels);
            }

            LabelUtils.addLinearLabels(CreateRoomActivity.this,txt_roomLabel,joinedLabels);
        }

    };

    /**
     * Error message code; its obj carries the server's message text, shown as a toast.
     */
    protected static final int MSG_ERR = 10004;

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {

            // Success of either create or update shows a toast, raises the shared flags
            // roomsChanged and myRoomsChanged, then closes the screen.
            case 101:
                ToastUtils.showToast(this,R.string.succ);
                ConstantUtil.roomsChanged=true;
                ConstantUtil.myRoomsChanged=true;
                finish();
                break;

            case MSG_ERR:
                ToastUtils.showToast(this,(String) msg.obj);
                break;

        }
    }
}
