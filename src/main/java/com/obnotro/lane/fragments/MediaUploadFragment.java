/*
 * Shows a broadcaster's uploaded videos in a grid and lets the user record or pick a new video and
 * upload it. A new video first gets a PNG thumbnail. It is then compressed while a placeholder
 * entry at position 0 of the list shows progress. After that, storage credentials are fetched, the
 * video and then the thumbnail are uploaded, and both remote paths are submitted to the server.
 * Each network callback only posts a message to uiHandler, and doHandler advances the chain, so
 * the steps run in that order and share fields such as videoPath, the file names, aliyunKey and
 * pendingEntity. Long-press actions (lock, unlock, free, delete) go through the same handler and
 * update the list in place.
 */
package com.obnotro.lane.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.obnotro.chatroom.utils.ToastUtils;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.MediaRecyclerAdapter;
import com.obnotro.lane.activity.VideoViewPlayActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.upload.AliyunUploader;
import com.obnotro.lane.entity.AliyunKey;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.dialog.ActionSheetDialog;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.TakePhotosManager;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.result.MediaResult;
import com.obnotro.lane.result.MediaSingleEntity;
import com.obnotro.lane.result.StorageResult;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import vn.tungdx.mediapicker.activities.MediaPickerActivity;
import vn.tungdx.mediapicker.MediaItem;

