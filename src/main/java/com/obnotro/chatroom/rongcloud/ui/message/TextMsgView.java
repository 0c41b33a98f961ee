/*
 * Turns one chat message into a row view. The constructor inflates the text-message layout into
 * this view and caches its four child views, so it has to run before setContent. setContent then
 * fills them from a TextMessage: the sender's name and portrait, a badge picked by the message's
 * extra string, and the body text with emoji parsed.
 */
package com.obnotro.chatroom.rongcloud.ui.message;

import com.obnotro.chatroom.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.lane.rongcloud.ui.controller.EmojiManager;
import com.obnotro.lane.rongcloud.ui.message.BaseMsgView;
import com.obnotro.lane.utils.GlideUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class TextMsgView extends BaseMsgView {

    private TextView username;
    private ImageView img_portrait;
    private TextView msgText;
    private ImageView iv_auth;

    public TextMsgView(Context context) {
        super(context);

        //消息内容
        View msgView = LayoutInflater.from(getContext()).inflate(R.layout.rc_item_tex_msg, this);
        username = msgView.findViewById(R.id.tv_gift_content);
        msgText = msgView.findViewById(R.id.msg_text);
        img_portrait =  msgView.findViewById(R.id.img_portrait);
        iv_auth= msgView.findViewById(R.id.iv_auth);
    }

    @Override
    public void setContent(MessageContent content) {
        // The cast throws ClassCastException if any other content type is passed, so only text
        // messages may reach this view.
        TextMessage msg = (TextMessage) content;
        //页面布局
        if (msg.getUserInfo() != null && msg.getUserInfo().getName() != null) {
            username.setText(msg.getUserInfo().getName());
            // The portrait is loaded only when a name exists; in the else branch the image view is
            // left as it was.
            GlideUtils.loadUri(getContext(), msg.getUserInfo().getPortraitUri(), img_portrait);
        } else {
            username.setText("null");
        }

        // The extra string picks the badge: "3", "4" and "2" each show a different icon. Any other
        // value, including an empty or null extra, hides the badge with GONE.
        if(!TextUtils.isEmpty(msg.getExtra())){
            if (msg.getExtra().equals("3")) {
                iv_auth.setBackgroundResource(R.mipmap.chat_ic_talker);
                iv_auth.setVisibility(VISIBLE);
            } else if (msg.getExtra().equals("4")) {
                iv_auth.setBackgroundResource(R.mipmap.chat_ic_stream);
                iv_auth.setVisibility(VISIBLE);
            } else if (msg.getExtra().equals("2")) {
                iv_auth.setBackgroundResource(R.mipmap.ic_chatting_player);
                iv_auth.setVisibility(VISIBLE);
            } else {
                iv_auth.setVisibility(GONE);
            }
        }else{
            iv_auth.setVisibility(GONE);
        }

        //消息内容
        msgText.setText(EmojiManager.parse(msg.getContent(), msgText.getTextSize()));
    }
}
