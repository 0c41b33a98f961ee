/*
 * Connects a ChatActivity to its chat layout. The constructor finds each required view by id and
 * writes it into the matching activity field. It installs a debouncing click listener on each
 * clickable view: the back key calls backPressEvent, and every other clickable view calls
 * btnClickListener with the clicked view, which must tell them apart by that view. Each clickable
 * view is also kept in a private field so that unbind can detach its listener. unbind may run only
 * once. It drops the target reference, nulls all bound activity fields, then removes and drops the
 * stored listeners.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;
import com.obnotro.lane.view.ShapeTextView;
import com.obnotro.lane.view.SwipyRefreshLayout;

public class ChatActivity_ViewBinding implements Unbinder {
    private ChatActivity target;

    /**
     * These views are held only for unbind; each one is set once in the constructor and nulled
     * after its listener is removed.
     */
    private View backKeyView;
    private View nicknameView;
    private View sendMessageEditView;
    private View userImageView;
    private View giftBottomLayoutView;
    private View videoChatBtnView;
    private View giftBtnView;
    private View sendBtnView;
    private View quickReplyBtnView;
    private View chattingModeBtnView;
    private View addBtnView;
    private View cameraBtnView;

    /**
     * Every lookup is a required one, so a layout that lacks any of these ids makes the
     * constructor throw, with the description string naming the field or method involved.
     */
    public ChatActivity_ViewBinding(final ChatActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView returns a plain View, and castView checks its type before it is stored,
        // so one lookup serves both the field and the listener.
        view = Utils.findRequiredView(source, R.id.back_key, "field 'topBarBackImg' and method 'backPressEvent'");
        target.topBarBackImg = Utils.castView(view, R.id.back_key, "field 'topBarBackImg'", ImageView.class);
        backKeyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Only the back key has its own handler, and that handler takes no view argument.
                target.backPressEvent();
            }
        });
        // Views that have no click handler are found and typed in a single call.
        target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", RecyclerView.class);
        // From here on, every clickable view routes to btnClickListener with itself as the
        // argument, including text views and images.
        view = Utils.findRequiredView(source, R.id.txt_nickname, "field 'txt_nickname' and method 'btnClickListener'");
        target.txt_nickname = Utils.castView(view, R.id.txt_nickname, "field 'txt_nickname'", TextView.class);
        nicknameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
        // The message input also gets a click listener, so taps on it reach btnClickListener as
        // well.
        view = Utils.findRequiredView(source, R.id.et_sendmessage, "field 'etSendmessage' and method 'btnClickListener'");
        target.etSendmessage = Utils.castView(view, R.id.et_sendmessage, "field 'etSendmessage'", EditText.class);
        sendMessageEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_user, "field 'img_user' and method 'btnClickListener'");
        target.img_user = Utils.castView(view, R.id.img_user, "field 'img_user'", ImageView.class);
        userImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
        // The following views are display or container views that the activity uses directly; they
        // get no listeners here.
        target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
        target.toolbox_pagers_face = Utils.findRequiredViewAsType(source, R.id.toolbox_pagers_face, "field 'toolbox_pagers_face'", ViewPager.class);
        target.face_dots_container = Utils.findRequiredViewAsType(source, R.id.face_dots_container, "field 'face_dots_container'", LinearLayout.class);
        target.banlanceTv = Utils.findRequiredViewAsType(source, R.id.banlance_tv, "field 'banlanceTv'", TextView.class);
        target.giftChargeTv = Utils.findRequiredViewAsType(source, R.id.gift_charge_tv, "field 'giftChargeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.grift_bottom_layout, "field 'giftbottomLayout' and method 'btnClickListener'");
        target.giftbottomLayout = Utils.castView(view, R.id.grift_bottom_layout, "field 'giftbottomLayout'", RelativeLayout.class);
        giftBottomLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
        target.giftWrapLayout = Utils.findRequiredViewAsType(source, R.id.gift_wrap_layout, "field 'giftWrapLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.video_chat_btn, "field 'videoChatBtn' and method 'btnClickListener'");
        target.videoChatBtn = Utils.castView(view, R.id.video_chat_btn, "field 'videoChatBtn'", ImageView.class);
        videoChatBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.gift_btn, "field 'giftBtn' and method 'btnClickListener'");
        target.giftBtn = Utils.castView(view, R.id.gift_btn, "field 'giftBtn'", ImageView.class);
        giftBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
        target.img_package = Utils.findRequiredViewAsType(source, R.id.img_package, "field 'img_package'", ImageView.class);
        target.iv_room = Utils.findRequiredViewAsType(source, R.id.iv_room, "field 'iv_room'", ImageView.class);
        target.rv_chat_quick_reply = Utils.findRequiredViewAsType(source, R.id.rv_chat_quick_reply, "field 'rv_chat_quick_reply'", RecyclerView.class);
        target.tvQuick = Utils.findRequiredViewAsType(source, R.id.tvQuick, "field 'tvQuick'", ShapeTextView.class);
        view = Utils.findRequiredView(source, R.id.send_btn, "field 'sendBtn' and method 'btnClickListener'");
        target.sendBtn = Utils.castView(view, R.id.send_btn, "field 'sendBtn'", ImageView.class);
        sendBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
        // Holds the view with id recharge_btn. It has no activity field; only its listener is
        // bound.
        view = Utils.findRequiredView(source, R.id.recharge_btn, "method 'btnClickListener'");
        quickReplyBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
        // The chatting-mode, add and camera buttons also have no activity field; btnClickListener
        // receives them only as its argument.
        view = Utils.findRequiredView(source, R.id.chatting_mode_btn, "method 'btnClickListener'");
        chattingModeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_btn, "method 'btnClickListener'");
        addBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_btn, "method 'btnClickListener'");
        cameraBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClickListener(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChatActivity target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled in the order they were bound. Views with no activity field, such as
        // recharge_btn, do not appear in this list.
        target.topBarBackImg = null;
        target.swipeTarget = null;
        target.txt_nickname = null;
        target.etSendmessage = null;
        target.img_user = null;
        target.swipyRefreshLayout = null;
        target.toolbox_pagers_face = null;
        target.face_dots_container = null;
        target.banlanceTv = null;
        target.giftChargeTv = null;
        target.giftbottomLayout = null;
        target.bottomLayout = null;
        target.giftWrapLayout = null;
        target.videoChatBtn = null;
        target.giftBtn = null;
        target.img_package = null;
        target.iv_room = null;
        target.rv_chat_quick_reply = null;
        target.tvQuick = null;
        target.sendBtn = null;

        // Listeners are detached through the stored views, which remain reachable here even though
        // the activity fields are already null.
        backKeyView.setOnClickListener(null);
        backKeyView = null;
        nicknameView.setOnClickListener(null);
        nicknameView = null;
        sendMessageEditView.setOnClickListener(null);
        sendMessageEditView = null;
        userImageView.setOnClickListener(null);
        userImageView = null;
        giftBottomLayoutView.setOnClickListener(null);
        giftBottomLayoutView = null;
        videoChatBtnView.setOnClickListener(null);
        videoChatBtnView = null;
        giftBtnView.setOnClickListener(null);
        giftBtnView = null;
        sendBtnView.setOnClickListener(null);
        sendBtnView = null;
        quickReplyBtnView.setOnClickListener(null);
        quickReplyBtnView = null;
        chattingModeBtnView.setOnClickListener(null);
        chattingModeBtnView = null;
        addBtnView.setOnClickListener(null);
        addBtnView = null;
        cameraBtnView.setOnClickListener(null);
        cameraBtnView = null;
    }
}
