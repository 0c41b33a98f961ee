/*
 * Converts between JSON text and objects with Gson, and builds the call-record request body with
 * org.json. Parsing goes through createGson, which reads primitive boolean fields from either 1/0
 * or true/false and skips final, transient and static fields. toJson2 uses a default Gson, so the
 * boolean reading and the skipping of final fields apply only when parsing.
 */
package com.obnotro.lane.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.obnotro.lane.entity.VideoCallRecordEntity;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * 对象转Json字符串
     *
     * @param object 需要转换的对象
     * @return 字符串
     */
    public static String toJson2(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Json字符串转对象
     *
     * @param json     Json字符串
     * @param classOfT 目标类型
     * @return 对象，解析失败时为null
     */
    public static<T> T fromJson2(String json, Class<T> classOfT) {
        try {
            // Any failure, including malformed JSON or a type mismatch, is caught and becomes a
            // null return, so callers must check for null.
            return createGson().fromJson(json,classOfT);
        }catch (Exception e){
            Logger.logInfo("log", "gson:"+e.getMessage()+"====>"+classOfT.getName());
            e.printStackTrace();
            return null;
        }
    }
    public static<T> T fromJsonType(String json, Type typeOfT) {
        try {
            // Takes a Type for generic targets whose element type a Class cannot carry; failures
            // likewise give null.
            return createGson().fromJson(json,typeOfT);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static Gson createGson(){
        //json格式 1是true 0是false
        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeAdapter(boolean.class, new JsonDeserializer<Boolean>() {
            @Override
            public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                try {
                    // Numeric 1 gives true and any other number false. A string value such as
                    // "true" makes getAsInt throw NumberFormatException and is then read by
                    // getAsBoolean.
                    return json.getAsInt()==1?true:false;
                }catch (NumberFormatException e){
                    return json.getAsBoolean();
                }
            }
        });
        // This replaces Gson's default exclusion set, so final fields are skipped along with
        // transient and static ones.
        gb.excludeFieldsWithModifiers(Modifier.FINAL,Modifier.TRANSIENT,Modifier.STATIC);
        return gb.create();
    }

    /**
     * 通话记录列表参数
     */
    public static String toCallRecordsJson(List<VideoCallRecordEntity> list) {
        // list must not be null. An empty list yields an empty string rather than an empty calls
        // array.
        if (list.size() == 0) {
            return "";
        }
        JSONArray dataArray = new JSONArray();
        // Output shape is {"calls":[{"channelId":…,"endedAt":…,"duration":…}]}, one object per
        // record in list order. If a put throws, records added before it are kept and the rest are
        // dropped.
        try {
            for (VideoCallRecordEntity callRecord : list) {
                JSONObject record = new JSONObject();
                record.put("channelId", callRecord.getChannelId());
                record.put("endedAt", callRecord.getEndedAt());
                record.put("duration", callRecord.getDuration());
                dataArray.put(record);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("calls", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
