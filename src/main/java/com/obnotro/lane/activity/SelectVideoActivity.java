/*
 * Screen that lists the current user's videos in a grid and returns the one the user picks to the
 * caller. initEvent starts loadMedia with the stored user id. The network callback parses the
 * reply, stores the list in mediaList, and posts message 101, or 104 with an error text, to
 * uiHandler. doHandler then builds the grid through showMedia or shows the empty view. The select
 * callback leaves at most one entry marked, and confirm sends that entry back as the "video" extra
 * with RESULT_OK.
 */
package com.obnotro.lane.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonSyntaxException;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.MediaAdapter;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.MediaResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectVideoActivity extends BaseActivity {
    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;
    @BindView(R.id.gridview)
    GridView gridview;
    private List<MediaEntity> mediaList;// 图片、视频列表
    protected MediaAdapter mediaAdapter;
    /**
     * Position of the chosen entry in mediaList, or -1 when none is chosen; confirm will not
     * finish while it is -1.
     */
    private int selectedIndex=-1;

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 101:
                //加载文件列表
                DialogUtil.dismissLoading();
                // mediaList was set by the network callback before message 101 was posted.
                showMedia(mediaList);
                break;
            case 104:
                DialogUtil.dismissLoading();
                emptyLayout.setVisibility(View.VISIBLE);
                // obj is either the server's message or the network-error text from loadMedia.
                showLongToast((String) msg.obj);
                break;
        }
    }

    @Override
    protected void initEvent() {
        loadMedia(SharePreUtil.getInstance().getUserId());

    }

    @Override
    protected void initUIandEvent() {

    }
    @OnClick({R.id.backImg,R.id.confirmTv})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.backImg:
                finish();
                break;
            case R.id.confirmTv:
                // With no selection an alert is shown and the screen stays open.
                if (selectedIndex==-1){
                    DialogUtil.showTitleAndMessageAlert(this, R.string.hint, R.string.file_select_null_error);
                }else {
                    // The Intent only carries the chosen MediaEntity back to the caller through
                    // setResult.
                    Intent intent=new Intent(this,ChatActivity.class);
                    intent.putExtra("video",mediaList.get(selectedIndex));
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_select_video;
    }

    @Override
    protected void preAttachEvent() {

    }

    private void showMedia(List<MediaEntity> mediaList) {
        if (mediaList != null && mediaList.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            // The adapter gets its own list, but it holds the same MediaEntity objects, so
            // selection flags set through mediaList are seen by the adapter too.
            List<MediaEntity> thumbnailList = new ArrayList<>();
            thumbnailList.addAll(mediaList);
            // Detaches the select listener from any earlier adapter before replacing it.
            if (mediaAdapter != null) {
                mediaAdapter.clearSelectListener();
            }
            mediaAdapter = new MediaAdapter(getBaseContext(), thumbnailList);
            if (gridview != null)
                gridview.setAdapter(mediaAdapter);
            mediaAdapter.setSelectListener(new MediaAdapter.OnMediaSelectListener() {
                @Override
                public void onSelect(int position) {
                    // Tapping an unselected item clears every flag and then selects it; tapping
                    // the selected item deselects it. With item 2 selected, tapping 5 gives
                    // selectedIndex 5; tapping 5 again gives -1.
                    MediaEntity mediaEntity=SelectVideoActivity.this.mediaList.get(position);
                    if (!mediaEntity.isSelected()){
                        for (int i=0;i<SelectVideoActivity.this.mediaList.size();i++){
                            SelectVideoActivity.this.mediaList.get(i).setSelected(false);
                        }
                        selectedIndex=position;
                        mediaEntity.setSelected(true);
                    }else {
                        mediaEntity.setSelected(false);
                        selectedIndex=-1;
                    }
                    mediaAdapter.notifyDataSetChanged();
                }
            });
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载视频列表
     * @param uid  用户id
     */
    private void loadMedia(String uid) {
        DialogUtil.showLoading(this, true);
        // Each outcome posts one uiHandler message, so doHandler dismisses the loading dialog on
        // both paths.
        ApiService.buildHeaders().fetchMedia("video", uid, true, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                uiHandler.obtainMessage(104, getString(R.string.network_error_request)).sendToTarget();
            }

            @Override
            public void onSuccess(final String response) {
                Logger.logInfo("selectvideo", response);
                try {
                    MediaResult mediaResult = JsonUtil.fromJson2(response, MediaResult.class);
                    // Result code 0 is success. A non-zero code passes the server's message; a
                    // null parse or a JSON syntax error falls back to the network-error text.
                    if (mediaResult != null && mediaResult.getResult() == 0) {
                        mediaList = mediaResult.getData();
                        uiHandler.obtainMessage(101).sendToTarget();
                    } else if (mediaResult != null) {
                        uiHandler.obtainMessage(104, mediaResult.getMessage()).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(104, getString(R.string.network_error_request)).sendToTarget();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    uiHandler.obtainMessage(104, getString(R.string.network_error_request)).sendToTarget();
                }
            }
        });
    }
}
