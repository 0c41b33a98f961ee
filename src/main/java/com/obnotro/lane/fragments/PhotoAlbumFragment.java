/*
 * Shows a user's photo album as a grid and, for the album's owner, lets photos be uploaded, set as
 * cover or deleted. Network callbacks only post messages to uiHandler, and doHandler applies each
 * result to photoList and the adapter. refreshAlbum loads the list through fetchAlbum, whose
 * success message builds the adapter in initAdapter. An upload first puts a placeholder entity at
 * index 0 via showPendingImage; progress messages update it, and the server reply either replaces
 * it with the stored photo or removes it. Cover and delete requests remember the tapped position
 * and act on it when the reply arrives.
 */
package com.obnotro.lane.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.photoview.ImagePagerActivity;
import com.obnotro.chatroom.utils.ToastUtils;
import com.obnotro.lane.adapter.MediaRecyclerAdapter;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.dialog.ActionSheetDialog;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.TakePhotosManager;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.result.MediaResult;
import com.obnotro.lane.result.MediaSingleEntity;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.obnotro.lane.R;

public class PhotoAlbumFragment extends BaseFragment {

    RecyclerView recyclerView;
    ImageView addPhotoButton;

    RelativeLayout emptyLayout;

    private MediaRecyclerAdapter photoAdapter;
    private TakePhotosManager takePhotosManager;
    /**
     * Used for the grid's column count and also passed to each MediaRecyclerAdapter built here.
     */
    private int spanCount = 3;
    /**
     * Local file path of the last picked or captured image; it becomes the placeholder's url and
     * the argument to getClipImageUpload.
     */
    private String currentImagePath = "";
    /**
     * Index that the cover or delete action applies to once its reply arrives; it is set by
     * sendPhotoAction before the request and is a plain index, not a reference to the entity.
     */
    private int pendingPosition;
    /**
     * Set true when an upload reply (20103) is handled and false when fetchAlbum starts;
     * MESSAGE_FRESH reloads the album only while it is true.
     */
    public Boolean loaded = false;
    /**
     * Endpoint url of the pending photo action; the 10101 handler compares it with
     * UrlUtils.coverMediaUrl to choose between marking the cover and removing the item.
     */
    private String actionType;
    /**
     * The placeholder shown at index 0 during an upload, or null when none is pending;
     * removePendingItem treats a non-null value as the sign that index 0 is a placeholder.
     */
    MediaEntity uploadingEntity;


    /**
     * Becomes true in refreshAlbum when the stored user id matches the broadcaster's uid, and
     * nothing here sets it back to false; it gates the long-press menu and is passed to each
     * adapter constructor.
     */
    private boolean isOwner;
    /**
     * Held per instance, and it outlives the view. The adapter is built over this same list, so
     * the handlers change it in place and then notify.
     */
    private List<MediaEntity> photoList = new ArrayList<>();
    /**
     * Whose album is shown; it should be set before initListener and refreshAlbum run, since while
     * it is null the add button is hidden and refreshAlbum returns early.
     */
    protected Broadcaster broadcaster;

    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    protected int LayoutId() {
        return R.layout.vw_photo_album;
    }

    @Override
    protected void InitView(View view, Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.recycler_view_photo);
        addPhotoButton = view.findViewById(R.id.btn_add);
        emptyLayout = view.findViewById(R.id.layout_empty);

