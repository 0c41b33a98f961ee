/*
 * Asks the server for the app configuration and, on a successful reply, copies the support
 * WhatsApp contact and email into static fields of MyApplication for other screens to read.
 */
package com.obnotro.lane.utils;

import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.UpdateEntity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.web.callback.ResponseCallback;

/**
 * Loads the app configuration from the server: the support contacts (customerService.whatsapp and
 * customerService.email) that the help screens show.
 */
public class AppConfigUtil {

    public void fetchConfig() {
        ApiService.buildHeaders().fetchConfig(new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                UpdateEntity config = JsonUtil.fromJson2(body, UpdateEntity.class);
                // Result 0 marks success; on any other result, a parse failure or a missing
                // customerService block, the previous values stay as they were.
                if (config != null && config.getResult() == 0 && config.getCustomerService() != null) {
                    MyApplication.supportPhone = config.getCustomerService().getWhatsapp();
                    MyApplication.supportEmail = config.getCustomerService().getEmail();
                }
            }
        });
    }
}
