/*
 * setServerConfig writes two fixed strings into SharePreUtil storage, and its code argument
 * changes nothing.
 */
package com.obnotro.lane.model;

import com.obnotro.lane.utils.SharePreUtil;

public class ConfigManager {
    public  void setServerConfig(int code){
        SharePreUtil.getInstance().putString("AGORA_APPID", "YOUR_AGORA_APP_ID");
        SharePreUtil.getInstance().putString("ymchannel", "LANE201");
    }
}
