/*
 * Uploads one local file to Alibaba Cloud OSS and reports the outcome to a caller-supplied
 * Handler. The constructor builds an OSS client from STS credentials. upload stores the local and
 * remote paths and starts a worker thread that runs an UploadTask. The task posts numbered
 * messages back to uiHandler, which updates the progress dialog and forwards progress, success
 * (what 1200) or failure (what 4) to the caller's handler. picPath and aliyunPath are fields read
 * only when those messages arrive, so a second upload on the same instance before the first
 * finishes changes what the first one reports.
 */
package com.obnotro.lane.upload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.obnotro.lane.R;
import com.obnotro.lane.entity.AliyunKey;
import com.obnotro.lane.utils.Logger;

/**
 *  阿里云上传对象类
 */

public class AliyunUploader {
    private Context context;
    // 文件在阿里云的存储路径
    private String aliyunPath;
    private String picPath;
    private ProgressDialog progressDialog;
    private AliyunKey aliyunKey;
    private OSS oss;
    // 是否显示进度条
    private boolean showProgress = true;
    // 文件类型，1 为视频
    private int mediaType = 1;
    /**
     * Receives what 1 with the percent in arg1 (only when showProgress is set); 1200 on success,
     * with mediaType in arg1 and picpath and aliyunpath in the data Bundle; and 4 on failure, with
     * mediaType and picpath.
     */
    private Handler callbackHandler;// 回调函数

    public AliyunUploader(Handler handler,Context context, AliyunKey aliyunKey,int mediaType) {
        this.aliyunKey = aliyunKey;
        this.context = context;
        this.callbackHandler = handler;
        this.mediaType = mediaType;
        initClient();
    }

    public void setMediaType(int type){
        this.mediaType = type;
    }

    public void setShowProgress(boolean bool) {
        this.showProgress = bool;
    }

    //初始化阿里云oss客户端
    private void initClient() {
        // Without a key no client is built and oss stays null.
        if (aliyunKey != null) {
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                    aliyunKey.getKey(), aliyunKey.getSecret(), aliyunKey.getToken()
            );
            ClientConfiguration conf = new ClientConfiguration();
            // Sets 15000 ms connect and socket timeouts, at most 5 concurrent requests and 2
            // retries per failed request.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            OSSLog.disableLog();
            // The application context is passed so the client does not hold on to the caller's
            // Context.
            oss = new OSSClient(context.getApplicationContext(), aliyunKey.getEndpoint(), credentialProvider, conf);
        }
    }

    public void upload(String filePath,String aliyunPath){
        this.aliyunPath = aliyunPath;
        this.picPath = filePath;
        startUpload(filePath);
    }

    /**
     * Built with the no-argument constructor during field initialization, so it binds to the
     * Looper of the thread that constructs the uploader. Messages posted from SDK callback threads
     * are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Message codes match UploadTask: 1 is progress, 2 success, 3 close the dialog, 4
            // failure.
            switch (message.what) {
                case 1:
                    int percent = message.arg1;
                    if (null != progressDialog && showProgress) {
                        progressDialog.setProgress(percent);
                    }
                    if (showProgress) {
                        Message msg = callbackHandler.obtainMessage(1);
                        msg.arg1 = percent;
                        msg.sendToTarget();
                    }
                    break;
                case 2:
                    Logger.logInfo("a", "上传成功11");
                    Message msg = callbackHandler.obtainMessage(1200);
                    msg.arg1 = mediaType;
                    Bundle bd = new Bundle();
                    bd.putString("picpath",picPath);
                    bd.putString("aliyunpath",aliyunPath);
                    msg.setData(bd);
                    msg.sendToTarget();
                    break;
                case 3:
                    if (null != progressDialog) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = null;
                    }
                    break;
                case 4:
                    Logger.logInfo("a", "上传失败11");
                    Message msg1 = callbackHandler.obtainMessage(4);
                    msg1.arg1 = mediaType;
                    Bundle bd1 = new Bundle();
                    bd1.putString("picpath",picPath);
                    msg1.setData(bd1);
                    msg1.sendToTarget();

                    break;
            }
        }
    };

    private void startUpload(final String filePath) {
        // A new dialog is built for each upload: horizontal on a 0 to 100 scale when progress is
        // shown, otherwise a spinner.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        if (showProgress) {
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(R.string.uploading);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bucket is read from the key, so aliyunKey must be non-null here. UploadTask
                // submits the request asynchronously, so this thread ends soon after starting it.
                UploadTask task = new UploadTask(uiHandler, oss, aliyunKey.getBucket(), aliyunPath, filePath,mediaType);
                task.upload();
            }
        }).start();
    }
}
