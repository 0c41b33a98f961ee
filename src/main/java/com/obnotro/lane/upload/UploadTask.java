/*
 * Submits one PutObject request to OSS for a local file and turns the SDK callbacks into Handler
 * messages. upload sets an explicit video/mp4 content type when mediaType is 1 and attaches a
 * progress callback that posts what 1 with a whole percent. It then calls asyncPutObject, whose
 * completion posts what 2 then 3 on success, or 4 then 3 on failure. Those messages are handled on
 * the Handler's thread, not the SDK's thread.
 */
package com.obnotro.lane.upload;

import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obnotro.lane.utils.Logger;

/**
 *  上传任务类
 */

public class UploadTask {
    private String objectKey;
    private String filePath;
    private String bucket;
    private OSS oss;
    // 返回给主线程的消息
    private Handler handler;
    // 媒体类型 1视频，默认视频
    private int mediaType = 1;

    public UploadTask(Handler handler, OSS oss, String bucket, String objectKey, String filePath, int mediaType) {
        this.oss = oss;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.filePath = filePath;
        this.handler = handler;
        this.mediaType = mediaType;
    }

    public void upload() {

        // objectKey is the remote path inside the bucket, and filePath is the local file the SDK
        // reads.
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, objectKey, filePath);
        // For other media types no metadata is set, which leaves the content type to the SDK.
        if(this.mediaType == 1){
            //明确设置上传的content类型
            ObjectMetadata meta = new ObjectMetadata();
            meta.setContentType("video/mp4");
            putObjectRequest.setMetadata(meta);
        }
        //上传进度回调，换算为百分比
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Message message = handler.obtainMessage(1);
                // Float division keeps the fraction before scaling: 512 of 2048 bytes gives 0.25 *
                // 100 = 25, and the cast truncates, so 99.9 becomes 99.
                int percent = (int) (((float) currentSize / totalSize) * 100);
                message.arg1 = percent;
                message.sendToTarget();
                if (currentSize >= totalSize) {
                    handler.obtainMessage(2);
                }
            }
        });
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.log("PutObject", "UploadSuccess");
                Logger.log("ETag", result.getETag());
                Logger.log("RequestId", result.getRequestId());
                // The success message is queued before 3, so it reaches the Handler before the
                // dialog is dismissed.
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // Either exception may be null: a local failure such as a network error arrives as
                // clientException, and a server-side error as serviceException.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.logInfo("ErrorCode", serviceException.getErrorCode());
                    Logger.logInfo("RequestId", serviceException.getRequestId());
                    Logger.logInfo("HostId", serviceException.getHostId());
                    Logger.logInfo("RawMessage", serviceException.getRawMessage());
                }

                // Failure is reported once with 4, whichever exception occurred, followed by 3 to
                // close the dialog.
                handler.sendEmptyMessage(4);
                handler.sendEmptyMessage(3);
            }
        });
    }
}
