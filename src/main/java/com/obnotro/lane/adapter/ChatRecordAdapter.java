/*
 * Renders a list of ChatRecord items in a RecyclerView as received or sent chat rows, using each
 * record's chat type as the row type. onBindViewHolder first resets the recycled holder. It then
 * branches on the record's extra string: empty, the notice tag, the robot tag, or JSON parsed into
 * an ExtraEntity whose message type selects text, room link, image, gift, notice or video display.
 * Sent rows finish in bindSelfMessage, which also drives the send-state icon and keeps its spin
 * animator in the icon's tag. Time headers compare each record with the one before it, and image,
 * video and resend clicks go by position to an optional OnItemActionListener.
 */
package com.obnotro.lane.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.chatroom.ui.RoomDialogActivity;
import com.obnotro.chatroom.utils.StartActivityHelper;
import com.obnotro.lane.entity.ChatRecord;
import com.obnotro.lane.entity.ExtraEntity;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.StaticUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * 聊天记录适配器
 * ================================================
 */

public class ChatRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read through get and size only and never modified here; the constructor and setRecords
     * replace it with the caller's list.
     */
    private List<ChatRecord> records = new ArrayList<>();
    private Context context;
    /**
     * May be null; every click handler below checks it before forwarding the position.
     */
    private OnItemActionListener listener;
    /**
     * Built once from the context in the constructor and reused for every holder that
     * onCreateViewHolder inflates.
     */
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list reference rather than copying it, so items the caller adds appear
     * once the adapter is notified.
     */
    public ChatRecordAdapter(Context context, List<ChatRecord> records) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    @Override
    public int getItemViewType(int position) {
        // The record's chat type becomes the view type unchanged, so onCreateViewHolder receives
        // that same number.
        return this.records.get(position).getChatType();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Chat type 0 selects the received layout and ReceivedViewHolder, and chat type 1 selects
        // the sent layout and SentViewHolder.
        if (viewType == 0) {
            View view = inflater.inflate(2131493109, parent, false);
            holder = new ReceivedViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(2131493110, parent, false);
            holder = new SentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Records are read by adapter position, so the time header helpers rely on position - 1
        // being the previous message in the list.
        ChatRecord model = records.get(position);
        if (holder instanceof SentViewHolder) {
            //发送消息
            SentViewHolder sHolder = (SentViewHolder) holder;
            // Holders are recycled, so the reset must run first; otherwise visibility, click
            // listeners, underline and a running spinner from the previously bound record would
            // carry over to this row.
            resetSelfHolder(sHolder);
            String s = model.getExtra();
            if (TextUtils.isEmpty(s)) {
                // No extra means a plain sent text; bindSelfMessage still draws the time header
                // and the send-state icon.
                bindSelfMessage(sHolder, position);
            } else {
                Logger.logInfo("msgExtra", s);
                // The notice tag shows the formatted time and the message in noticeText with the
                // bubble hidden, instead of a normal bubble.
                if ("tag_chat_msg".equals(s)) {
                    sHolder.bubbleLayout.setVisibility(View.GONE);
                    sHolder.timeText.setVisibility(View.VISIBLE);
                    sHolder.noticeText.setVisibility(View.VISIBLE);
                    sHolder.timeText.setText(StaticUtil.formatMessageTime(context, model.getLtime()));
                    sHolder.noticeText.setText(model.getMessage());
                } else {
                    // The parse result is used directly here, so any extra other than
                    // "tag_chat_msg" must parse to a non-null ExtraEntity. A gift (type 8)
                    // reveals the gift views first.
                    if (JsonUtil.fromJson2(s, ExtraEntity.class).getMessageType() == 8) {
                        // Gift views are made visible here; in bindSelfMessage, case 8 then hides
                        // giftText again and loads the gift image.
                        sHolder.giftText.setVisibility(View.VISIBLE);
                        sHolder.giftImage.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every non-empty extra, after the branch above has set up the notice or
                // gift views.
                bindSelfMessage(sHolder, position);
            }
        } else if (holder instanceof ReceivedViewHolder) {
            Logger.logInfo("entity 接收", model.toString());
            //接收消息
            ReceivedViewHolder rHolder = (ReceivedViewHolder) holder;
            // Clears state left by the last record shown in this holder; the media views are not
            // part of that reset and are hidden in the JSON branch below.
            resetOtherHolder(rHolder);
            String extra = model.getExtra();
            if (TextUtils.isEmpty(extra)) {
                // Plain received text: time header, visible message layout, and the play button
                // and media image hidden.
                bindOtherTimeHeader(rHolder, position);
                rHolder.messageLayout.setVisibility(View.VISIBLE);
                rHolder.messageText.setText(model.getMessage());
                rHolder.playButton.setVisibility(View.GONE);
                rHolder.mediaImage.setVisibility(View.GONE);
            } else {
                // The robot tag shows only the time header and the message text on top of the
                // reset state.
                if (extra.equals("tag_chat_robot")) {
                    bindOtherTimeHeader(rHolder, position);
                    rHolder.messageText.setText(model.getMessage());
                } else {
                    // Reads the same extra value again; only the notice tag and JSON extras reach
                    // this point.
                    String extra2 = model.getExtra();
                    if ("tag_chat_msg".equals(extra2)) {
                        // The notice tag always shows the full time, unlike the one-minute
                        // grouping used by bindOtherTimeHeader.
                        bindTimeAndMessage(rHolder, position);
                    } else {
                        ExtraEntity extraEntity = JsonUtil.fromJson2(extra2, ExtraEntity.class);
                        bindOtherTimeHeader(rHolder, position);
                        // Type 15 is a room link: the text comes from the entity's message, is
                        // underlined, and tapping it opens the chat room described by the record's
                        // message JSON.
                        if (extraEntity.getMessageType() == 15) {
                            // When the entity's message is empty, a string resource is appended to
                            // it as the displayed text.
                            if (TextUtils.isEmpty(extraEntity.getMessage())) {
                                rHolder.messageText.setText(extraEntity.getMessage() + context.getString(2131820947));
                            } else {
                                rHolder.messageText.setText(extraEntity.getMessage());
                            }
                            // setFlags replaces every paint flag with the underline flag alone,
                            // which also clears anti-aliasing, so the next line turns it back on;
                            // resetOtherHolder later clears only the underline bit.
                            rHolder.messageText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                            rHolder.messageText.getPaint().setAntiAlias(true);
                            // Parsed once at bind time and captured by the click listener, so the
                            // tap uses the room data as it was when the row was bound.
                            final ChatRoomModel roomModel = JsonUtil.fromJson2(model.getMessage(), ChatRoomModel.class);
                            // With the static ChatRoomActivity.isActivityRun flag set, a tap opens
                            // RoomDialogActivity and leaves a static callback that performs the
                            // room jump. Otherwise the tap jumps straight to the room.
                            if (ChatRoomActivity.isActivityRun) {
                                rHolder.messageText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, RoomDialogActivity.class);
                                        context.startActivity(intent);
                                        RoomDialogActivity.ViewHolder.setCallBack(new RoomDialogActivity.ViewHolder.CallBack() {
                                            @Override
                                            public void callback() {
                                                // Casts the adapter's context to Activity, so the
                                                // adapter must be created with an Activity context
                                                // for this tap to work.
                                                StartActivityHelper.jumpActivity((Activity) context, ChatRoomActivity.class, roomModel);
                                            }
                                        });
                                    }
                                });
                            } else {
                                rHolder.messageText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        StartActivityHelper.jumpActivity((Activity) context, ChatRoomActivity.class, roomModel);

                                    }
                                });
                            }
                        } else {
                            rHolder.messageText.setText(model.getMessage());
                        }
                        // The media views are hidden before the switch because resetOtherHolder
                        // leaves them alone; each case then shows only what it needs.
                        rHolder.mediaImage.setVisibility(View.GONE);
                        rHolder.mediaLayout.setVisibility(View.GONE);
                        rHolder.playButton.setVisibility(View.GONE);
                        if (extraEntity != null) {
                            switch (extraEntity.getMessageType()) {
                                // Image message: the bubble is hidden, the record's message is
                                // handed to GlideUtils as the image source, and a tap forwards the
                                // bound position to onImageClick.
                                case 2:
                                    rHolder.mediaImage.setVisibility(View.VISIBLE);
                                    rHolder.bubbleLayout.setVisibility(View.GONE);
                                    rHolder.mediaLayout.setVisibility(View.VISIBLE);
                                    GlideUtils.loadRoundedWithPlaceholder(context, model.getMessage(), 4, rHolder.mediaImage, 2131624108);
                                    rHolder.mediaImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (listener != null) {
                                                listener.onImageClick(position);
                                            }
                                        }
                                    });
                                    break;
                                // Gift: a default drawable is set first, and Glide replaces it
                                // with the entity's extra unless that extra is empty or the
                                // literal "gift".
                                case 8:
                                    rHolder.giftImage.setVisibility(View.VISIBLE);
                                    rHolder.giftImage.setImageResource(2131624032);
                                    if (!TextUtils.isEmpty(extraEntity.getExtra()) && !extraEntity.getExtra().equals("gift")) {
                                        Glide.with(context).load(extraEntity.getExtra()).into(rHolder.giftImage);
                                    }
                                    break;
                                // Notice type: the text goes to noticeText and the message layout
                                // is hidden.
                                case 10:
                                    rHolder.noticeText.setVisibility(View.VISIBLE);
                                    rHolder.noticeText.setText(model.getMessage());
                                    rHolder.messageLayout.setVisibility(View.GONE);
                                    break;
                                // Video: the entity's extra holds nested JSON parsed to a
                                // MediaEntity. Only when that parse gives an object are the cover,
                                // play button and tap-to-onVideoClick shown; otherwise the media
                                // views stay hidden.
                                case 14:
                                    Logger.logInfo("entity 接收", extraEntity.getExtra());
                                    MediaEntity mediaEntity = JsonUtil.fromJson2(extraEntity.getExtra(), MediaEntity.class);
                                    if (mediaEntity != null) {
                                        rHolder.mediaImage.setVisibility(View.VISIBLE);
                                        rHolder.bubbleLayout.setVisibility(View.GONE);
                                        rHolder.playButton.setVisibility(View.VISIBLE);
                                        rHolder.mediaLayout.setVisibility(View.VISIBLE);
                                        GlideUtils.loadRoundedWithPlaceholder(context, mediaEntity.getCover(), 4, rHolder.mediaImage, 2131624108);
                                        rHolder.mediaImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (listener != null) {
                                                    listener.onVideoClick(position);
                                                }
                                            }
                                        });
                                    }
                                    break;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * A record at position p > 0 shows its formatted time unless StaticUtil.isWithinOneMinute
     * pairs it with record p - 1's time. Position 0 has no predecessor, so the time is always set
     * there. That branch sets no visibility because resetOtherHolder has already made timeText
     * visible.
     */
    private void bindOtherTimeHeader(ReceivedViewHolder holder, int position) {
        ChatRecord model = records.get(position);
        if (position != 0) {
            long lastTime = records.get(position - 1).getLtime();
            if (StaticUtil.isWithinOneMinute(model.getLtime(), lastTime)) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(StaticUtil.formatMessageTime(context, model.getLtime()));
            }
        } else {
            holder.timeText.setText(StaticUtil.formatMessageTime(context, model.getLtime()));
        }
    }

    /**
     * Swaps the list reference only; the caller has to notify the adapter for the RecyclerView to
     * redraw.
     */
    public void setRecords(List<ChatRecord> records) {
        this.records = records;
    }

    /**
     * Restores the visibility, listeners, underline and text that later binding steps change, so
     * every bind starts from the same state.
     */
    private void resetOtherHolder(ReceivedViewHolder rHolder) {
        rHolder.giftImage.setVisibility(View.GONE);
        rHolder.giftText.setVisibility(View.GONE);
        rHolder.noticeText.setVisibility(View.GONE);
        rHolder.timeText.setVisibility(View.VISIBLE);
        rHolder.bubbleLayout.setVisibility(View.VISIBLE);
        rHolder.bubbleLayout.setOnClickListener(null);
        rHolder.messageLayout.setVisibility(View.VISIBLE);
        rHolder.messageText.setOnClickListener(null);
        rHolder.messageText.getPaint().setUnderlineText(false);
        rHolder.timeText.setText("");
        rHolder.messageText.setText("");
    }

    /**
     * Binds a sent row. It parses the extra (which may give null), applies the room-link text and
     * the media switch, then the time header and the send-state icon. onBindViewHolder must call
     * resetSelfHolder before this.
     */
    private void bindSelfMessage(final SentViewHolder holder, final int position) {
        final ChatRecord model = records.get(position);
        holder.mediaImage.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        ExtraEntity extraEntity = JsonUtil.fromJson2(model.getExtra(), ExtraEntity.class);
        holder.mediaImage.setVisibility(View.GONE);
        holder.bubbleLayout.setVisibility(View.VISIBLE);
        // Default text; the type 15 branch below overwrites it with the room-link text.
        holder.messageText.setText(model.getMessage());
        if (extraEntity != null) {
            if (extraEntity.getMessageType() == 15) {
                // A room link never shows the gift image, even if onBindViewHolder revealed it
                // earlier.
                holder.giftImage.setVisibility(View.GONE);
                if (TextUtils.isEmpty(extraEntity.getMessage())) {
                    holder.messageText.setText(extraEntity.getMessage() + context.getString(2131820947));
                } else {
                    holder.messageText.setText(extraEntity.getMessage());
                }
                holder.messageText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                holder.messageText.getPaint().setAntiAlias(true);
                final ChatRoomModel roomModel = JsonUtil.fromJson2(model.getMessage(), ChatRoomModel.class);
                if (ChatRoomActivity.isActivityRun) {
                    holder.messageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, RoomDialogActivity.class);
                            context.startActivity(intent);
                            RoomDialogActivity.ViewHolder.setCallBack(new RoomDialogActivity.ViewHolder.CallBack() {
                                @Override
                                public void callback() {
                                    StartActivityHelper.jumpActivity((Activity) context, ChatRoomActivity.class, roomModel);
                                }
                            });
                        }
                    });
                } else {
                    holder.messageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // This listener parses the room model from the record's message again
                            // when tapped.
                            final ChatRoomModel roomModel = JsonUtil.fromJson2(model.getMessage(), ChatRoomModel.class);

                            StartActivityHelper.jumpActivity((Activity) context, ChatRoomActivity.class, roomModel);

                        }
                    });
                }
            }
        } else {
            holder.messageText.setText(model.getMessage());
        }
        // mediaLayout is not covered by resetSelfHolder, so it is hidden here before the switch
        // decides whether to show it.
        holder.mediaLayout.setVisibility(View.GONE);
        if (extraEntity != null) {
            switch (extraEntity.getMessageType()) {
                case 2:
                    holder.mediaImage.setVisibility(View.VISIBLE);
                    holder.bubbleLayout.setVisibility(View.GONE);
                    holder.mediaLayout.setVisibility(View.VISIBLE);
                    Logger.logInfo("img", model.getMessageID());
                    Logger.logInfo("img", model.toString() + model.getMessageID());
                    // The image loader is skipped when the message is null, but the
                    // placeholder-free view stays visible and clickable.
                    if (model.getMessage() != null) {
                        GlideUtils.loadRoundedWithPlaceholder(context, model.getMessage(), 4, holder.mediaImage, 2131624108);
                    }
                    holder.mediaImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onImageClick(position);
                            }
                        }
                    });
                    break;
                case 8:
                    holder.giftImage.setVisibility(View.VISIBLE);
                    // Gift rows end with only the image; giftText is hidden even though
                    // onBindViewHolder made it visible for type 8.
                    holder.giftText.setVisibility(View.GONE);
                    holder.giftImage.setImageResource(2131624032);
                    if (extraEntity.getExtra() != null && !extraEntity.getExtra().equals("gift")) {
                        Glide.with(context).load(extraEntity.getExtra()).into(holder.giftImage);
                    }
                    break;
                case 10:
                    holder.noticeText.setVisibility(View.VISIBLE);
                    holder.noticeText.setText(model.getMessage());
                    holder.messageLayout.setVisibility(View.GONE);
                    break;
                case 14:
                    // The video views are shown before parsing. The cover is loaded only when both
                    // the message and the MediaEntity are non-null, and the tap listener is set
                    // either way.
                    holder.mediaImage.setVisibility(View.VISIBLE);
                    holder.bubbleLayout.setVisibility(View.GONE);
                    holder.mediaLayout.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.VISIBLE);
                    Logger.logInfo("video发送 ", extraEntity.getExtra());
                    MediaEntity mediaEntity = JsonUtil.fromJson2(extraEntity.getExtra(), MediaEntity.class);
                    if (model.getMessage() != null && mediaEntity != null) {
                        GlideUtils.loadRoundedWithPlaceholder(context, mediaEntity.getCover(), 4, holder.mediaImage, 2131624108);
                    }
                    holder.mediaImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onVideoClick(position);
                            }
                        }
                    });
                    break;
            }
        }

        bindSelfTimeHeader(holder, position);
        // Send state 0 hides the icon, 1 shows a static icon whose tap forwards the position to
        // onResendClick, and 2 shows a spinning icon with no tap action. clearAnimation does not
        // stop the animator object, which resetSelfHolder has already cancelled.
        if (model.getSendState() == 0) {
            holder.sendStateImage.setOnClickListener(null);
            holder.sendStateImage.clearAnimation();
            holder.sendStateImage.setVisibility(View.GONE);
        } else if (model.getSendState() == 1) {
            holder.sendStateImage.setVisibility(View.VISIBLE);
            holder.sendStateImage.clearAnimation();
            holder.sendStateImage.setBackgroundResource(2131624058);
            holder.sendStateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResendClick(position);
                    }
                }
            });
        } else if (model.getSendState() == 2) {
            holder.sendStateImage.setVisibility(View.VISIBLE);
            holder.sendStateImage.setBackgroundResource(2131624128);
            // The animator is stored in the view's tag so that the next resetSelfHolder on this
            // holder can find and cancel it.
            startSpinAnimation(holder.sendStateImage);
            holder.sendStateImage.setOnClickListener(null);
        }
    }

    /**
     * Renders a received system notice: bubble and message layout hidden, and the full time and
     * message text shown.
     */
    private void bindTimeAndMessage(ReceivedViewHolder holder, int position) {
        ChatRecord model = records.get(position);
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.noticeText.setVisibility(View.VISIBLE);
        holder.messageLayout.setVisibility(View.GONE);
        holder.timeText.setText(StaticUtil.formatMessageTime(context, model.getLtime()));
        holder.noticeText.setText(model.getMessage());
    }

    /**
     * Besides resetting the visibility, text and listeners, this cancels any spin animator left in
     * sendStateImage's tag and clears the tag, so a recycled holder never keeps spinning for a
     * record in another state.
     */
    private void resetSelfHolder(SentViewHolder sHolder) {
        sHolder.bubbleLayout.setVisibility(View.VISIBLE);
        sHolder.timeText.setVisibility(View.VISIBLE);
        sHolder.sendStateImage.setVisibility(View.VISIBLE);
        sHolder.noticeText.setVisibility(View.GONE);
        sHolder.giftText.setVisibility(View.GONE);
        sHolder.giftImage.setVisibility(View.GONE);
        sHolder.messageText.setText("");
        sHolder.timeText.setText("");
        sHolder.sendStateImage.setOnClickListener(null);
        sHolder.messageText.setOnClickListener(null);
        sHolder.messageText.getPaint().setUnderlineText(false);
        Object spin = sHolder.sendStateImage.getTag();
        if (spin instanceof com.nineoldandroids.animation.Animator) {
            ((com.nineoldandroids.animation.Animator) spin).cancel();
            sHolder.sendStateImage.setTag(null);
        }
        // A cancelled animator leaves the view at whatever angle it had reached, so rotation is
        // set back to 0 explicitly.
        sHolder.sendStateImage.setRotation(0f);
    }

    /**
     * Same rule as bindOtherTimeHeader, for sent rows: position 0 always gets its time, and later
     * rows hide it when close to the previous record's time.
     */
    private void bindSelfTimeHeader(SentViewHolder holder, int position) {
        ChatRecord model = records.get(position);
        if (position != 0) {
            long lastTime = records.get(position - 1).getLtime();
            if (StaticUtil.isWithinOneMinute(model.getLtime(), lastTime)) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(StaticUtil.formatMessageTime(context, model.getLtime()));
            }
        } else {
            holder.timeText.setText(StaticUtil.formatMessageTime(context, model.getLtime()));
        }
    }


    /**
     * Rotates the view from 0 to 360 degrees and repeats; the caller must cancel the animator
     * through the view's tag.
     */
    private void startSpinAnimation(View view) {
        com.nineoldandroids.animation.ObjectAnimator ani = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "rotation", new float[]{0f, 360f});
        // repeat forever
        ani.setRepeatCount(-1);
        // One full turn every 500 ms.
        ani.setDuration(500L);
        ani.start();
        view.setTag(ani);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the adapter position captured when the row was bound.
     */
    public interface OnItemActionListener {

        void onImageClick(int position);

        void onResendClick(int position);

        void onVideoClick(int position);

    }

    /**
     * Holds the sent-row views, looked up once by id when the holder is created; only this holder
     * has the send-state icon.
     */
    public static class SentViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText; // 时间
        private TextView messageText; // 消息
        private ImageView sendStateImage; // 发送状态
        private TextView noticeText;
        private LinearLayout bubbleLayout;
        private LinearLayout messageLayout;
        private ImageView giftImage;
        private TextView giftText;
        private ImageView mediaImage;
        private ImageView playButton; //播放按钮
        private RelativeLayout mediaLayout;

        public SentViewHolder(View itemView) {
            super(itemView);
            this.timeText = itemView.findViewById(2131297016);
            this.messageText = itemView.findViewById(2131297057);
            this.sendStateImage = itemView.findViewById(2131296923);
            this.noticeText = itemView.findViewById(2131296493);
            this.bubbleLayout = itemView.findViewById(2131296752);
            this.messageLayout = itemView.findViewById(2131296724);
            this.giftImage = itemView.findViewById(2131297141);
            this.giftText = itemView.findViewById(2131297066);
            this.mediaImage = itemView.findViewById(2131296612);
            this.playButton = itemView.findViewById(2131296579);
            this.mediaLayout = itemView.findViewById(2131296717);
        }
    }

    /**
     * Uses the same view ids as SentViewHolder, minus the send-state icon, so the two layouts must
     * define matching ids.
     */
    public static class ReceivedViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText; // 时间
        private TextView messageText; // 消息
        private TextView noticeText;
        private LinearLayout messageLayout;
        private LinearLayout bubbleLayout;
        private ImageView giftImage; // 收到礼物
        private TextView giftText;
        private ImageView mediaImage;
        private ImageView playButton;
        private RelativeLayout mediaLayout;

        public ReceivedViewHolder(View itemView) {
            super(itemView);
            this.timeText = itemView.findViewById(2131297016);
            this.messageText = itemView.findViewById(2131297057);
            this.noticeText = itemView.findViewById(2131296493);
            this.messageLayout = itemView.findViewById(2131296724);
            this.bubbleLayout = itemView.findViewById(2131296752);
            this.giftImage = itemView.findViewById(2131297141);
            this.giftText = itemView.findViewById(2131297066);
            this.mediaImage = itemView.findViewById(2131296612);
            this.playButton = itemView.findViewById(2131296579);
            this.mediaLayout = itemView.findViewById(2131296717);
        }
    }

}
