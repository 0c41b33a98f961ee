/*
 * Asks whether to continue or stay, with the message chosen by whether the "type" extra is
 * non-empty. Continue first tells a running ChatRoomActivity, found through AppManager, to
 * sendExitRoom(false), then runs the callback, but only when a callback was registered through
 * ViewHolder.setCallBack. Both buttons close the activity. The callback sits in a static field, so
 * every instance shares it and it stays until replaced.
 */
package com.obnotro.chatroom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnotro.lane.R;
import com.obnotro.lane.utils.AppManager;

public class RoomDialogActivity extends Activity {
    /**
     * Intent extra key; any non-empty value selects the force-return message.
     */
    public static final String Type="type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_dialog);
        String type = getIntent().getStringExtra(Type);
        if(!TextUtils.isEmpty(type)){
            ((TextView)findViewById(R.id.content)).setText(
                    getString(R.string.you_have_already_been_in_force_return_to_lobby));
        }else{
            ((TextView)findViewById(R.id.content)).setText(
                    getString(R.string.you_are_already_in_the_live));
        }
        findViewById(R.id.continue_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no registered callback, continue only closes the activity, the same as
                // stay.
                if(callBack != null) {
                    Activity activity = AppManager.getInstance().getActivity(ChatRoomActivity.class);
                    if (activity != null) {
                        ((ChatRoomActivity) activity).sendExitRoom(false);
                    }
                    callBack.callback();
                }
                finish();
            }
        });

        findViewById(R.id.stay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //留下
                finish();
            }
        });
    }

    public static class ViewHolder {
        /**
         * Must be called before continue is pressed; the last callback set replaces any earlier
         * one.
         */
        public static void setCallBack(CallBack back){
            callBack = back;
        }

        public interface CallBack {
            void callback();
        }
    }

    private static ViewHolder.CallBack callBack;



}
