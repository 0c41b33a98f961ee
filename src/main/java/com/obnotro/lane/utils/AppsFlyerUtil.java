/*
 * Reports purchases and subscriptions to the AppsFlyer SDK as in-app events. The three public
 * methods map different order entities to one content id and a price in cents, and track converts
 * cents to dollars and tags the currency as USD.
 */
package com.obnotro.lane.utils;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.obnotro.lane.entity.Commodities;
import com.obnotro.lane.entity.PayDiaglogEntity;
import com.obnotro.lane.entity.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Purchase events for the attribution service. Prices are in cents.
 */
public class AppsFlyerUtil {

    private static void track(Context context, String eventType, String contentId, long priceCents) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        // Dividing by 100.0 gives a double, so 1999 cents is sent as 19.99; integer division by
        // 100 would drop the cents.
        values.put(AFInAppEventParameterName.REVENUE, priceCents / 100.0);
        values.put(AFInAppEventParameterName.CURRENCY, "USD");
        AppsFlyerLib.getInstance().logEvent(context, eventType, values);
    }

    public static void trackCommodityPurchase(Context context, Commodities commodity) {
        // Commodities supply their uid as the content id; the other two entities supply a numeric
        // cid turned into text.
        track(context, AFInAppEventType.PURCHASE, commodity.getUid(), commodity.getPrice());
    }

    public static void trackPurchase(Context context, PayDiaglogEntity.DataBean.CountrysBean.PaymentsBean.CommoditiesBean commodity) {
        track(context, AFInAppEventType.PURCHASE, String.valueOf(commodity.getCid()), commodity.getPrice());
    }

    public static void trackSubscribe(Context context, Subscribe subscribe) {
        track(context, AFInAppEventType.SUBSCRIBE, String.valueOf(subscribe.getCid()), subscribe.getPrice());
    }
}
