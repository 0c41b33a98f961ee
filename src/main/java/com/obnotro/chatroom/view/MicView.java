/*
 * A chat-room seat widget that inflates its own layout, shows an occupant's portrait and nickname,
 * and briefly scales up when touched. Callers fill the seat with upMic and clear it with downMic;
 * both keep the state flag and the stored user in step, while setState and setUser change only one
 * of them. startWave starts the wave view that the constructor configures.
 */
package com.obnotro.chatroom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnotro.chatroom.model.ChatRoomUserModel;
import com.obnotro.lane.R;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.SharePreUtil;

public class MicView extends LinearLayout implements View.OnTouchListener {
	private Context context;
	private WaterWaveView wwv_voic;
	private ImageView img_mic;
	private RelativeLayout view_mic;
	private TextView txt_nickname;
    private int state = 0;//0, 无人，1 有人
    private ChatRoomUserModel user=null;
	public MicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.zb_view_mic, this);
		img_mic = this.findViewById(R.id.img_mic);
		txt_nickname = this.findViewById(R.id.txt_nickname);
		wwv_voic = this.findViewById(R.id.wwv_voic);
		view_mic =  this.findViewById(R.id.view_mic);
		wwv_voic.setWaveInfo(10f, 1f, 1f, 5f, 30f, Color.WHITE);
		// The view is its own touch listener, so the press animation runs for any touch on the
		// seat.
		this.setOnTouchListener(this);
	}

	public void startWave() {
		wwv_voic.start();
	}

	/**
	 * Stores the user and marks the seat occupied before drawing, so getUser and getState already
	 * report the new occupant. The nickname colour depends on whether this is the current account.
	 */
	public void upMic(ChatRoomUserModel user) {
        setUser(user);
        state = 1;
		GlideUtils.loadOrDefault(getContext(), user.getPortrait(), img_mic);
		txt_nickname.setText(user.getNickname());
		String userId = SharePreUtil.getInstance().getUserId();
		// The locally stored id has no prefix, so the LiveKit prefix is added before the
		// comparison; with prefix "p" and stored id "42", only a user whose uid prints as "p42"
		// gets the self colour.
		String selfuid = LiveKit.getUidprefix() +userId;
		if (String.valueOf(user.getUid()).equals(selfuid)){
			txt_nickname.setTextColor(context.getResources().getColor(R.color.self_dark_blue));
		}else {
			txt_nickname.setTextColor(context.getResources().getColor(R.color.microphoneName));
		}
	}

	/**
	 * Undoes upMic: it drops the user, resets the flag, empties the portrait, restores the
	 * non-self colour and shows the empty-seat label.
	 */
	public void downMic() {
	    user = null;
        state = 0;
		GlideUtils.loadEmpty(img_mic);
		txt_nickname.setTextColor(context.getResources().getColor(R.color.microphoneName));
		txt_nickname.setText(R.string.livevedio_seat);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A press grows the seat to 1.2 times its size over 100 ms, and a release shrinks it back
		// over 500 ms.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view_mic.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).start();
			break;
		case MotionEvent.ACTION_UP:
			view_mic.animate().scaleX(1f).scaleY(1f).setDuration(500).start();
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

    public ChatRoomUserModel getUser() {
        return user;
    }

    public void setUser(ChatRoomUserModel user) {
        this.user = user;
    }
}