public class MediaUploadFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set when the submit reply arrives (case 20103) and cleared by fetchMedia; the refresh event
     * refetches only while it is true.
     */
    public Boolean uploadDone = false;
    /**
     * Grid span passed both to the GridLayoutManager and to every MediaRecyclerAdapter created
     * here.
     */
    public int columnCount = 3;
    /**
     * Set to true by loadMedia when the stored user id matches the broadcaster's uid; it decides
     * whose media is fetched and is handed to the adapter when the adapter is created.
     */
    public boolean isOwner;
    /**
     * Held per instance, so each fragment reads and replaces its own list. The pending
     * upload, when there is one, is always element 0.
     */
    private List<MediaEntity> mediaList;
    RecyclerView recyclerView;
    ImageView addButton;
    RelativeLayout emptyView;
    /**
     * Created in initData with uiHandler; onActivityResult reads the recorded video's file name
     * from it to build paths.
     */
    private TakePhotosManager takePhotosManager;
    private MediaRecyclerAdapter adapter;
    protected Broadcaster broadcaster;
    /**
     * Source file for the upload: the picked or recorded video at first, replaced by the
     * compressed output once compression succeeds.
     */
    private String videoPath;
    /**
     * Remote keys built as the credential's path plus "/auth/" plus the local file name, for
     * example path p and name 12_u9.mp4 give p/auth/12_u9.mp4; uploadVideoToServer sends both keys
     * to the server.
     */
    private String imageUploadPath;
    private String videoUploadPath;
    /**
     * Named from the current millisecond time; the video name also carries the stored user id, so
     * time 1234 and user u9 give 1234_u9.mp4.
     */
    private String videoFileName;
    private String imageFileName;
    /**
     * Local PNG path where the thumbnail is written; the placeholder entry also uses it as its
     * URL.
     */
    private String thumbnailPath;
    /**
     * Replaced for each upload stage: once for the video, once for the thumbnail.
     */
    private AliyunUploader uploader;
    private AliyunKey aliyunKey;
    /**
     * Id of the last fetch, reused when the refresh event triggers a refetch.
     */
    private String mediaUid;
    /**
     * Stored when an item action or lock request starts, and read back in cases 10101 and 20102
     * when the reply arrives.
     */
    private String pendingAction;
    private int selectedIndex;
    /**
     * Placeholder for the upload in progress. It is non-null from addPendingItem until the upload
     * fails, the server rejects it, or fetchMedia replaces the list.
     */
    MediaEntity pendingEntity;
    ProgressDialog progressDialog;
    private List<MediaItem> pickedMedia;
    /**
     * Last progress value drawn, -1 before any; case 20106 uses it to drop repeats.
     */
    private int lastProgress = -1;

    @Override
    protected int LayoutId() {
        return R.layout.fragment_me_media_layout;
    }

    /**
     * Binds the grid, the add button and the empty view, and registers uiHandler with LiveKit so
     * its events, such as MESSAGE_FRESH, reach doHandler.
     */
    @Override
    protected void InitView(View v, Bundle savedInstanceState) {
        recyclerView = v.findViewById(R.id.recycler_view);
        addButton = v.findViewById(R.id.add_block);
        emptyView = v.findViewById(R.id.id_emptyview);
        addButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        LiveKit.addEventHandler(uiHandler);
    }

    @Override
    protected void initListener() {
        LiveKit.addEventHandler(uiHandler);
    }

    @Override
    protected void logic() {
        initData();
    }

    /**
     * Handles both ways a new video arrives: request 1 is the media picker, request 101 the
     * recording. Each branch names the thumbnail and the remote video, writes a thumbnail PNG when
     * a frame can be read, and hands the video to compressVideo, which starts the upload chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Only the first item is used; the picker is opened with multiple selection off.
                pickedMedia = MediaPickerActivity.getMediaItemSelected(data);
                if (pickedMedia != null && pickedMedia.size() > 0) {
                    MediaItem media = pickedMedia.get(0);
                    videoPath = media.getPathOrigin(getActivity());
                    media.getPathOrigin(getActivity());
                    //将文件名存储起来
                    imageFileName = new Date().getTime() + ".png";
                    thumbnailPath = StaticUtil.getImagePath(imageFileName);
                    String myUserId = SharePreUtil.getInstance().getStringValue("my_userid");
                    videoFileName = new Date().getTime() + "_" + myUserId + ".mp4";


                    // If no frame can be read from the video, a second attempt is made on
                    // thumbnailPath; if that also returns null, no thumbnail file is written.
                    Bitmap bitmap = createThumbnail(videoPath, 2);
                    Logger.log(videoPath + "=====>" + bitmap);
                    if (bitmap != null) {
                        FileUtil.writeBytesToFile(thumbnailPath, StaticUtil.bitmapToPngBytes(bitmap));
                        Logger.logInfo("缩略图" + thumbnailPath, "sizi" + bitmap.getByteCount());
                    } else {
                        Logger.log("原图获取图片失败");
                        Bitmap bitmap1 = createThumbnail(thumbnailPath, 2);
                        if (bitmap1 != null) {
                            FileUtil.writeBytesToFile(thumbnailPath, StaticUtil.bitmapToPngBytes(bitmap1));
                        }
                    }
                }
                // The compressed copy goes to the video directory with a compress_ prefix;
                // compressVideo also adds the placeholder row.
                compressVideo(getActivity(), videoPath, StaticUtil.videoDir + "/" + "compress_" + takePhotosManager.getStrVideoName(), 0);
            } else if (requestCode == 101) {
                //record video
                String strVideoName = takePhotosManager.getStrVideoName();
                // The recording is read from the video directory under the name takePhotosManager
                // reports.
                videoPath = StaticUtil.videoDir + "/" + strVideoName;
                String videoPathTh = StaticUtil.videoDir + "/" + strVideoName;

                imageFileName = new Date().getTime() + ".png";

                Logger.logInfo("缩略图1", imageFileName);
                thumbnailPath = StaticUtil.getImagePath(imageFileName);
                Logger.logInfo("缩略图2", thumbnailPath);
                String myUserId = SharePreUtil.getInstance().getStringValue("my_userid");
                videoFileName = new Date().getTime() + "_" + myUserId + ".mp4";

                Bitmap bitmap = createThumbnail(videoPath, 2);
                Logger.log(videoPath + "=====>" + bitmap);
                if (bitmap != null) {
                    FileUtil.writeBytesToFile(thumbnailPath, StaticUtil.bitmapToPngBytes(bitmap));
                    Logger.logInfo("缩略图" + thumbnailPath, "sizi" + bitmap.getByteCount());
                } else {
                    Logger.log("原图获取图片失败");
                    Bitmap bitmap1 = createThumbnail(thumbnailPath, 2);
                    if (bitmap1 != null) {
                        FileUtil.writeBytesToFile(thumbnailPath, StaticUtil.bitmapToPngBytes(bitmap1));
                    }
                }
                // The millisecond time in the output name gives each compression its own file even
                // when the recording name repeats.
                compressVideo(getActivity(), videoPath, StaticUtil.videoDir + "/" + "compress_" + new Date().getTime() + strVideoName, 0);
            }
        }
    }

    /**
     * While a placeholder with canBt false exists, an upload is running, so the add button only
     * shows a warning instead of opening the chooser.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_block) {
            if (pendingEntity != null && !pendingEntity.isCanBt()) {
                showFgToast(getString(R.string.id_publish_warning));
            } else {
                showMediaChooser();
            }
        }
    }

    /**
     * Creates the adapter on first use and afterwards hands it the current list; both listeners
     * are set again on every call. Each listener ignores entries whose canBt is false, so the
     * upload placeholder can be neither played nor given a menu.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new MediaRecyclerAdapter(getActivity(), mediaList, isOwner, columnCount);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(mediaList);
        }
        adapter.setOnItemLongClickListener(new MediaRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int pos) {
                if (mediaList.get(pos).isCanBt()) {
                    showItemMenu(pos, mediaList.get(pos));
                }
            }
        });
        adapter.setOnItemClickListener(new MediaRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int pos) {
                if (mediaList.get(pos).isCanBt()) {
                    if (pos < mediaList.size() && pos >= 0) {
                        playVideo(mediaList.get(pos).getUrl(), mediaList.get(pos).getCover());
                    }
                }
            }
        });
        // Empty view follows the list size after each rebuild.
        if (mediaList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Run from logic(); takePhotosManager must exist before the record choice or onActivityResult
     * use it.
     */
    public void initData() {
        takePhotosManager = new TakePhotosManager(getActivity(), uiHandler);
    }

    /**
     * Runs each step of the upload chain and handles every network reply. Callbacks only post
     * messages here, so all changes to the list, adapter and views happen in this method.
     */
    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 20105:
                // compression finished, request the storage credentials
                ApiService.getInstance().requestUploadCredentials("", new ResponseCallback() {
                    @Override
                    public void onFailure(Map<String, ?> params) {
                        if (isAdded()) {
                            uiHandler.obtainMessage(20104, getString((R.string.no_network))).sendToTarget();
                        }
                    }

                    @Override
                    public void onSuccess(String responseInfo) {
                        uiHandler.obtainMessage(20107, responseInfo).sendToTarget();
                    }
                });
                break;
            // Removes the placeholder and shows the edit error.
            case 4:
                clearPendingEntity();
                if (isAdded()) {
                    ToastUtils.showActivityToast(getActivity(), getActivity().getResources().getString(R.string.edit_error2));
                }
                break;
            case 20107:
                // A result of 0 starts the video upload to path/auth/videoFileName with progress
                // shown. Any other result, or a reply that cannot be parsed, dismisses the
                // progress dialog and removes the placeholder.
                StorageResult signInfo = JsonUtil.fromJson2((String) msg.obj, StorageResult.class);
                if (signInfo != null && signInfo.getResult() == 0) {
                    aliyunKey = signInfo.getData();
                    videoUploadPath = aliyunKey.getPath() + "/auth/" + videoFileName;
                    // Built with 1 for the video stage; case 1200 with arg1 1 then moves on to the
                    // thumbnail.
                    uploader = new AliyunUploader(uiHandler, getActivity(), aliyunKey, 1);
                    uploader.setShowProgress(true);
                    uploader.upload(videoPath, videoUploadPath);
                } else {
                    showFgToast(getString(R.string.no_network));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    clearPendingEntity();
                }
                break;
            case 20106:
                int progress = (int) msg.obj;
                // Repeats are dropped only above 49, that is during the upload half: 60 arriving
                // twice is drawn once, while 30 arriving twice during compression is drawn both
                // times.
                if (lastProgress == progress && lastProgress > 49) {
                    return;
                }
                lastProgress = progress;
                updateProgress(lastProgress);
                break;
            case 20103:
                Logger.logInfo("upload2", (String) msg.obj);
                // Reached on any submit reply; the parsed result below decides whether the
                // placeholder stays, and uploadDone lets the next refresh event refetch.
                uploadDone = true;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                DialogUtil.hideLoading();
                MediaSingleEntity mediaSingleEntity = JsonUtil.fromJson2((String) msg.obj, MediaSingleEntity.class);
                if (mediaSingleEntity != null) {
                    // Result 0 keeps the placeholder until the refetch replaces the list. 35 removes
                    // it and shows an alert. Any other result removes it and shows the server
                    // message.
                    switch (mediaSingleEntity.getResult()) {
                        case 35:
                            clearPendingEntity();
                            DialogUtil.showMessageAlert(getActivity(), R.string.edit_error3);
                            break;
                        case 0:
                            break;
                        default:
                            clearPendingEntity();
                            showFgToast(mediaSingleEntity.getMessage());
                            break;
                    }
                } else {
                    clearPendingEntity();
                    if (isAdded()) {
                        ToastUtils.showActivityToast(getActivity(), getActivity().getResources().getString(R.string.edit_error2));
                    }
                }
                break;
            // Shared failure end of the chain: closes the dialogs, drops the placeholder and shows
            // the message carried in obj.
            case 20104:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                clearPendingEntity();
                DialogUtil.hideLoading();
                showFgToast((String) msg.obj);
                break;
            // Posted by fetchMedia after mediaList was replaced; the adapter is pointed at the new
            // list.
            case 101:
                DialogUtil.hideLoading();
                initAdapter();
                break;
            // Failure of a fetch, item action or lock request; unlike 20104, it leaves the list
            // unchanged.
            case 104:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                DialogUtil.hideLoading();
                showFgToast((String) msg.obj);
                break;
            case 10101:
                // media action succeeded
                DialogUtil.hideLoading();
                // For a free action only the chosen entry is marked selected and every other entry
                // is cleared, so selectedIndex 2 in a list of 4 leaves only index 2 selected. Any
                // other action, such as delete, removes the entry at selectedIndex.
                if (pendingAction.equals(UrlUtils.MEDIA_FREE)) {
                    for (int index = 0; index < mediaList.size(); index++) {
                        if (selectedIndex == index) {
                            mediaList.get(index).setSelected(true);
                        } else {
                            mediaList.get(index).setSelected(false);
                        }
                    }
                    adapter.setData(mediaList);
                } else {
                    mediaList.remove(mediaList.get(selectedIndex));
                    if (mediaList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.setData(mediaList);
                }
                break;
            case 20102:
                // lock state changed
                DialogUtil.hideLoading();
                // The local flag is flipped rather than set from the request, so each successful
                // reply toggles it once.
                mediaList.get(selectedIndex).setLocked(!mediaList.get(selectedIndex).isLocked());
                adapter.setData(mediaList);
                break;
            case 1:
                // upload progress fills the second half of the bar
                int progressC = msg.arg1;
                if (progressC > 0) {
                    uiHandler.obtainMessage(20106, progressC / 2 + 50).sendToTarget();
                }
                break;
            case 1200:
                // arg1 1: video uploaded, 2: thumbnail uploaded
                if (msg.arg1 == 1) {
                    Logger.logInfo("videoUpload", "-- 上传视频成功- 马上上传图片>>>");
                    if (progressDialog != null) {
                        // The thumbnail stage runs without a progress display, so the dialog is
                        // hidden here.
                        progressDialog.hide();
                    }
                    uploadImage();
                } else if (msg.arg1 == 2) {
                    Logger.logInfo("ImageUpload", "图片上传成功-- 链接地址提交到服务器 >>>");
                    uploadVideoToServer();
                }
                break;
            case LiveKit.MESSAGE_FRESH:
                // Refetches only after the submit reply and only once the placeholder reached 100.
                // fetchMedia then clears uploadDone and pendingEntity, so one event leads to at
                // most one refetch.
                if (uploadDone) {
                    if (pendingEntity != null && pendingEntity.getProgressBar() == 100) {
                        fetchMedia(mediaUid);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers recording through takePhotosManager, handled as request 101, or picking a single
     * video, handled as request 1; both results come back to onActivityResult.
     */
    private void showSourceDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem(getResources().getString(R.string.me_record), ActionSheetDialog.ButtonColor.Blue, whichIndex -> {
            takePhotosManager.takeVideoEvent(this);
        });
        dialog.addSheetItem(getResources().getString(R.string.select_video), ActionSheetDialog.ButtonColor.Blue, whichIndex -> {
            try {
                vn.tungdx.mediapicker.MediaOptions.Builder builder = new vn.tungdx.mediapicker.MediaOptions.Builder();
                builder.selectVideo();
                builder.canSelectMultiVideo(false);
                // The fragment is passed as the caller, so the result reaches this fragment's
                // onActivityResult with request code 1.
                MediaPickerActivity.open(MediaUploadFragment.this, 1, builder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        dialog.show();
    }

    /**
     * Second upload stage, started from case 1200 after the video. It sends the thumbnail PNG to
     * path/auth/imageFileName with the credentials stored in case 20107 and shows no progress.
     */
    private void uploadImage() {
        imageUploadPath = aliyunKey.getPath() + "/auth/" + imageFileName;
        uploader = new AliyunUploader(uiHandler, getActivity(), aliyunKey, 2);
        uploader.setShowProgress(false);
        uploader.setMediaType(2);
        Logger.logInfo("upload_img", thumbnailPath);
        uploader.upload(thumbnailPath, imageUploadPath);
    }

    /**
     * Last stage: submits both remote keys and the video file name. The reply goes to case 20103
     * and a failure to case 20104.
     */
    private void uploadVideoToServer() {
        Logger.logInfo("upload", "uploadToServer");
        ApiService.getInstance().uploadMedia("video", imageUploadPath, videoUploadPath, videoFileName, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> params) {
                Logger.logInfo("upload", "提交失败");
                if (isAdded()) {
                    uiHandler.obtainMessage(20104, getString((R.string.no_network))).sendToTarget();
                }
            }

            @Override
            public void onSuccess(String responseInfo) {
                Logger.logInfo("upload", "uploadToServer");

                uiHandler.obtainMessage(20103, responseInfo).sendToTarget();
            }
        });
    }

    protected void showMediaChooser() {
        showSourceDialog();
    }

    /**
     * Removes element 0, which holds the placeholder while pendingEntity is set, then refreshes
     * the adapter and the empty view. It does nothing when the list is empty or no upload is
     * pending, so calling it twice removes only one entry.
     */
    void clearPendingEntity() {
        if (mediaList != null && mediaList.size() > 0 && pendingEntity != null) {
            pendingEntity = null;
            mediaList.remove(0);
            adapter.setData(mediaList);
            if (mediaList.size() == 0) {
                // The empty view is changed through a post on the view itself, which also works
                // after the fragment is detached.
                emptyView.post(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                emptyView.post(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Writes the value into the placeholder and redraws only row 0; ignored when no upload is
     * pending.
     */
    private void updateProgress(int progress) {
        Logger.log("当前进度------>" + progress);
        if (pendingEntity != null) {
            Logger.log("====>刷新" + progress);
            pendingEntity.setProgressBar(progress);
            adapter.notifyItemChanged(0);
        }
    }

    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    /**
     * Needs setBroadcaster first and returns without work when none is set. The fetch is skipped
     * while a placeholder with canBt false sits at index 0, so a reload cannot drop the row in
     * progress.
     */
    public void loadMedia() {
        if (broadcaster == null) {
            return;
        }

        String myUserId = SharePreUtil.getInstance().getStringValue("my_userid");
        if (myUserId.equals(broadcaster.getUid())) {
            //my media
            isOwner = true;
        }
        if (mediaList == null || mediaList.size() <= 0 || mediaList.get(0).isCanBt()) {
            if (isOwner) {
                //my media
                fetchMedia(myUserId);
            } else {
                fetchMedia(broadcaster.getUid());
            }
        }

    }

    /**
     * Clears uploadDone and pendingEntity before the request and remembers id for the refresh
     * event. On a result of 0, mediaList is replaced by the server's list and case 101 redraws it;
     * every other outcome, including a JSON syntax error, goes to case 104.
     */
    private void fetchMedia(String id) {
        Logger.log("重新获取媒体信息");
        // The loading dialog is shown only while the fragment is attached and resumed.
        if (isAdded() && isResumed()) {
            DialogUtil.showLoading(getActivity(), true);
        }
        uploadDone = false;
        if (pendingEntity != null) {
            pendingEntity = null;
        }
        mediaUid = id;
        ApiService.getInstance().fetchMedia("video", id, true, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> params) {
                if (isAdded()) {
                    uiHandler.obtainMessage(104, getString((R.string.no_network))).sendToTarget();
                }
            }

            @Override
            public void onSuccess(String responseInfo) {
                Logger.log("重新获取媒体信息" + responseInfo);
                try {
                    MediaResult mediaResult = JsonUtil.fromJson2(responseInfo, MediaResult.class);
                    if (mediaResult != null && mediaResult.getResult() == 0) {
                        mediaList = mediaResult.getData();
                        uiHandler.obtainMessage(101).sendToTarget();
                    } else if (mediaResult != null) {
                        uiHandler.obtainMessage(104, mediaResult.getMessage()).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(104, getString(R.string.no_network)).sendToTarget();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    uiHandler.obtainMessage(104, getString(R.string.no_network)).sendToTarget();
                }
            }
        });
    }

    /**
     * Opens the player with the video URL and the cover image as extras.
     */
    private void playVideo(String videoURL, String blurImageURL) {
        Intent intent = new Intent(getActivity(), VideoViewPlayActivity.class);
        MyApplication.getImageLoader(getActivity()).getProxyUrl(videoURL);
        intent.putExtra("intend_data", videoURL);
        intent.putExtra("thumbnail", blurImageURL);
        startActivity(intent);
    }

    /**
     * Builds the long-press menu. A locked entry offers only unlock; an unlocked, unselected entry
     * offers lock, free and delete; an unlocked, selected entry offers only delete.
     */
    private void showItemMenu(int index, MediaEntity mediaEntity ) {
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        if (mediaEntity.isLocked()) {
            dialog.addSheetItem(getResources().getString(R.string.unlock) + "", ActionSheetDialog.ButtonColor.Blue, new ActionSheetDialog.ActionListener() {
                @Override
                public void onClick(int whichIndex) {
                    // Flag 0 asks for unlock and flag 1 for lock, matching the menu text.
                    setMediaLock(index, mediaEntity.getUid(), 0);
                }
            });
        } else {
            if (!mediaEntity.isSelected()) {
                dialog.addSheetItem(getResources().getString(R.string.lock) + "", ActionSheetDialog.ButtonColor.Blue, new ActionSheetDialog.ActionListener() {
                    @Override
                    public void onClick(int whichIndex) {
                        setMediaLock(index, mediaEntity.getUid(), 1);
                    }
                });
                dialog.addSheetItem(getResources().getString(R.string.free) + "", ActionSheetDialog.ButtonColor.Blue, new ActionSheetDialog.ActionListener() {
                    @Override
                    public void onClick(int whichIndex) {
                        doMediaAction(index, mediaEntity, UrlUtils.MEDIA_FREE);
                    }
                });
            }

            dialog.addSheetItem(getResources().getText(R.string.delete) + "", ActionSheetDialog.ButtonColor.Blue, new ActionSheetDialog.ActionListener() {
                @Override
                public void onClick(int whichIndex) {
                    doMediaAction(index, mediaEntity, UrlUtils.MEDIA_DELETE);
                }
            });
        }
        dialog.show();
    }

    /**
     * pos and action are stored before the request because the reply handler reads them. On result
     * 0, case 10101 uses pendingAction to choose between marking the entry selected and removing
     * it.
     */
    public void doMediaAction(final int pos, MediaEntity mediaEntity, final String action) {
        selectedIndex = pos;
        pendingAction = action;
        DialogUtil.showLoading(getActivity(), true);
        ApiService.getInstance().fetchByUserId(action, String.valueOf(mediaEntity.getUid()), new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> params) {
                Logger.logInfo("media", "err");
                if (isAdded()) {
                    uiHandler.obtainMessage(104, getString((R.string.no_network))).sendToTarget();
                }
            }

            @Override
            public void onSuccess(String responseInfo) {
                Logger.logInfo("media", responseInfo);
                BaseResult baseResult = JsonUtil.fromJson2(responseInfo, BaseResult.class);
                if (baseResult != null && baseResult.getResult() == 0) {
                    uiHandler.obtainMessage(10101).sendToTarget();
                } else if (baseResult != null) {
                    uiHandler.obtainMessage(104, baseResult.getMessage()).sendToTarget();
                } else {
                    uiHandler.obtainMessage(104, getString(R.string.no_network)).sendToTarget();
                }
            }
        });
    }

    /**
     * Called from showItemMenu with the entry's uid as the second argument. On result 0, case
     * 20102 toggles the lock of the entry at index.
     */
    public void setMediaLock(int index, int mediaPosition, int flag) {
        DialogUtil.showLoading(getActivity(), true);
        selectedIndex = index;
        ApiService.getInstance().setMessageLocked(String.valueOf(mediaPosition), String.valueOf(flag), new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> params) {
                if (isAdded()) {
                    uiHandler.obtainMessage(104, getString((R.string.no_network))).sendToTarget();
                }
            }

            @Override
            public void onSuccess(String responseInfo) {
                Logger.logInfo("aaa", "lock:" + responseInfo);
                BaseResult lockResult = JsonUtil.fromJson2(responseInfo, BaseResult.class);
                if (lockResult != null && lockResult.getResult() == 0) {
                    uiHandler.obtainMessage(20102).sendToTarget();
                } else if (lockResult != null) {
                    uiHandler.obtainMessage(104, lockResult.getMessage()).sendToTarget();
                } else {
                    uiHandler.obtainMessage(104, getString(R.string.no_network)).sendToTarget();
                }
            }
        });
    }

    /**
     * Inserts at index 0, creating the list and the adapter when none exists yet; with an adapter,
     * the same list object is changed and notifyDataSetChanged redraws it. Index 0 is where
     * clearPendingEntity and updateProgress expect the placeholder.
     */
    public void addEntity(MediaEntity entity) {
        if (adapter == null) {
            if (mediaList == null) {
                mediaList = new ArrayList<>();
            }
            mediaList.add(0, entity);
            adapter = new MediaRecyclerAdapter(getActivity(), mediaList, isOwner, columnCount);
            recyclerView.setAdapter(adapter);
        } else {
            mediaList.add(0, entity);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the placeholder before compression starts, then compresses url into outUrl. On success,
     * videoPath becomes outUrl and case 20105 requests the upload credentials.
     */
    private void compressVideo(Context context, String url, final String outUrl, int quality) {
        addPendingItem();
        com.vincent.videocompressor.VideoCompress.init(MyApplication.getInstance());
        com.vincent.videocompressor.VideoCompress.compressVideoMedium(url, outUrl, new com.vincent.videocompressor.VideoCompress.CompressListener() {
            @Override
            public void onFail() {
                // compression failed
                Logger.logInfo("压缩失败", "-------");
                if (pendingEntity != null) {
                    // Drops the placeholder row from the adapter and list after a compression
                    // failure, as the other failures do.
                    clearPendingEntity();
                    if (isAdded()) {
                        ToastUtils.showActivityToast(getActivity(), getActivity().getResources().getString(R.string.edit_error2));
                    }
                }
            }

            @Override
            public void onSuccess() {
                Logger.logInfo("压缩成功", "-------" + "压缩成功后的路径" + videoPath + "-------" + "压缩成功前的路径" + url);
                videoPath = outUrl;
                uiHandler.obtainMessage(20105).sendToTarget();
            }


            @Override
            public void onProgress(float percent) {
                // compression fills the first half of the bar
                Logger.logInfo("压缩进度", percent + "");
                // A percent of 80.0 gives 40, so compression moves the bar from 0 to 50.
                uiHandler.obtainMessage(20106, (int) (0.5f * percent)).sendToTarget();

            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * May return null when no frame can be read; both callers check for it.
     */
    private Bitmap createThumbnail(String videoPath, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        return bitmap;
    }

    /**
     * The placeholder shows the local thumbnail path and is marked as a video. Its canBt false
     * blocks playing, the menu, a second upload and a reload until it is cleared.
     */
    private void addPendingItem() {
        emptyView.setVisibility(View.GONE);
        pendingEntity = new MediaEntity();
        pendingEntity.setCanBt(false);
        pendingEntity.setUrl(thumbnailPath);
        pendingEntity.setVideo(true);
        addEntity(pendingEntity);
    }
}
