/*
 * Shows a broadcaster's media in a two-column grid and opens the tapped item in a photo pager or a
 * video player. showBroadcaster stores the broadcaster and builds a new adapter over a copy of its
 * video list. Item clicks look the entity up again in the broadcaster's lists by type and
 * position. A locked, unpaid item tapped by anyone other than the broadcaster first needs a
 * confirm dialog and a diamond-gift request. That request posts message 901 or 104 through
 * uiHandler, and doHandler turns those codes into playback plus a greeting tip, or a toast.
 */
package com.obnotro.lane.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.photoview.ImagePagerActivity;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.VideoViewPlayActivity;
import com.obnotro.lane.adapter.MediaGridAdapter;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MediaListFragment extends BaseFragment {

    /**
     * Static, so the context from the latest newInstance call is shared by every instance and is
     * the one given to each adapter.
     */
    private static Context appContext;
    private MediaGridAdapter adapter;
    GridView gridView;
    TextView emptyText;
    RelativeLayout emptyLayout;
    /**
     * Set by showBroadcaster; the click, payment and playback paths all read its lists and uid, so
     * it must be set before any item is tapped.
     */
    private Broadcaster broadcaster;

    @Override
    protected int LayoutId() {
        return 2131492982;
    }

    @Override
    protected void InitView(View view, Bundle savedInstanceState) {
        gridView = view.findViewById(R.id.videos_gridview);
        emptyLayout = view.findViewById(R.id.record_empty_layout);
        emptyText = (TextView) emptyLayout.findViewById(R.id.empty_text);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void logic() {
        gridView.setNumColumns(2);
    }

    @Override
    public void onClick(View v) {

    }

    public static MediaListFragment newInstance(Context context) {
        MediaListFragment fragment = new MediaListFragment();
        MediaListFragment.appContext = context;
        return fragment;
    }

    /**
     * A null broadcaster is still stored before the toast. A null or empty video list skips
     * showMedia, so the grid keeps whatever it showed before; mode 2 is videos, per the type
     * comment below.
     */
    public void showBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
        if (broadcaster == null) {
            showFgToast(getResources().getString(2131820934));
            return;
        }
        if (broadcaster.getVideos() != null && broadcaster.getVideos().size() > 0) {
            showMedia(broadcaster.getVideos(), 2);
        }
    }

    private void showMedia(List<MediaEntity> list, final int mediaType) {
        // Only a non-null empty list shows the empty layout; hiding it is done only while the
        // fragment is added.
        if (list != null && list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            if (isAdded()) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
        // The adapter gets its own copy, so changes to the adapter's list don't reach the
        // broadcaster's list, which the click handler indexes into.
        List<MediaEntity> copyList = new ArrayList<MediaEntity>();
        copyList.addAll(list);
        // The old adapter's listener is cleared before replacing it, so a stale adapter can't
        // forward clicks.
        if (adapter != null) {
            adapter.clearListener();
        }
        adapter = new MediaGridAdapter(appContext, copyList, mediaType);
        if (gridView != null)
            gridView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MediaGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                MediaEntity video = null;
                // type: 1 = presents, 2 = videos, 3 = photos
                switch (type) {
                    case 2:
                        video = broadcaster.getVideos().get(position);
                        break;
                    case 1:
                        video = broadcaster.getPresents().get(position);
                        break;
                    case 3:
                        video = broadcaster.getPhotos().get(position);
                        break;
                    default:
                        break;
                }
                // Entities whose uid is -1000 are ignored; any other uid goes on to onMediaClick.
                if (video == null || video.getUid() != -1000) {
                    onMediaClick(video, type, position);
                }
            }
        });
    }

    /**
     * Charges for a locked item and unlocks it on success. If the app-level broadcaster has a
     * deposit of 5 or less, it opens AccountActivity and sends nothing: a deposit of 5 goes to the
     * account screen, while 6 sends the gift. With no app-level broadcaster, the deposit check is
     * skipped.
     */
    private void payForMedia(final MediaEntity media, final int index) {
        if (MyApplication.getBroadcaster() != null) {
            if (MyApplication.getBroadcaster().getDeposit() <= 5) {
                Intent i = new Intent(getActivity(), AccountActivity.class);
                i.putExtra("total_inpour", MyApplication.getBroadcaster().getTotalInpour());
                startActivity(i);
                return;
            }
        }
        ApiService.getInstance().sendDiamondGift("video", String.valueOf(media.getUserId()), String.valueOf(media.getUid()), media.getDiamonds(), new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> stringMap) {
                // Both outcomes are reported as messages rather than by touching views here; 104
                // carries the text to toast.
                uiHandler.obtainMessage(104, getString(2131820935)).sendToTarget();
            }

            @Override
            public void onSuccess(String s) {
                Logger.logInfo("cfda", s);
                BaseResult result = JsonUtil.fromJson2(s, BaseResult.class);
                boolean unlockVideo = false;
                if (result != null) {
                    // A result code of 0 is the only success; an unparsable reply (null) or any
                    // other code counts as failure.
                    if (result.getResult() == 0) {
                        unlockVideo = true;
                    }
                }
                if (unlockVideo) {
                    // Setting the pay flag on the broadcaster's video at the tapped index makes
                    // later taps on it skip the confirm dialog.
                    broadcaster.getVideos().get(index).setPay(true);
                    uiHandler.obtainMessage(901, media).sendToTarget();
                } else {
                    if (result != null) {
                        // The server's message is shown when the reply parsed; otherwise a fixed
                        // fallback string is used.
                        uiHandler.obtainMessage(104, result.getMessage()).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(104, getString(2131820935)).sendToTarget();
                    }
                }
            }
        });
    }

    private void onMediaClick(final MediaEntity media, final int type, final int index) {
        // Gating applies only to locked items not yet paid, and only when the stored user id
        // differs from the broadcaster's uid, so broadcasters open their own items freely.
        if (media.isLocked() && !media.isPay()) {
            if (!broadcaster.getUid().equals(SharePreUtil.getInstance().getUserId())) {
                DialogUtil.showConfirmDialog(getActivity(), getString(2131821044), getString(2131821043), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                payForMedia(media, index);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // The item isn't opened here; after a successful payment it is played from the 901
                // message instead. Cancelling the dialog does nothing.
                return;
            }
        }
        switch (type) {
            case 1:
                // A type 1 item whose type is "photo" opens alone in the pager at index 0; any
                // other type is played as a video.
                if ("photo".equals(media.getType())) {
                    String[] urls = new String[1];
                    urls[0] = media.getUrl();
                    Intent intent1 = new Intent(getActivity(), ImagePagerActivity.class);
                    intent1.putExtra("image_urls", urls);
                    intent1.putExtra("image_index", 0);
                    startActivity(intent1);
                } else {
                    playVideo(media.getUrl(), media.getCover());
                }
                break;
            case 2:
                playVideo(media.getUrl(), media.getCover());
                break;
            case 3:
                // All photo URLs are passed with the tapped index, so the pager can swipe through
                // them: tapping the third of five photos opens at index 2.
                String[] urls = new String[broadcaster.getPhotos().size()];
                for (int i = 0; i < broadcaster.getPhotos().size(); i++) {
                    urls[i] = broadcaster.getPhotos().get(i).getUrl();
                }
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", index);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 901: {
                DialogUtil.dismissLoading();
                // The grid is refreshed so it reflects the pay flag just set, and then the
                // unlocked item plays.
                adapter.notifyDataSetChanged();
                MediaEntity mediaEntity = (MediaEntity) msg.obj;
                playVideo(mediaEntity.getUrl(), mediaEntity.getCover());
                sendGreeting();
                break;
            }
            // A failed payment dismisses the loading dialog and toasts the text carried in the
            // message.
            case 104:
                DialogUtil.dismissLoading();
                showFgToast((String) msg.obj);
                break;
        }
    }

    private void sendGreeting() {
        String tipText = getString(2131821021);
        MessageController.sendTipsMessage(broadcaster.getUid(), tipText);
    }

    /**
     * Every playback path goes through here, so the player always gets the current broadcaster
     * along with the URL and cover.
     */
    private void playVideo(String url, String cover) {
        Intent intent = new Intent(getActivity(), VideoViewPlayActivity.class);
        intent.putExtra("intend_data", url);
        intent.putExtra("thumbnail", cover);
        intent.putExtra("broadcaster", broadcaster);
        startActivity(intent);
    }
}
