/*
 * Starts the camera, video recorder, gallery picker and image cropper for a host Activity or
 * Fragment, and uploads a chosen image to Aliyun storage. The start methods only launch activities
 * with the request codes below; the host's onActivityResult must pass results back to
 * getImageToView, startImageZoom or getClipImageUpload. An upload begins in UploadImageAvatar,
 * which saves the local path and asks the server for a storage key. AliyunKeyAsync then builds the
 * remote key and starts AliyunUploader, and ownHandler relays the uploader's messages to the
 * caller's handler. Upload state lives in fields, so a second upload started before the first key
 * arrives overwrites the local path.
 */
package com.obnotro.lane.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obnotro.lane.upload.AliyunUploader;
import com.obnotro.lane.entity.AliyunKey;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.StorageResult;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.lane.view.clip.ClipImageActivity;
import com.obnotro.web.callback.ResponseCallback;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotosManager {
	/* 用来标识请求照相功能的activity */  
	public static final int CAMERA_REQUEST_CODE = 100;
	/* 用来标识录像功能的activity */  
	public static final int VIDEO_REQUEST_CODE = 101;
	/* 用来标识请求gallery的activity */  
	public static final int GALLERY_REQUEST_CODE = 200; 
	/* 用来标识请求裁剪图片后的activity */  
	public static final int RESULT_REQUEST_CODE = 301;
	
	//上传头像
	public final static int MESSAGE_UPDATE_AVATAR = 400;
	//图片保存名称
	public static final String SEND_IMAGE_KEY = "sendimg.png";

	/**
	 * Host activity: launches intents when no Fragment is given, resolves content URIs and is
	 * handed to the uploader.
	 */
	private Activity mContext;
	//图片保存名称
	private String strImageName = "avatar.png";
	/**
	 * Fixed name, so each recording overwrites the same file in strVideoPath.
	 */
	private String strVideoName = "mine.mp4";
	//图片路径 录像路径
	private String strImagePath = StaticUtil.avatarDir;
	private String strVideoPath = StaticUtil.videoDir;
	/**
	 * Remote object key of the latest upload; null until a storage key has been processed.
	 */
	private String aliyunPath;
	private String aliyunHost;
	private AliyunUploader uploader;
	/**
	 * Local file of the pending upload; UploadImageAvatar stores it and it is read only once the
	 * storage key arrives.
	 */
	private String cropPicPath;

	public static final int MESSAGE_UPDATE_ERR = 40001;

	/**
	 * Caller's handler; it receives MESSAGE_UPDATE_ERR, progress as what 1 with arg1 passed
	 * through, and MESSAGE_UPDATE_AVATAR.
	 */
	private Handler myHandler;

	@SuppressLint("HandlerLeak")
	private Handler ownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				Message errorMessage = myHandler.obtainMessage(MESSAGE_UPDATE_ERR);
				// The uploader's data bundle is copied so the caller sees its error details.
				errorMessage.setData(msg.getData());
				errorMessage.sendToTarget();
				break;
			case 1:
				Message progressMessage = myHandler.obtainMessage(1);
				progressMessage.arg1 = msg.arg1;
				progressMessage.sendToTarget();
                break;
			case 1200:  //aliyun 上传完成
				Bundle bundle = msg.getData();
				Message imgMessage = myHandler.obtainMessage(TakePhotosManager.MESSAGE_UPDATE_AVATAR);
				Bundle myBundle = new Bundle();
				//当前路径
				myBundle.putString("picpath", bundle.getString("picpath"));
				//远程路径
				myBundle.putString("aliyunpath", aliyunHost + "/" + bundle.getString("aliyunpath"));
				imgMessage.setData(myBundle);
				imgMessage.sendToTarget();

		   		break;
			}
		}
	};
	
	public TakePhotosManager(Activity mContext,Handler handler) {
		this.mContext = mContext;
		this.myHandler = handler;
	}

	public String getAliyunPath(){
		return aliyunPath;
	}
	
	public String getImageName(){
		return strImageName;
	}

	/**
	 * doInBackground hands the response back unchanged, so parsing and starting the upload both
	 * run in onPostExecute on the main thread.
	 */
	class AliyunKeyAsync extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}

     	@Override
        protected void onPostExecute(String result) {
     		super.onPostExecute(result);
			//json to aliyun key
     		StorageResult storageResult = JsonUtil.fromJson2(result, StorageResult.class);
     		// A missing or nonzero result sends MESSAGE_UPDATE_ERR with no data and stops.
     		if (storageResult == null || storageResult.getResult() != 0) {
     			myHandler.obtainMessage(MESSAGE_UPDATE_ERR).sendToTarget();
     			return;
     		}
     		if(storageResult!=null){
     			if (storageResult.getResult() == 0) {
     				Logger.logInfo("aliyun", "storage key received");
        			//split url
     				for(String s :new String[]{"http://","https://"}){
     					if(storageResult.getData().getEndpoint().contains(s)){
     						aliyunHost = storageResult.getData().getEndpoint().replace(s,s + storageResult.getData().getBucket() + ".");
     					}
     				}
     				Logger.logInfo("aliyun host", aliyunHost);
     				// An expire of "-1" ends here: no upload starts and no message reaches
     				// myHandler.
     				if (storageResult.getData().getExpire().equals("-1")) {
     					return;
     				} else {
     					String ndate = StaticUtil.getCurrentDateString();
     					AliyunKey aliyunKey = storageResult.getData();
     					// Remote key is path/media/date/strImageName, such as
     					// p/media/d/avatar.png. The name comes from strImageName, not from
     					// cropPicPath, so it is whatever initImageName last set.
     					aliyunPath = aliyunKey.getPath() + "/media/" + ndate + "/" + strImageName;
     					// Turns on the progress display and routes all uploader messages to
     					// ownHandler.
     					uploader = new AliyunUploader(ownHandler, mContext, aliyunKey, 2);
     					uploader.setShowProgress(true);
     					//开始上传
     					uploader.upload(cropPicPath,aliyunPath);
     				}
     			}
     		}
        }
    }

	//获取上传图片的参数
	private String getPostFileKeyParams() {
		// Request body is {"private":false}.
		JSONObject jo = new JSONObject();
		try {
			jo.put("private", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	public void UploadImageAvatar(String path) {
		
		// Must be stored before the request, because onPostExecute reads it when the key arrives.
		cropPicPath = path;
		
    	ApiService.getInstance().getSimple(UrlUtils.storageUploadApplyUrl, this.getPostFileKeyParams(), new ResponseCallback() {

			@Override
			public void onFailure(Map<String, ?> response) {
				// Network or server failure: the caller gets an error message with no data.
				myHandler.obtainMessage(MESSAGE_UPDATE_ERR).sendToTarget();
			}

			@Override
			public void onSuccess(String response) {
    			// A new task is made for each response, since an AsyncTask instance can execute
    			// only once.
    			AliyunKeyAsync async = new AliyunKeyAsync();
    			//Execute 
    			async.execute(response);
			}
    		 
    	 });
	}

	public String getFilePath(Uri uri) {
		String picPath;
		// A file URI carries the path directly; any other scheme goes through the content
		// resolver.
		if(uri.getScheme().equals("file")){
			picPath = uri.getPath();   
		}else{
			picPath = getFilePathByUri(uri);
		}
		return picPath;

	}
	
	/**
	 * Queries the URI and reads the MediaStore DATA column of the first row. If no row comes back
	 * the read throws, and the startImageZoom(Uri) callers catch and print it.
	 */
	private String getFilePathByUri(Uri uri) {
		String picPath;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };  
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);  
        cursor.moveToFirst();  
        picPath = cursor.getString(cursor.getColumnIndexOrThrow(filePathColumn[0]));
		return picPath;
	}

	public String getImagePath(){
		return strImagePath;
	}
	
	public void initImageName(String startName){
		// Unique per call: user id "42", time 1000 ms and startName "a.png" give "42_1000_a.png".
		// The name serves as both the local capture name and the remote key name.
		strImageName = SharePreUtil.getInstance().getStringValue("my_userid") + "_" + (new Date()).getTime() + "_" + startName;
	}
	
	public String getStrVideoName(){
		return strVideoName;
	}
	
	/** 
     * 打开系统相机 
     */  
    public void takePhotoEvent(Fragment fragment){
    	try {
    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
    		//指定拍照存储的路径     
            File mPhotoFile = new File(strImagePath, strImageName);   
    		//判断版本  
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)  
            {     
            	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
            	Uri contentUri = FileProvider.getUriForFile(mContext, "com.obnotro.lane.fileprovider", mPhotoFile);  
            	intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri); 
            } else   
            {    
            	intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mPhotoFile));
            }   
            // With no Fragment the result goes to the Activity's onActivityResult, otherwise to
            // the Fragment's.
            if (fragment == null){
            	mContext.startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }else{
                fragment.startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
		} catch (Exception e) {
			// Failures such as a missing camera app are only printed, and no result then arrives.
			e.printStackTrace();
		}
          
    }  
    
    
    @SuppressWarnings("deprecation")
	public void takeVideoEvent(Fragment fragment){
    	try {
    		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // 24 is Android N, so the same FileProvider rule applies as in takePhotoEvent.
            if (Build.VERSION.SDK_INT >= 24) {
                // 授予相机应用对输出 URI 的临时读权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            //设置最长视频为20s
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
            // 100 MB cap: 100 × 1024 × 1024 = 104,857,600 bytes.
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100*1024*1024);
            intent.putExtra(MediaStore.EXTRA_FULL_SCREEN,true);
            intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION,true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    (Build.VERSION.SDK_INT >= 24) ?
                            FileProvider.getUriForFile(mContext,"com.obnotro.lane.fileprovider",new File(strVideoPath, strVideoName))
                            :Uri.fromFile(new File(strVideoPath, strVideoName)));
            // 1 asks for high quality; 0 would ask for low.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            if (fragment == null){
                mContext.startActivityForResult(intent, VIDEO_REQUEST_CODE);
            }else{
                fragment.startActivityForResult(intent, VIDEO_REQUEST_CODE);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
          
    }  
	
	/** 
     * 读取相机图片 
     */  
	public void getImageToView(Intent data) {
		// Reads the camera's "data" Bitmap, writes it as PNG to strImagePath/strImageName and
		// uploads it; with no extras nothing happens.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String savePath = strImagePath + "/" + strImageName;
			FileUtil.writeBytesToFile(savePath, StaticUtil.bitmapToPngBytes(photo));
			UploadImageAvatar(savePath);
		}
	}
	
	/** 
     * 打开图库 
     */  
    public void openGalleryEvent(Fragment fragment){  
        try {
        	// Picks from external images; the picked Uri returns under GALLERY_REQUEST_CODE.
        	Intent intent = new Intent(Intent.ACTION_PICK,null);
    		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    		if(fragment == null){
    			mContext.startActivityForResult(intent, GALLERY_REQUEST_CODE);  
    		}else{
    			fragment.startActivityForResult(intent, GALLERY_REQUEST_CODE);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
          
    }
	
    public void startImageZoom(String filepath,Fragment fragment){
    	// The Fragment is passed on as given, with no null fallback, unlike startImageZoom(Uri,
    	// Fragment).
    	ClipImageActivity.startFragment(fragment, filepath,RESULT_REQUEST_CODE);
    }
    
	public void startImageZoom(String filepath){
    	ClipImageActivity.startActivity(mContext, filepath, RESULT_REQUEST_CODE);
    }  
	
	/** 
     * 剪切图片 
     */  
    public void startImageZoom(Uri uri) {
    	// Resolves the URI to a file path first; a failed lookup is printed and the cropper is not
    	// started.
    	try {
    		String filepath = getFilePath(uri);
    		ClipImageActivity.startActivity(mContext, filepath, RESULT_REQUEST_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
    } 
    
    public void startImageZoom(Uri uri,Fragment fragment) {
    	try {
    		// A null fragment falls back to the host activity.
    		if(fragment == null){
    			ClipImageActivity.startActivity(mContext, getFilePath(uri), RESULT_REQUEST_CODE);
    		}else{
    			ClipImageActivity.startFragment(fragment, getFilePath(uri), RESULT_REQUEST_CODE);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public void getClipImageUpload(String filepath){
    	//上传裁剪后的图片
			this.UploadImageAvatar(filepath);
    }
}
