// Stand-in for the AppsFlyer SDK's AFInAppEventType (com.appsflyer): the event names the app logs.
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
    public static final String SUBSCRIBE = "af_subscribe";
}
