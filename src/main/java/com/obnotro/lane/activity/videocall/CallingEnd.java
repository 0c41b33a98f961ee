/*
 * Shows the after-call summary and lets the user choose up to three tags. onResume fills the
 * summary from the launching intent: call type 2 shows the candy earned, and any other type shows
 * the peer's portrait, name, diamonds value and the user's current balance. initEvent calls
 * loadTags, which fills the shared tags list from a local cache or from the server and then posts
 * message 101; doHandler responds by adding one checkbox per tag. On confirm, the checked tag ids
 * are sent for the intent's uid and the screen closes.
 */
package com.obnotro.lane.activity.videocall;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.chatroom.ui.ComplaintsActitvity;
import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.TagsResult;
import com.obnotro.lane.result.data.Tags;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.lane.view.AutoEnterGroupView;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallingEnd extends BaseActivity {

    @BindView(R.id.avatarImg)
    ImageView avatarImg;
    @BindView(R.id.avatarimgbg)
    ImageView avatarimgbg;


    @BindView(R.id.ly_user)
    LinearLayout ly_user;
    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_calltime)
    TextView tv_calltime;

    @BindView(R.id.ly_candy)
    LinearLayout ly_candy;
    @BindView(R.id.ly_diamond)
    LinearLayout ly_diamond;

    @BindView(R.id.tv_diamond)
    TextView tv_diamond;

    @BindView(R.id.tv_callcandy)
    TextView tv_callcandy;

    @BindView(R.id.tv_giftcandy)
    TextView tv_giftcandy;

    @BindView(R.id.tv_acount)
    TextView tv_acount;

    @BindView(R.id.img_acount)
    ImageView img_acount;
    @BindView(R.id.tv_user)
    TextView tv_user;
    @BindView(R.id.tv_auth)
    TextView tv_auth;


    /**
     * This list is shared across the screen. loadTags replaces its contents, the checkbox
     * listeners keep each tag's check flag in step with the UI, and onClick reads the flags on
     * confirm.
     */
    List<Tags> tags = new ArrayList<>();

    private AutoEnterGroupView tagFlow;

    @Override
    protected int layoutRes() {
        return R.layout.activity_call_end;
    }

    /**
     * Points at the running screen from initEvent until deInitUIandEvent sets it back to null.
     */
    public static CallingEnd instance;

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void initUIandEvent() {

    }

    @Override
    protected void deInitUIandEvent() {
        instance = null;
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 101:
                // One checkbox per tag is inflated into the flow view, starting from that tag's
                // stored check state.
                tagFlow = (AutoEnterGroupView) findViewById(R.id.flow);
                for (final Tags tag : tags) {
                    final LinearLayout tagItem = (LinearLayout) LayoutInflater.from(this).inflate(
                            R.layout.view_filter_item, tagFlow, false);
                    CheckBox checkBox = (CheckBox) tagItem.findViewById(R.id.checkbox);
                    checkBox.setChecked((tag.isCheck()));
                    checkBox.setText(tag.getContent());
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton button, boolean isChecked) {
                            // Unchecking always succeeds and only clears the tag's flag.
                            if (!isChecked) {
                                tag.setCheck(false);
                                return;
                            }
                            // The tag being checked is still false at this point, so count is the
                            // number of other checked tags, and the limit is three. For example,
                            // with two tags checked, count is 2 and the third is accepted. With
                            // three checked, count is 3, the toast shows, and setChecked(false)
                            // re-enters this listener on the unchecked path.
                            int count = 0;
                            for (Tags item : tags) {
                                if (item.isCheck()) {
                                    count++;
                                }
                            }
                            if (count < 3) {
                                tag.setCheck(true);
                            } else {
                                showToastMSg(getString(R.string.tags_number_tip));
                                button.setChecked(false);
                            }
                        }
                    });
                    tagFlow.addView(tagItem);
                }
                break;
        }
    }

    @Override
    protected void initEvent() {
        instance = this;
        loadTags();
    }

    @OnClick({R.id.tv_confirm, R.id.tv_complaint})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complaint:
                intentActivity(ComplaintsActitvity.class, null);
                break;
            case R.id.tv_confirm:
                // Builds a comma-separated list of ids from the checked tags. For example, ids 3
                // and 7 build "3,7,", and the substring drops the trailing comma so "3,7" is sent.
                // With nothing checked, no request is made.
                StringBuilder tagsBuilder = new StringBuilder();
                if (tags != null && tags.size() > 0) {
                    for (Tags tag : tags) {
                        if (tag.isCheck()) {
                            tagsBuilder.append(tag.getId());
                            tagsBuilder.append(",");
                        }
                    }
                    if (tagsBuilder.length() > 0) {
                        Logger.log("tags:" + tagsBuilder.substring(0, tagsBuilder.length() - 1));
                        ApiService.buildHeaders().updateAnchorTags(getIntent().getStringExtra("uid"), tagsBuilder.substring(0, tagsBuilder.length() - 1), new ResponseCallback() {
                            @Override
                            public void onFailure(Map<String, ?> errorParam) {
                                Logger.log("err");
                            }

                            @Override
                            public void onSuccess(String response) {
                                Logger.log("response:" + response);
                            }
                        });
                    }
                }
                // The screen closes right after starting the request, whatever its outcome; the
                // callbacks only log.
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so the summary is rebuilt from the same intent extras each
        // time the screen returns. A missing calltype counts as 0.
        int calltype = getIntent().getIntExtra("calltype", 0);
        String calltime = getIntent().getStringExtra("calltime");
        tv_calltime.setText(calltime);

        if (calltype == 2) {
            // Type 2 hides the peer block and shows earnings. For example, giftCandy 5 and
            // videoCandy 12 display as 5 and 12, with a total of 17 in you_earn.
            ly_user.setVisibility(View.INVISIBLE);
            // Image loading errors are caught and printed, so the rest of the summary is still
            // filled in.
            try {
                GlideUtils.loadBlurred(this, MyApplication.getBroadcaster().getPortrait(), avatarimgbg, 20.0F);
            } catch (Exception ex) {ex.printStackTrace();}

            ly_candy.setVisibility(View.VISIBLE);
            ly_diamond.setVisibility(View.GONE);
            int giftcandy = getIntent().getIntExtra("giftCandy", 0);
            int callcandy = getIntent().getIntExtra("videoCandy", 0);
            tv_giftcandy.setText(String.valueOf(giftcandy));
            tv_callcandy.setText(String.valueOf(callcandy));
            tv_acount.setText(getString(R.string.you_earn, String.valueOf(giftcandy + callcandy)));//你赚了
            img_acount.setImageResource(R.mipmap.icon_candy);
            // The two id fields are filled only when a current user with a non-empty uid exists.
            // The peer uid comes from the intent.
            if (MyApplication.getBroadcaster() != null && !TextUtils.isEmpty(MyApplication.getBroadcaster().getUid())) {
                tv_auth.setText(MyApplication.getBroadcaster().getUid());
                tv_user.setText(getIntent().getStringExtra("uid"));
            }
        } else {
            // Other call types show the peer from the portrait and nickname extras, the diamonds
            // extra, and the user's current deposit in ye_acount.
            ly_user.setVisibility(View.VISIBLE);
            ly_candy.setVisibility(View.GONE);
            ly_diamond.setVisibility(View.VISIBLE);
            String portrait = getIntent().getStringExtra("portrait");
            try {
                GlideUtils.loadBlurred(this, portrait, avatarimgbg, 20.0F);
                GlideUtils.loadIfNotEmpty(this, portrait, avatarImg);
            } catch (Exception ex) {ex.printStackTrace();}

            String nickname = getIntent().getStringExtra("nickname");
            tv_name.setText(nickname);
            int diamonds = getIntent().getIntExtra("diamonds", 0);
            tv_diamond.setText(String.valueOf(diamonds));

            if (MyApplication.getBroadcaster() != null)
                tv_acount.setText(getString(R.string.ye_acount, String.valueOf(MyApplication.getBroadcaster().getDeposit())));//余额
            img_acount.setImageResource(R.mipmap.icon_diamond);
            if (MyApplication.getBroadcaster() != null)
                MyApplication.getBroadcaster().setDeposit(MyApplication.getBroadcaster().getDeposit());
        }
    }

    /**
     * 加载标签
     */
    private void loadTags() {
        // The server reply is cached in the private file "tags", with its save time stored under
        // "time_tag".
        String tagsStr = FileUtil.readPrivateFile("tags");
        long time = SharePreUtil.getInstance().getLongValue("time_tag");
        // Fetches from the server when the cache is empty, no time was saved, or 24*60*60*1000 =
        // 86,400,000 ms have passed. A cache saved 25 hours ago is fetched again; one saved 2
        // hours ago is reused.
        if (tagsStr == null || TextUtils.isEmpty(tagsStr) || time <= 0 ||
                System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
            ApiService.buildHeaders().get(UrlUtils.loadTagsUrl
                    , null, new ResponseCallback() {
                                @Override
                                public void onFailure(Map<String, ?> errorParam) {

                                }

                                @Override
                                public void onSuccess(String response) {
                                    TagsResult tagsResult = JsonUtil.fromJson2(response, TagsResult.class);
                                    // Only a reply with result 0 and a non-null tag list is cached
                                    // and shown. Any other reply, like a failure, leaves the flow
                                    // empty.
                                    if (tagsResult != null && tagsResult.getResult() == 0
                                            && tagsResult.getData().getTags() != null) {
                                        FileUtil.writePrivateFile("tags", response, Context.MODE_PRIVATE);
                                        SharePreUtil.getInstance().putLong("time_tag", System.currentTimeMillis());
                                        tags.clear();
                                        tags.addAll(tagsResult.getData().getTags());
                                        uiHandler.sendEmptyMessage(101);
                                }
                            }
                    }
            );
        } else {
            // The cached text is the raw server reply, so it is parsed the same way; only a null
            // data block keeps it from being used.
            TagsResult tagsResult = JsonUtil.fromJson2(tagsStr, TagsResult.class);
            if (tagsResult != null && tagsResult.getData() != null) {
                tags.clear();
                tags.addAll(tagsResult.getData().getTags());
                uiHandler.sendEmptyMessage(101);
            }
        }
    }
}
