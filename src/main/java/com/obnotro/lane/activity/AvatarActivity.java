/*
 * Lets the user replace their avatar from the camera or the gallery and returns the new image path
 * to the calling fragment. TakePhotosManager handles capture, cropping and upload;
 * onActivityResult passes each step on to it, and once the upload finishes it posts
 * MESSAGE_UPDATE_AVATAR with the uploaded path. doHandler then calls uploadAvatar, whose reply
 * arrives as message 101. On result 0 the path is stored in resultPath, and finishWithResult hands
 * it back through setResult.
 */
package com.obnotro.lane.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.TakePhotosManager;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.web.callback.ResponseCallback;

import java.io.File;
import java.util.Map;

/**
 * 修改头像
 */

public class AvatarActivity extends BaseActivity {



    @BindView(R.id.top_bar_title_tv)
    TextView topBarTitleTv;

    @BindView(R.id.top_bar_back_img)
    ImageView topBarBackImg;

    @BindView(R.id.top_top_layout)
    LinearLayout toptopLayout;

    @BindView(R.id.avatar_img)
    ImageView avatarImg;

    @BindView(R.id.camera_layout)
    LinearLayout cameraLayout;

    @BindView(R.id.gallery_layout)
    LinearLayout galleryLayout;

    /**
     * Created in initEvent with uiHandler, so its upload results come back through doHandler.
     */
    private TakePhotosManager takePhotosManager;

    private int avatarWidth;

    private int avatarHeight;

    /**
     * Set only when the server accepts the new avatar. A non-empty value means the caller gets
     * RESULT_OK.
     */
    private String resultPath;

    /**
     * Starts as the intent's intend_data value and is replaced by the uploaded path from
     * TakePhotosManager.
     */
    String avatarUrl;

    @Override
    protected int layoutRes() {
        return 2131492898;
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected void initUIandEvent() {


    }

    @Override
    protected void initEvent() {

        // The avatar view is sized as a square as wide as the screen, because both sides read
        // screenWidth.
        LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams) avatarImg.getLayoutParams();

        avatarWidth= AppUtil.getInstance().screenWidth;
        avatarHeight = AppUtil.getInstance().screenWidth;
        topBarTitleTv.setTextColor(getResources().getColor(2131099682));
        layoutParams.height=avatarHeight;
        layoutParams.width=avatarWidth;
        avatarUrl =getIntent().getStringExtra("intend_data");
        if(!TextUtils.isEmpty(avatarUrl)){
            GlideUtils.loadRoundedWithPlaceholder(this,avatarUrl, 1, avatarImg, 2131623956);
        }

        takePhotosManager = new TakePhotosManager(this, uiHandler);
        // Camera captures use this fixed file name. onActivityResult rebuilds the same path to
        // crop the capture and later to delete it.
        takePhotosManager.initImageName("avatar.png");
    }

    @Override
    protected void deInitUIandEvent() {

    }

    /**
     * Without a successful upload the activity just finishes, so the caller sees the default
     * result. Otherwise the path goes back under intend_data with RESULT_OK.
     */
    private  void finishWithResult(){
        if(TextUtils.isEmpty(resultPath)) {
            finish();
        }else{
            Intent intent = new Intent();
            intent.putExtra("intend_data", resultPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Sends the uploaded path to two endpoints. The updatePortrait reply drives the UI through
     * messages 101 and 104, while the updateThumbnail reply is ignored.
     */
    private void uploadAvatar(){
        ApiService.getApi().updatePortrait( takePhotosManager.getAliyunPath(), new ResponseCallback() {
                        @Override
            public void onFailure(Map<String, ?> map) {
                AvatarActivity.this.uiHandler.obtainMessage(104, getString(2131820935)).sendToTarget();
            }

                        @Override
            public void onSuccess(String s) {
                AvatarActivity.this.uiHandler.obtainMessage(101, s).sendToTarget();
            }
        });

        ApiService.getApi().updateThumbnail(takePhotosManager.getAliyunPath(), new ResponseCallback() {
            @Override
            public void onSuccess(String response){
            }
        });

    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what){
            case 101:
                DialogUtil.dismissLoading();
                Logger.logInfo("abc",(String) msg.obj);
                BaseResult baseResult = JsonUtil.fromJson2((String) msg.obj, BaseResult.class);
                if(baseResult!=null){
                    // Result 35 shows a fixed alert and keeps the screen open. Result 0 returns
                    // the new path, and any other result shows the server's message.
                    if(baseResult.getResult()==35){
                        DialogUtil.showMessageAlert(this,2131821040);
                    }else if(baseResult.getResult()==0){
                        resultPath = avatarUrl;
                        finishWithResult();
                    }else{
                        showToastMSg(baseResult.getMessage());
                    }
                }else {
                    showToastMSg(getString(2131820935));
                }

                break;
            // The upload has finished. Its path is kept so that a later server success can return
            // it.
            case TakePhotosManager.MESSAGE_UPDATE_AVATAR:
                avatarUrl = msg.getData().getString("aliyunpath");
                uploadAvatar();
                break;
            // Messages 104 and MESSAGE_UPDATE_ERR both end the loading dialog opened after
            // cropping.
            case 104:
                DialogUtil.dismissLoading();
                showToastMSg((String) msg.obj);
                break;
            case TakePhotosManager.MESSAGE_UPDATE_ERR:

                DialogUtil.dismissLoading();
                showToastMSg("Upload failed");
                break;
        }
    }

    @OnClick({R.id.top_bar_back_img,R.id.camera_layout,R.id.gallery_layout})
    public void onClick(View v){

        switch (v.getId()) {
            case R.id.top_bar_back_img:
                finishWithResult();
                break;
            case R.id.camera_layout:
                takePhotosManager.takePhotoEvent(null);
                break;
            case R.id.gallery_layout:
                takePhotosManager.openGalleryEvent(null);
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This callback handles three steps. A camera or gallery result is passed on for cropping,
        // and a crop result is shown, uploaded, and its raw capture deleted. Results other than
        // RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == TakePhotosManager.CAMERA_REQUEST_CODE) {// 拍照
                String imageName = takePhotosManager.getImageName();
                String imagePath = takePhotosManager.getImagePath();
                String path = imagePath + "/" + imageName;
                takePhotosManager.startImageZoom(path);
            } else if (requestCode == TakePhotosManager.GALLERY_REQUEST_CODE) {// 从图库中选取图片
                takePhotosManager.startImageZoom(data.getData());
            }else if(requestCode==TakePhotosManager.RESULT_REQUEST_CODE){
                String clipImagePath = data.getStringExtra("crop_image");
                // The bitmap is decoded only for the preview; the upload is given the cropped file
                // path.
                Bitmap image = BitmapFactory.decodeFile(clipImagePath);
                avatarImg.setImageBitmap(image);
                takePhotosManager.getClipImageUpload(clipImagePath);
                // The loading dialog stays up until doHandler dismisses it on message 101, message
                // 104 or an upload error.
                DialogUtil.showLoading(this, false);
                String imageName = takePhotosManager.getImageName();
                String imagePath = takePhotosManager.getImagePath();
                File f = new File(imagePath, imageName);
                if(f.exists()){
                    f.delete();
                }
            }
        }}

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }
    /**
     * Starts the screen from a fragment with the current avatar URL. The fragment receives
     * resultPath in onActivityResult under requestCode.
     */
    public static void start(Fragment fragment,String data,int requestCode){
        Intent intent =new Intent(fragment.getActivity(),AvatarActivity.class);
        intent.putExtra("intend_data",data);
        fragment.startActivityForResult(intent,requestCode);
    }
}
