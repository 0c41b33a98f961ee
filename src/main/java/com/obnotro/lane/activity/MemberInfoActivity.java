/*
 * Shows another member's profile screen and lets the current user follow, report, block, message
 * or video-call that member. The profile comes either from a serializable intent extra or from a
 * fetch by id, whose JSON reaches doHandler through uiHandler and is parsed into the broadcaster
 * field. In both cases loadMediaList then fetches the member's media, splits it into photos and
 * videos on that same object and posts message 10002, so bindUserInfo fills the header and, after
 * a short delay, the three pager fragments. The static isActive flag is set on init and cleared on
 * teardown, and it gates both of those late steps. Fragments must be created in initEvent before
 * setupViewPager, because the adapter hands out those same instances.
 */
package com.obnotro.lane.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.photoview.ImagePagerActivity;
import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.chatroom.ui.RoomDialogActivity;
import com.obnotro.chatroom.utils.StartActivityHelper;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.dialog.ActionSheetDialog;
import com.obnotro.lane.entity.BannersEntity;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.LeaderboardArr;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.fragments.MemberChildInfoFragm;
import com.obnotro.lane.fragments.MediaListFragment;
import com.obnotro.lane.fragments.PhotoAlbumFragment;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.LocationManager;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.MediaResult;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.BlockUtil;
import com.obnotro.lane.utils.OnClickFastUtils;
import com.obnotro.lane.utils.DensityUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.XingzuoUtil;
import com.obnotro.web.callback.ResponseCallback;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MemberInfoActivity extends BaseActivity {
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.top_right_img)
    ImageView topRightImg;
    @BindView(R.id.img_user)
    ImageView img_user;
    @BindView(R.id.txt_nickname)
    TextView txt_nickname;
    @BindView(R.id.memTv)
    TextView memeTv;
    @BindView(R.id.sexTv)
    TextView sexTv;
    @BindView(R.id.xingzuoTv)
    TextView xingzuoTv;
    @BindView(R.id.txt_follows)
    TextView txt_follows;
    @BindView(R.id.img_follow)
    ImageView img_follow;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.title_layout)
    LinearLayout titleLayout;
    @BindViews({R.id.text1, R.id.text2, R.id.text3})
    TextView[] titles;
    @BindView(R.id.cursor_final)
    View cursorLine;

    /**
     * Profile being shown; null until the intent extra is read or parseBroadcasterInfo succeeds,
     * which is why most click branches check it first; mediaCallback later fills its photo and
     * video lists.
     */
    private Broadcaster broadcaster;
    /**
     * Value of the "invite_show" extra, 0 when absent; only -1 makes showInviteDialog open its
     * dialog.
     */
    private int inviteShow;
    /**
     * Makes the pre-draw listener's sizing work run once, since that listener is never removed and
     * fires before every draw.
     */
    private boolean cursorInitialized;
    private float cursorWidth;
    private int screenWidth;

    @BindView(R.id.img_package)
    ImageView img_package;


    /**
     * 视频
     */
    private MediaListFragment mediaFragment;
    /**
     * 照片
     */
    private PhotoAlbumFragment photoFragment;

    private MemberChildInfoFragm childInfoFragment;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentviewPager;


    @BindView(R.id.tab_child_layout)
    RelativeLayout tabChildLayout;

    @BindView(R.id.ll_messageLayout)
    LinearLayout messageLayout;
    @BindView(R.id.video_chat_layout)
    LinearLayout mVideoChatLayout;
    @BindView(R.id.iv_room)
    ImageView iv_room;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.price_desc_textview)
    TextView priceDescTv;


    private AlertDialog itemsDialog;
    @BindView(R.id.scrollView)
    LinearLayout scrollView;
    @BindView(R.id.view_ranking_list)
    LinearLayout view_ranking_list;


    /**
     * 图片轮播
     */
    private List<BannersEntity> bannerList = new ArrayList<BannersEntity>();
    /**
     * Page count used both by the adapter and by the cursor width and offset math; it must stay at
     * the length of titles, because the title arrays are indexed by page position.
     */
    private int pageCount = 3;
    /**
     * Index of the highlighted title; onPageSelected keeps it in step with the pager, and the
     * title clicks use it to skip selecting the page already shown.
     */
    public int currentPage = 0;

    /**
     * Static, so it is shared by every instance; true between initUIandEvent and deInitUIandEvent,
     * and checked before binding so results that arrive after teardown are dropped.
     */
    public static boolean isActive;
    /**
     * Chat room handed over by StartActivityHelper, or null; when present the room icon is shown
     * and the room is forwarded to ChatActivity.
     */
    ChatRoomModel chatRoom = null;

    @Override
    protected void deInitUIandEvent() {
        isActive = false;
    }

    @Override
    protected int layoutRes() {
        return 2131492918;
    }

    /**
     * Runs the results that the network callbacks post to uiHandler: 104 carries a failure message
     * string, 30302 the profile JSON from loadBroadcasterInfo, and 10002 is posted by
     * mediaCallback once the media lists are set. Each network code also closes the loading
     * dialog.
     */
    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 104:
                DialogUtil.dismissLoading();
                showLongToast((String) msg.obj);
                break;
            case 30302:
                DialogUtil.dismissLoading();
                parseBroadcasterInfo((String) msg.obj);

                break;
            case 30305:
                DialogUtil.dismissLoading();
                showToastMSg(getString(2131821024));
                break;
            case 10002:
                // The media response can arrive after the screen has been torn down, so binding is
                // skipped once isActive is false.
                if (isActive) bindUserInfo();
                break;
        }
    }

    @Override
    protected void preAttachEvent() {
        // FLAG_SECURE makes the system treat the window content as secure, keeping it out of
        // screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initUIandEvent() {
        isActive = true;
        initStatusBar();
        // Read before showInviteDialog below, because that dialog depends on this value.
        inviteShow = getIntent().getIntExtra("invite_show", 0);
        getIntent().getBooleanExtra("push_tag", false);

        LocationManager.getInstance().readProvinceData();
        getResources().getStringArray(2130903041);
        screenWidth = AppUtil.getInstance().screenWidth;

        topRightImg.setVisibility(View.VISIBLE);
        topRightImg.setImageResource(2131231084);
        backImg.setVisibility(View.VISIBLE);

        //弹窗
        showInviteDialog();
        // A non-null room shows the room icon, whose click jumps back into ChatRoomActivity with
        // the same room object.
        chatRoom = (ChatRoomModel) StartActivityHelper.getTransactionSerializable_1(this);
        if(null != chatRoom){
            iv_room.setVisibility(View.VISIBLE);
            iv_room.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityHelper.jumpActivity(MemberInfoActivity.this, ChatRoomActivity.class,chatRoom);
                }
            });
        }else{
            iv_room.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initEvent() {
        topRightImg.setVisibility(View.VISIBLE);
        topRightImg.setImageResource(2131231084);
        String[] titleNames = {getString(2131820973),getString(2131821061),getString(2131820544)};
        titles[0].setText(titleNames[0]);
        titles[1].setText(titleNames[1]);
        titles[2].setText(titleNames[2]);
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept alive.
        fragmentviewPager.setOffscreenPageLimit(0);
        initCursorLayout();

        childInfoFragment = new MemberChildInfoFragm();
        photoFragment = new PhotoAlbumFragment();
        mediaFragment = MediaListFragment.newInstance(this);
        setupViewPager();

        String broadcasterId = getIntent().getStringExtra("intend_data");

        // A Broadcaster passed in the intent skips the profile fetch and goes straight to the
        // media request; otherwise the profile is fetched by the id in "intend_data".
        if (getIntent().getSerializableExtra("Object_data") != null) {
            broadcaster = (Broadcaster) getIntent().getSerializableExtra("Object_data");
            loadMediaList();
            return;
        }

        loadBroadcasterInfo(broadcasterId);

    }

    @OnClick({R.id.back_img, R.id.top_right_img, R.id.left_zan_layout, R.id.view_ranking_list,
            R.id.text1, R.id.text2, R.id.text3,R.id.ll_messageLayout, R.id.video_chat_layout,R.id.img_user})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back_img:
                finish();
                break;
            case R.id.img_topRight: //更多
                if (broadcaster == null) {
                    break;
                }
                // Compares the stored current-user id with the profile's uid; on one's own profile
                // the top-right button sends the "main_activity_intent" broadcast instead of
                // opening the report/block menu.
                if (SharePreUtil.getInstance().getUserId().equals(broadcaster.getUid())) {
                    //如果是自己
                    Intent intent = new Intent();
                    intent.setAction("main_activity_intent");
                    sendBroadcast(intent);
                } else {
                    showMoreMenu();
                }
                break;
            case R.id.first_click: //点赞
                if (broadcaster == null) {
                    break;
                }
                if (SharePreUtil.getInstance().getUserId().equals(broadcaster.getUid())) {
                    showToastMSg(getResources().getString(2131820611));
                    break;
                }
                // A follow state of 0 follows; any other value, including 3, unfollows.
                if (broadcaster.getFollowState() == 0) {
                    //点赞
                    toggleFollow(1);
                } else {
                    //取消点赞
                    toggleFollow(0);
                }
                break;
            case R.id.view_ranking_list: {
                Intent intent = new Intent(this, RankActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("broadcaster", broadcaster);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.text1:
                if (fragmentviewPager != null && currentPage != 0) // 跳转到第0页，也就是第一页
                    fragmentviewPager.setCurrentItem(0);
                break;
            case R.id.text2:
                if (fragmentviewPager != null && currentPage != 1) // 跳转到第1页
                    fragmentviewPager.setCurrentItem(1);
                break;
            case R.id.second_click:
                if (fragmentviewPager != null && currentPage != 2)  // 跳转到第2页
                    fragmentviewPager.setCurrentItem(2);
                break;
            // Messaging needs a known uid; the room, if any, is attached so ChatActivity can
            // return to it.
            case R.id.id_sendMessage:
                if (broadcaster != null && broadcaster.getUid() != null) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("intend_data", broadcaster.getUid());
                    intent.putExtra("nickname", broadcaster.getNickname());
                    intent.putExtra("intend_data", broadcaster.getUid());
                    if(null != chatRoom) intent.putExtra("com_framework_app_UI_2_UI_KEY_OBJECT",chatRoom);
                    startActivity(intent);
                } else {
                    showToastMSg(getResources().getString(2131820934));
                }
                break;
            case R.id.id_videoChatLayout:
                // isFastClick debounces repeated taps so that a single call attempt starts.
                if (!OnClickFastUtils.isFastClick()) tryStartVideoChat();
                break;
            case R.id.img_user: {
                // bannerList is rebuilt by bindUserInfo, so before binding this opens the image
                // pager with an empty URL array; it always starts at the first image.
                String[] images = new String[bannerList.size()];
                for (int i = 0; i < bannerList.size(); i++) {
                    images[i] = bannerList.get(i).getCover();
                }
                Intent intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("image_urls", images);
                intent.putExtra("image_index", 0);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the room icon once ChatRoomActivity is no longer running; nothing here shows it
        // again.
        if(!ChatRoomActivity.isActivityRun){
            iv_room.setVisibility(View.GONE);
        }
    }
    /**
     * Checks run in order: no profile, the user's own profile, and state 2 each end in a toast;
     * only the remaining case goes on to the charge check.
     */
    private void tryStartVideoChat() {
        if (broadcaster == null) {
            showToastMSg(getResources().getString(2131820934));
        } else if (SharePreUtil.getInstance().getUserId().equals(broadcaster.getUid())) {
            showToastMSg(getResources().getString(2131820610));
        } else {
            if(broadcaster.getState() == 2)
                showToastMSg(getResources().getString(2131820782));
            else
            checkChargeAndCall();
        }
    }

    /**
     * The required charge stays 0 unless the profile's auth is 2, in which case it must be
     * positive or the call is refused. The current user's deposit is then compared strictly:
     * deposit 30 against charge 50 opens the confirm dialog, whose positive button goes to
     * AccountActivity, while deposit 50 against charge 50 proceeds.
     */
    private void checkChargeAndCall() {
        int chargeValue = 0;
        if (broadcaster.getAuth() == 2) {
            chargeValue = broadcaster.getChargeValues();
            if (chargeValue <= 0) {
                showToastMSg(getString(2131820934));
                return;
            }
        }
        if (MyApplication.getBroadcaster().getDeposit() < chargeValue) {
            DialogUtil.showConfirmResDialog(this, 2131820910, 2131820702, (dialog, which) -> intentActivity(AccountActivity.class, "0"), (dialog, which) -> {
            });
        } else {
            // While a chat room is running, the room prompt is shown first and startVideoCall is
            // registered as its callback instead of being called here.
            if (ChatRoomActivity.isActivityRun) {
                //弹出聊天室提示框
                Intent intent = new Intent(MemberInfoActivity.this, RoomDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                RoomDialogActivity.ViewHolder.setCallBack(this::startVideoCall);
            }else {
                startVideoCall();
            }
        }
    }

    /**
     * CallingChatActivity receives the remote uid and the whole profile object under
     * "Object_data".
     */
    private void startVideoCall() {
        Intent intent = new Intent(this, CallingChatActivity.class);
        intent.putExtra("remote_user", broadcaster.getUid());
        Bundle bundle = new Bundle();
        bundle.putSerializable("Object_data", broadcaster);
        intent.putExtras(bundle);
        intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
        intent.putExtra("xdL_encr_key_", "");
        startActivity(intent);
    }

    /**
     * Needs a non-null broadcaster; the loading dialog shown here is closed by mediaCallback on
     * both success and failure.
     */
    private void loadMediaList() {
        DialogUtil.showDefaultLoading(this);
        ApiService.getInstance().fetchMedia("all", broadcaster.getUid(), true, mediaCallback);
    }

    /**
     * 设置viewpager的适配器
     */
    private void setupViewPager() {
        // FragmentPagerAdapter calls getItem only when a page's fragment is not already in the
        // fragment manager, so refreshAlbum runs when page 2 is first created, not on every visit.
        fragmentviewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pageCount;//有几页
            }

            @Override
            public Fragment getItem(int position) {

                switch (position) {
                    case 0:
                        return childInfoFragment;
                    case 1:
                        if (mediaFragment == null) {
                            mediaFragment = MediaListFragment.newInstance(MemberInfoActivity.this);
                        }
                        return mediaFragment;
                    case 2:  //照片
                        photoFragment.refreshAlbum();
                        return photoFragment;
                }
                // Reached only for positions above 2, which pageCount of 3 never produces.
                return null;
            }
        });
    }
    /**
     * Sorts the media response: items whose type is "photo" go to the photo list and every other
     * type to the video list, so [photo, video, photo] gives two photos and one video. Message
     * 10002 is posted even when parsing returns null, while a failed request only closes the
     * loading dialog and the profile stays unbound.
     */
    ResponseCallback mediaCallback = new ResponseCallback() {
        @Override
        public void onSuccess(String json) {
            Logger.logInfo("response", json);
            DialogUtil.dismissLoading();
            List<MediaEntity> mediaVideoList;
            MediaResult mediaResult = JsonUtil.fromJson2(json, MediaResult.class);
            if (mediaResult != null) {
                mediaVideoList = new ArrayList<>();
                List<MediaEntity> mediaPhotoList = new ArrayList<>();
                if (mediaResult.getData().size() > 0) {
                    for (MediaEntity mediaEntity : mediaResult.getData()) {
                        if (mediaEntity.getType().equals("photo")) {
                            mediaPhotoList.add(mediaEntity);
                        } else {
                            mediaVideoList.add(mediaEntity);
                        }
                    }
                }
                broadcaster.setVideos(mediaVideoList);
                broadcaster.setPhotos(mediaPhotoList);
            }
            // Binding happens in doHandler through uiHandler rather than inside this callback.
            uiHandler.sendEmptyMessage(10002);
        }

        @Override
        public void onFailure(Map<String, ?> params) {
            DialogUtil.dismissLoading();
        }
    };

    /**
     * The title row has no width until layout, so the cursor is sized in a pre-draw pass;
     * returning true lets each draw go ahead.
     */
    private void initCursorLayout() {
        titleLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!cursorInitialized) {
                    int cursorHeight = DensityUtil.dip2px(MemberInfoActivity.this, 2.0f);
                    // The cursor width is one page's share of the title row minus the cursor
                    // height. Example: a 1080px row with three pages and a 2dp cursor at 3x
                    // density gives 360 − 6 = 354px.
                    cursorWidth = titleLayout.getWidth() / pageCount - cursorHeight;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) cursorWidth, cursorHeight);
                    cursorLine.setLayoutParams(lp);
                    // Highlights the starting page's title, since onPageSelected only fires on
                    // later changes.
                    titles[currentPage].setTextColor(getResources().getColor(2131099926));
                    // Registered only now because the scroll math reads the laid-out title row
                    // width.
                    initPageListener();
                    cursorInitialized = true;
                    return true;
                }
                return true;
            }
        });
    }

    private void initPageListener() {
        fragmentviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The cursor shift is one page's share of the row width per page. Example: a
                // 1080px row with three pages at position 1, offset 0.5 gives 1080 × 1.5 / 3 = 540px.
                float val = titleLayout.getWidth() * ((position + positionOffset) / (float) pageCount);

                // When the stored "language" setting is 2, the offset is negated so the cursor
                // moves toward negative x.
                if (SharePreUtil.getInstance().getIntOrZero("language") == 2) {
                    ViewHelper.setTranslationX(cursorLine, -val);
                } else {
                    ViewHelper.setTranslationX(cursorLine, val);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Resets the previously highlighted title before the index moves, so exactly one
                // title keeps the highlight colour.
                titles[currentPage].setTextColor(getResources().getColor(2131099684));
                currentPage = position;
                titles[currentPage].setTextColor(getResources().getColor(2131099926));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showInviteDialog() {
        // The default of 0 from a missing extra leaves the dialog closed.
        if (inviteShow == -1) {
            DialogUtil.showCancelableResDialog(this, true, 2131821074, 2131820779, (dialogInterface, i) -> {
            }, null);
        }
    }

    /**
     * Result code 0 is success: the profile is kept, a SimpleBroadcaster built from it is saved
     * through BroadcasterDao, and the media fetch follows. Any other outcome does nothing more,
     * and the loading dialog was already closed in doHandler.
     */
    protected void parseBroadcasterInfo(String json) {
        BroadcasterInfoResult broadcasterInfoResult = JsonUtil.fromJson2(json, BroadcasterInfoResult.class);
        if (broadcasterInfoResult != null && broadcasterInfoResult.getResult() == 0) {
            broadcaster = broadcasterInfoResult.getData();
            SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster(broadcaster);
            BroadcasterDao.getInstance().saveBroadcaster(simpleBroadcaster);
            loadMediaList();
            return;
        }

    }

    /**
     * Lists report reasons from a string array and sends the chosen reason's text with reportUser.
     * itemsDialog is kept in a field so the item listener can dismiss it. A toast appears at once
     * and the same toast again on server success.
     */
    public void showOperationDialog() {
        final String[] dataArr = getResources().getStringArray(2130903049);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String nickname = "";
        if (broadcaster != null) {
            nickname = broadcaster.getNickname();
        }
        builder.setTitle(getResources().getString(2131820933) + nickname);
        builder.setItems(dataArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showToastMSg(getResources().getString(2131820937));
                itemsDialog.dismiss();
                ApiService.getInstance().reportUser(broadcaster.getUid(), dataArr[which], new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        showToastMSg(getResources().getString(2131820937));
                    }

                    @Override
                    public void onFailure(Map<String, ?> params) {

                    }
                });
            }
        });
        itemsDialog = builder.create();
        itemsDialog.show();
    }


    /**
     * Builds a two-item sheet: the first opens the report dialog, the second blocks the member.
     */
    public void showMoreMenu() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.setup();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.addItem("" + getResources().getString(2131820933), ActionSheetDialog.ButtonColor.White, new ActionSheetDialog.ActionListener() {
            @Override
            public void onItemClick(int which) {
                showOperationDialog();
            }
        });

        actionSheetDialog.addItem("" + getResources().getString(2131820597), ActionSheetDialog.ButtonColor.White, new ActionSheetDialog.ActionListener() {
            @Override
            public void onItemClick(int which) {
                if (broadcaster != null && broadcaster.getUid() != null) {
                    // The local block is recorded before the server request and is not undone
                    // whatever the server answers.
                    BlockUtil.getInstance().block(broadcaster.getUid());
                    ApiService.getInstance().blockUser(broadcaster.getUid(), new ResponseCallback() {
                        @Override
                        public void onSuccess(String json) {
                            showToastMSg(getResources().getString(2131820937));
                        }

                        @Override
                        public void onFailure(Map<String, ?> params) {

                        }
                    });
                }
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Time of the last follow tap in milliseconds; 0 lets the first tap through.
     */
    private long lastLikeTime = 0;

    /**
     * 关注/取消关注
     *
     * @param like
     */
    private void toggleFollow(int like) {
        long time = new Date().getTime() - lastLikeTime;
        if (time > 5 * 1000) {
            broadcaster.setFollowState(like);
            if (like == 0) { //取消点赞
                broadcaster.setLikeCount(broadcaster.getLikeCount() - 1);
            } else {
                broadcaster.setLikeCount(broadcaster.getLikeCount() + 1);
                // Only a follow notifies; an unfollow just lowers the count.
                notifyMainActivity();
            }
            refreshFollowIcon(like);
        } else {
            lastLikeTime = new Date().getTime();
            showLongToast(getString(2131821032));
            return;
        }

        lastLikeTime = new Date().getTime();
        Logger.logInfo("postLike", "time:" + lastLikeTime);
        ApiService.getInstance().updateUserState(broadcaster.getUid(), like, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(Map<String, ?> param) {

            }
        });
    }

    /**
     * Sends the followed member a tips message, then broadcasts "main_activity_receive".
     */
    private void notifyMainActivity() {
        MessageController.sendTipsMessage(broadcaster.getUid(), getString(2131820746));
        Intent intent = new Intent();
        intent.setAction("main_activity_receive");
        sendBroadcast(intent);
    }

    /**
     * State 0 shows one icon, 1 and 3 share the other, and any other value leaves the icon as is;
     * the count text is refreshed in every case.
     */
    private void refreshFollowIcon(int like) {
        if (like == 0) {
            Drawable drawable = getResources().getDrawable(2131624078);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            img_follow.setImageResource(2131231052);
        } else if (like == 1) {
            Drawable drawable = getResources().getDrawable(2131624077);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            img_follow.setImageResource(2131231053);
        } else if (like == 3) {
            Drawable drawable = getResources().getDrawable(2131624077);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            img_follow.setImageResource(2131231053);
        }
        txt_follows.setText(String.valueOf(broadcaster.getLikeCount()));
    }

    /**
     * 加载当前用户信息
     *
     * @param hostUid
     */
    public void loadBroadcasterInfo(String hostUid) {
        DialogUtil.showDefaultLoading(this);
        ApiService.getInstance().fetchChatUserInfo(hostUid, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.logInfo("response", "response:" + json);
                uiHandler.obtainMessage(30302, json).sendToTarget();
            }

            @Override
            public void onFailure(Map<String, ?> params) {
                uiHandler.obtainMessage(104, getString(2131820935)).sendToTarget();
            }
        });
    }

    /**
     * Fills the header from the broadcaster field, then hands the profile to the fragments after a
     * delay.
     */
    private void bindUserInfo() {
        if (broadcaster != null) {
            txt_nickname.setText(broadcaster.getNickname());

            memeTv.setText(broadcaster.getUid());
            sexTv.setVisibility(View.VISIBLE);
            // The birthday string is parsed as a long; a non-numeric or empty value throws
            // NumberFormatException, which is caught, leaving the previous age text.
            try {
                sexTv.setText(String.valueOf(StaticUtil.getAge(Long.valueOf(broadcaster.getBirthday()))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            Drawable drawable = null;
            // Gender 0 gets one background and icon, and any other value gets the other.
            if (broadcaster.getGender() == 0) {
                sexTv.setBackgroundResource(2131230854);
                drawable = getResources().getDrawable(2131624010);
            } else {
                sexTv.setBackgroundResource(2131230855);
                drawable = getResources().getDrawable(2131624026);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sexTv.setCompoundDrawables(drawable, null, null, null);

            GlideUtils.loadIfNotEmpty(MemberInfoActivity.this, broadcaster.getPortrait(), img_user);
            // Empty birthdays skip the sign lookup, while other non-numeric ones are caught below.
            if (!TextUtils.isEmpty(broadcaster.getBirthday())) {
                try {
                    // The value from getMonth is shifted up by one before the lookup, so 0 is
                    // passed as 1.
                    int starMonth = StaticUtil.getMonth(Long.valueOf(broadcaster.getBirthday())) + 1;
                    int starDay = StaticUtil.getDayOfMonth(Long.valueOf(broadcaster.getBirthday()));

                    String star = XingzuoUtil.getZodiacSign(starMonth, starDay, getResources().getStringArray(2130903051));
                    xingzuoTv.setText(star);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            try {
                refreshFollowIcon(broadcaster.getFollowState());
            } catch (Exception e) {
                e.printStackTrace();
            }
            int charge = broadcaster.getCharge();
            // INVISIBLE rather than GONE keeps the price text's space in the layout when there is
            // no positive charge.
            if (charge <= 0) {
                priceDescTv.setVisibility(View.INVISIBLE);
            } else {
                priceDescTv.setVisibility(View.VISIBLE);
                priceDescTv.setText(getString(2131820603, charge));
            }

            try {
                bannerList.clear();
                List <MediaEntity> mediaList = new ArrayList<MediaEntity>();
                if (broadcaster.getPhotos() != null) {
                    mediaList = broadcaster.getPhotos();
                }
                // With no photos the portrait becomes the only banner, so the image pager always
                // has at least one entry after binding.
                if (mediaList.size() == 0) {
                    MediaEntity mediaEntity = new MediaEntity();
                    mediaEntity.setUrl(broadcaster.getPortrait());
                    List<MediaEntity> list = new ArrayList<>();
                    list.add(mediaEntity);
                    mediaList.addAll(list);
                }
                for (MediaEntity mediaEntity:mediaList){
                    BannersEntity bannersEntity  = new BannersEntity();
                    bannersEntity.setCover(mediaEntity.getUrl());
                    bannerList.add(bannersEntity);
                }

                afterDataLoaded();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The badge shows only for a valid membership with level 1 or 2; any other level or
            // invalid state hides it.
            if(broadcaster.getIsValid() == 1) {
                img_package.setVisibility(View.VISIBLE);
                //显示会员等级
                if (broadcaster.getLevel() == 1) {
                    img_package.setImageResource(2131624044);
                } else if (broadcaster.getLevel() == 2) {
                    img_package.setImageResource(2131624043);
                } else {
                    img_package.setVisibility(View.GONE);
                }
            } else {
                img_package.setVisibility(View.GONE);
            }
            // When both the current user and the profile have auth 2, the video chat button is
            // hidden.
            if(MyApplication.getBroadcaster().getAuth() == 2 && broadcaster.getAuth() == 2)
            {
                mVideoChatLayout.setVisibility(View.GONE);
            }
            // After 500 ms, and only if still active, the profile is pushed into all three
            // fragments; the pager switches to the video page when there are videos, and then the
            // ranking row is drawn.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isActive) {
                        mediaFragment.showBroadcaster(broadcaster);
                        photoFragment.setBroadcaster(broadcaster);
                        childInfoFragment.showBroadcaster(broadcaster);
                        if (broadcaster.getVideos() != null && broadcaster.getVideos().size() > 0)
                        {
                            fragmentviewPager.setCurrentItem(1);
                        }
                        showRankingList();
                    }
                }
            },500);
        }
    }

    /**
     * 加载横向排行榜
     */
    private void showRankingList() {
        // A null or empty leaderboard leaves the row as it was; otherwise it is cleared first so
        // rebinding doesn't duplicate avatars, and at most 10 avatars of 40dp with a 4dp end
        // margin are added, the loop returning at the eleventh.
        if (broadcaster.getLeaderboardArrs() != null) {
            if (broadcaster.getLeaderboardArrs().size() <= 0) {
                return;
            }

            scrollView.setVisibility(View.VISIBLE);
            int i = 0;
            LinearLayout.LayoutParams viewRankingLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 40));
            viewRankingLayoutParams.setMarginEnd(DensityUtil.dip2px(this, 4.0f));
            view_ranking_list.removeAllViews();
            for (LeaderboardArr leaderboardArr : broadcaster.getLeaderboardArrs()) {
                i++;
                if (i > 10) {
                    return;
                }
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(viewRankingLayoutParams);
                GlideUtils.loadIfNotEmpty(this, leaderboardArr.getPortrait(), imageView);
                view_ranking_list.addView(imageView);
            }
        }
    }

    private void afterDataLoaded() {
    }
}