        addPhotoButton.setOnClickListener(this);
        // The manager is given uiHandler, and doHandler handles its TakePhotosManager message
        // codes, such as MESSAGE_UPDATE_AVATAR leading to uploadImage.
        takePhotosManager = new TakePhotosManager(getActivity(), uiHandler);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
    }

    @Override
    protected void logic() {
    }

    /**
     * Builds the adapter once over photoList and reuses it on later calls, so a refetch needs only
     * notifyDataSetChanged, while the click listeners are set again each time. Long press opens
     * the cover/delete sheet only for the owner, and both click paths ignore items whose isCanBt
     * is false, which keeps a pending upload placeholder inert.
     */
    private void initAdapter() {
        if (photoAdapter == null) {
            photoAdapter = new MediaRecyclerAdapter(getActivity(), photoList, isOwner, spanCount);

        }
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemLongClickListener(position -> {
            if (isOwner) {
                if (photoList.get(position).isCanBt()) {
                    showPhotoOptions(position, photoList.get(position));
                }
            }
        });
        photoAdapter.setOnItemClickListener(position -> {
            if (photoList.get(position).isCanBt()) openImagePager(position);
        });
        if (photoList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            photoAdapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 多张图片查看
     *
     */
    private void openImagePager(int position) {
        // Every item goes into the array, a placeholder's local path included, so position points
        // to the same entry in the pager as in the grid.
        String[] urls = new String[photoList.size()];
        for (int i = 0; i < photoList.size(); i++) {
            urls[i] = photoList.get(i).getUrl();
            Logger.log("imgurl:" + photoList.get(i).getUrl());
        }
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);

    }


    @Override
    protected void initListener() {
        LiveKit.addEventHandler(uiHandler);
        // Only the album's owner sees the add button; this check uses SharePreUtil's getUserId,
        // while refreshAlbum reads "my_userid" for its own owner check.
        if (broadcaster != null && broadcaster.getUid().equals(SharePreUtil.getInstance().getUserId())) {
            addPhotoButton.setVisibility(View.VISIBLE);
        } else {
            addPhotoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled pick or capture leaves the
        // album unchanged.
        if (resultCode == 0) return;
        switch (requestCode) {
            case TakePhotosManager.GALLERY_REQUEST_CODE:
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    Logger.logInfo("imgpath", takePhotosManager.getFilePath(imageUri));
                    currentImagePath = takePhotosManager.getFilePath(imageUri);
                    // The placeholder is shown at once, before any upload message arrives, so the
                    // grid reflects the pick immediately.
                    takePhotosManager.getClipImageUpload(currentImagePath);
                    showPendingImage();

                }

                break;
            case TakePhotosManager.CAMERA_REQUEST_CODE:
                String fileName = takePhotosManager.getImageName();
                // No Uri is read for the camera; the path is rebuilt from the directory and the
                // name set by initImageName in showImageSourceDialog.
                currentImagePath = takePhotosManager.getImagePath() + "/" + fileName;
                takePhotosManager.getClipImageUpload(currentImagePath);
                showPendingImage();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // While index 0 is a placeholder (isCanBt false), a new upload is refused, because
                // the progress, success and failure handlers all act on index 0 and assume a
                // single placeholder there.
                if (photoList != null && photoList.size() != 0 && !photoList.get(0).isCanBt()) {
                    showFgToast(getString(R.string.alert_photo_wait));
                } else {
                    showImageSourceDialog();
                }
                break;

        }

    }

    // =============================刷新数据====================================

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case LiveKit.MESSAGE_FRESH: {
                // The success branch of 20103 leaves uploadingEntity set, so after a finished
                // upload a LiveKit refresh event reloads the album from the server; fetchAlbum
                // then clears uploadingEntity.
                if (loaded && uploadingEntity != null && uploadingEntity.getProgressBar() == 100) {
                    refreshAlbum();
                }
            }
            break;
            // Posted by fetchAlbum after photoList has been refilled.
            case 101: {
                DialogUtil.dismissLoading();
                initAdapter();
            }
            break;
            case TakePhotosManager.MESSAGE_UPDATE_AVATAR: {
                uploadImage();
            }
            break;
            case 10101: {
                DialogUtil.dismissLoading();

                // Cover: only the item at pendingPosition is marked selected and all others are
                // cleared, e.g. pendingPosition 2 in a list of 5 leaves only index 2 selected.
                // Delete: that index is removed and the empty view follows the new size.
                if (actionType.equals(UrlUtils.coverMediaUrl)) {
                    for (int i = 0; i < photoList.size(); i++) {
                        if (pendingPosition == i) {
                            photoList.get(i).setSelected(true);
                        } else {
                            photoList.get(i).setSelected(false);
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                } else {
                    photoList.remove(pendingPosition);
                    if (photoList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
                photoAdapter.notifyDataSetChanged();
            }
            break;
            // Failure of a fetch or a photo action; removePendingItem drops index 0 only while an
            // upload is pending.
            case 104: {
                DialogUtil.dismissLoading();
                removePendingItem();
                showFgToast((String) msg.obj);
            }
            break;
            // Upload failure; isAdded guards the toast because getActivity and getString need an
            // attached fragment.
            case 4:
            case TakePhotosManager.MESSAGE_UPDATE_ERR: {
                removePendingItem();
                if (isAdded())
                    ToastUtils.showActivityToast(getActivity(), getString(R.string.tip_movie_upload_fail));
            }
            break;
            case 1:
                // arg1 is the percent; values of 0 or less and repeats of the last value are
                // skipped, so index 0 is redrawn only when the number changes. The return leaves
                // doHandler entirely.
                int mProgress = msg.arg1;
                Logger.logInfo("photoUpload", "-- 上传进度->>>" + mProgress);
                if (mProgress > 0) {
                    if (lastProgress == mProgress) return;
                    lastProgress = mProgress;
                    updateUploadProgress(lastProgress);
                }

                break;
            case 20103: {
                loaded = true;
                Logger.log(msg.obj + "");
                DialogUtil.dismissLoading();
                // Reply to uploadImage. Result 0 swaps the placeholder for the stored photo, 35
                // removes it and shows a tip dialog, and any other code removes it and shows the
                // server message.
                MediaSingleEntity item = JsonUtil.fromJson2((String) msg.obj, MediaSingleEntity.class);
                if (item != null) {
                    switch (item.getResult()) {
                        case 0: {
                            // The placeholder added by showPendingImage is dropped if it is still
                            // at index 0.
                            if (photoList.isEmpty() || photoList.get(0).isCanBt()) {

                            } else {
                                photoList.remove(0);
                            }
                            addPhotoEntity(item.getData());

                        }
                        break;
                        case 35: {
                            removePendingItem();
                            DialogUtil.showTipDialog(getActivity(), R.string.dialog_pic_title);
                        }
                        break;
                        default: {
                            removePendingItem();
                            showFgToast(item.getMessage());
                        }
                        break;
                    }
                } else {
                    Logger.log("236");
                    uploadingEntity = null;
                    uiHandler.obtainMessage(20104, getString(R.string.text_failed)).sendToTarget();
                }


            }
            break;
            // The braces close before the break, so dismissLoading, a second removePendingItem and
            // a toast of msg.obj also run for this case after the upload-failure toast.
            case 20104: {

                removePendingItem();
                if (isAdded())
                    ToastUtils.showActivityToast(getActivity(),
                            getActivity().getResources().getString(R.string.tip_movie_upload_fail));
            }
            DialogUtil.dismissLoading();
            removePendingItem();
            showFgToast((String) msg.obj);
            break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addEventHandler in initListener, so LiveKit stops delivering events to this
        // handler once the views are gone.
        LiveKit.removeEventHandler(uiHandler);
    }

    /**
     * Last progress value passed to the adapter; starting at -1 lets the first positive value
     * through, and nothing here resets it between uploads.
     */
    private int lastProgress = -1;

    /**
     * isCanBt false makes the placeholder unclickable and blocks new uploads; its url is the local
     * file path until the server's entity takes its place.
     */
    private void showPendingImage() {
        emptyLayout.setVisibility(View.GONE);
        uploadingEntity = new MediaEntity();
        uploadingEntity.setCanBt(false);
        uploadingEntity.setUrl(currentImagePath);
        uploadingEntity.setVideo(false);
        addPhotoEntity(uploadingEntity);
    }

    private void showImageSourceDialog() {
        //自定义dialog
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem(getResources().getString(R.string.take_photo), ActionSheetDialog.ButtonColor.Blue,
                which -> {
                    // Both choices set the same file name, which uploadImage and the camera branch
                    // of onActivityResult read back through getImageName.
                    takePhotosManager.initImageName("gallery.png");
                    takePhotosManager.takePhotoEvent(PhotoAlbumFragment.this);
                });
        dialog.addSheetItem(getResources().getString(R.string.from_gallery), ActionSheetDialog.ButtonColor.Blue,
                which -> {
                    takePhotosManager.initImageName("gallery.png");
                    takePhotosManager.openGalleryEvent(PhotoAlbumFragment.this);
                });
        dialog.show();
    }

    /**
     * Runs on MESSAGE_UPDATE_AVATAR; uploads the named file, using the path from getAliyunPath, as
     * a "photo", then posts 20103 with the raw reply or 20104 on failure.
     */
    private void uploadImage() {
        String fileName = takePhotosManager.getImageName();
        String url = takePhotosManager.getAliyunPath();
        DialogUtil.showLoading(getActivity());
        ApiService.buildHeaders().uploadMedia("photo", "", url, fileName, new ResponseCallback() {

            @Override
            public void onFailure(Map<String, ?> map) {
                uiHandler.obtainMessage(20104, getString(R.string.text_failed)).sendToTarget();
            }

            @Override
            public void onSuccess(String response) {
                uiHandler.obtainMessage(20103, response).sendToTarget();
            }
        });
    }

    /**
     * The fetch is skipped while a placeholder (isCanBt false) sits at index 0, so a running
     * upload is not wiped by the clear in fetchAlbum. The owner's request uses the stored id and
     * passes false; anyone else's uses the broadcaster's uid and passes true.
     */
    public void refreshAlbum() {
        if (broadcaster == null) return;
        String myUid = SharePreUtil.getInstance().getStringValue("my_userid");
        /*来自历史列表或本人时，获取自己*/
        if (myUid.equals(broadcaster.getUid())) {
            isOwner = true;
        }
        if (photoList == null || photoList.size() <= 0 || photoList.get(0).isCanBt() || (photoList.get(0).isCanBt() && photoList.get(0).getProgressBar() == 100)) {
            if (isOwner) {
                fetchAlbum(myUid, false);
            } else {
                fetchAlbum(broadcaster.getUid(), true);
            }

        }

    }

    /**
     * Only index 0 is redrawn, since the placeholder always sits there.
     */
    private void updateUploadProgress(int mProgress) {
        if (uploadingEntity != null) {
            Logger.log("====>刷新"+mProgress);
            uploadingEntity.setProgressBar(mProgress);
            photoAdapter.notifyItemChanged(0);
        }
    }

    /**
     * With no adapter yet, the adapter is created over the list with the entity in it.
     */
    private void addPhotoEntity(MediaEntity entity) {
        // Both branches insert at index 0, the slot that the placeholder handlers read.
        if (photoAdapter == null) {
            photoList.add(0, entity);
            photoAdapter = new MediaRecyclerAdapter(getActivity(), photoList, isOwner, spanCount);
            recyclerView.setAdapter(photoAdapter);
        } else {
            photoList.add(0, entity);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position and url are stored before the call because the 10101 handler reads them; the
     * request sends the entity's uid to the chosen endpoint. Result 0 posts 10101, while any other
     * result, an unparsable reply or a failure posts 104.
     */
    private void sendPhotoAction(int position, MediaEntity entity, String url) {
        pendingPosition = position;
        actionType = url;
        DialogUtil.showProgress(getActivity(), true);
        ApiService.buildHeaders().fetchByUserId(url, String.valueOf(entity.getUid()), new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                Logger.logInfo("media", "err");
                uiHandler.obtainMessage(104, getString(R.string.text_failed)).sendToTarget();
            }

            @Override
            public void onSuccess(String response) {
                Logger.logInfo("media", response);
                BaseResult item = JsonUtil.fromJson2(response, BaseResult.class);
                if (item != null && item.getResult() == 0) {
                    uiHandler.obtainMessage(10101).sendToTarget();
                } else if (item != null) {
                    uiHandler.obtainMessage(104, item.getMessage()).sendToTarget();
                } else {
                    uiHandler.obtainMessage(104, getString(R.string.text_failed)).sendToTarget();

                }
            }
        });
    }

    /**
     * Removes index 0 on the assumption that it is the placeholder. It does nothing when no upload
     * is pending. Visibility changes go through a post on the empty view, which also works after the
     * fragment is detached.
     */
    void removePendingItem() {
        if (uploadingEntity != null && photoList != null && photoList.size() > 0) {
            uploadingEntity = null;
            photoList.remove(0);
            photoAdapter.setData(photoList);
            if (photoList.size() == 0) {
                emptyLayout.post(() -> emptyLayout.setVisibility(View.VISIBLE));
            } else {
                emptyLayout.post(() -> emptyLayout.setVisibility(View.GONE));
            }
        }
    }

    /**
     * Clearing uploadingEntity and loaded first means late progress messages update nothing and
     * MESSAGE_FRESH does nothing until the next upload reply. The callback only edits photoList
     * and posts 101; the adapter is notified later in initAdapter.
     */
    private void fetchAlbum(String uid, boolean isPlayer) {
        DialogUtil.showLoading(getActivity());
        loaded = false;
        if (uploadingEntity != null) {
            uploadingEntity = null;
        }
        ApiService.buildHeaders().fetchMedia("photo", uid, isPlayer, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                uiHandler.obtainMessage(104, getString(R.string.text_failed)).sendToTarget();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Logger.logInfo("相册", response);
                    MediaResult item = JsonUtil.fromJson2(response, MediaResult.class);
                    if (item != null && item.getResult() == 0) {
                        // The previous list is cleared, so an empty or missing data array shows an
                        // empty album.
                        photoList.clear();
                        if (item.getData() != null && item.getData().size() > 0) {
                            photoList.addAll(item.getData());


                        }
                        uiHandler.obtainMessage(101).sendToTarget();

                    } else if (item != null) {
                        uiHandler.obtainMessage(104, item.getMessage()).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(104, getString(R.string.text_failed)).sendToTarget();

                    }
                } catch (JsonSyntaxException e) {
                    // A malformed reply ends in the same 104 failure message as a network error.
                    e.printStackTrace();
                    uiHandler.obtainMessage(104, getString(R.string.text_failed)).sendToTarget();
                }


            }
        });
    }

    /**
     * Both sheet items call sendPhotoAction with the same position and entity and differ only in
     * the endpoint url.
     */
    private void showPhotoOptions(int position, MediaEntity entity) {
        //自定义dialog
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem(getString(R.string.set_cover), ActionSheetDialog.ButtonColor.Blue,
                v -> sendPhotoAction(position, entity, UrlUtils.coverMediaUrl));
        dialog.addSheetItem(getString(R.string.delete), ActionSheetDialog.ButtonColor.Blue,
                v -> sendPhotoAction(position, entity, UrlUtils.removeMediaUrl)
        );
        dialog.show();
    }
}
