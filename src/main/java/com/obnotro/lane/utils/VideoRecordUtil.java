/*
 * Sends the call records cached in shared preferences to the server as a JSON list, and empties
 * the cache when the reply reports success.
 */
package com.obnotro.lane.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.entity.VideoCallRecordEntity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.web.callback.ResponseCallback;

import java.util.List;

public class VideoRecordUtil {
    public void uploadChatRecords(){
        String records = SharePreUtil.getInstance().getStringValue("chat_record");
        if(!TextUtils.isEmpty(records)){
            List<VideoCallRecordEntity> list = JsonUtil.fromJsonType(records, new TypeToken<List<VideoCallRecordEntity>>(){}.getType());
            // A blank value, unparseable JSON or an empty list ends the method here without
            // sending a request.
            if(list == null || list.size() <= 0){
                return;
            }
            Logger.logInfo("上报聊天记录1", JsonUtil.toCallRecordsJson(list));
            ApiService.buildHeaders().uploadCallRecords(JsonUtil.toCallRecordsJson(list), new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.logInfo("上报聊天记录2", response);
                    BaseResult result = JsonUtil.fromJson2(response, BaseResult.class);
                    // Only a parsed reply with result 0 clears the cache. Any other reply keeps
                    // the records for the next upload.
                    if(result != null && result.getResult() == 0){
                        SharePreUtil.getInstance().putString("chat_record", "");
                    }
                }
            });
        }
    }
}
