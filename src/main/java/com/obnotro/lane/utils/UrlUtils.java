/*
 * Builds the absolute URLs the app sends requests to and the web pages it opens. Most endpoints
 * are public static strings assembled once, when the class loads, by joining a relative path to
 * one of two fixed base paths. A second block gives each of these another caller-facing name by
 * copying its value. Getter methods build the URLs that need arguments or are assembled per call,
 * and route rewrites a finished URL on a known host to an override server when the lane.server
 * system property is set. Static fields initialise top to bottom, so every alias and SETTINGS_URL
 * depends on the fields above it already holding their values.
 */
package com.obnotro.lane.utils;

import com.obnotro.lane.base.MyApplication;

public class UrlUtils {

    /**
     * Relative path read by getAppConfigUrl. It must stay declared above SETTINGS_URL, because
     * that field calls getAppConfigUrl during initialisation and would otherwise join the base
     * path to a still-null field, giving a URL that ends in the text null.
     */
    private static String appConfigPath = "app/config";
    /**
     * Each URL field is concatenated once, when the class loads. getBasePath and
     * getServiceBasePath can be called here although they are declared further down, because they
     * only return literals and touch no field.
     */
    public static String turntableCommodityUrl = getBasePath() + "game/turntable/commodity";
    public static String shareUrl = getBasePath() + "account/share";
    public static String callRecordUrl = getBasePath() + "account/callrecord";
    public static String shareActivateUrl = getBasePath() + "account/share/activate";
    public static String rtmTokenUrl = getBasePath() + "getRTMToken";
    public static String removeMediaUrl = getBasePath() + "account/media/remove";
    /**
     * Only this field, loadTagsUrl and submitTagsUrl use the service base path, so moving an
     * endpoint between the two hosts means switching the getter, not editing the path.
     */
    public static String payOrderUrl = getServiceBasePath() + "pay/order";
    public static String coverMediaUrl = getBasePath() + "account/media/cover";
    public static String loadTagsUrl = getServiceBasePath() + "user/load-tags";
    public static String setMediaLockedUrl = getBasePath() + "setMediaLocked";


    public static String submitTagsUrl = getServiceBasePath() + "user/submit-tags";
    public static String behaviorUrl = getBasePath() + "behavior";
    public static String heartbeatUrl = getBasePath() + "account/heartbeat";
    public static String giftsUrl = getBasePath() + "gifts";
    public static String reportVideoCallUrl = getBasePath() + "chat/video/report";
    public static String hostSearchUrl = getBasePath() + "account/host/search";
    public static String sendGiftUrl = getBasePath() + "gift/send";
    /**
     * Private path fields such as this one are not joined at load time. The matching getter
     * (getHotListUrl, getRecommendUrl, getLoginUrl or getRegisterUrl) prefixes the base path on
     * every call.
     */
    private static String hotListPath = "getHotList";
    public static String showNewUrl = getBasePath() + "account/show/new";
    private static String recommendPath = "recommend";
    public static String chatUserInfoUrl = getBasePath() + "account/chatuserinfo";
    public static String giftUrl = getBasePath() + "gift";
    public static String subscriptionCommoditiesUrl = getBasePath() + "getSubscriptionCommodities";
    public static String createSubscriptionOrderUrl = getBasePath() + "order/create/subscription";
    public static String gpPaySubscriptionNotifyUrl = getBasePath() + "pay/gppay/subscription/notify";
    public static String rongCloudTokenUrl = getBasePath() + "rongCloudToken";
    public static String mediaIsLockUrl = getBasePath() + "media/isLock";
    public static String codaPayVerifyUrl = getBasePath() + "pay/codapay/verify";
    public static String geographyUrl = getBasePath() + "geography";
    public static String chargeUrl = getBasePath() + "account/charge";
    public static String followedListUrl = getBasePath() + "user/followedList";
    public static String followerListUrl = getBasePath() + "user/followerList";
    /**
     * The page URLs here are complete literals rather than base-path joins. They begin with the
     * same host as getBasePath, so route redirects them as well when an override server is set.
     */
    public static String qaPageUrl = "https://www.videoapp.example/pages/in-da/Q&A.html";
    public static String dokyPayPrepareUrl = getBasePath() + "pay/dokyPay/prepare";
    public static String safetyPageUrl = "https://www.videoapp.example/pages/in-da/Safety.html";
    public static String thirdPartyPaymentUrl = getBasePath() + "pay/thirdPartyPayment/new";
    public static String supportPageUrl = "https://www.videoapp.example/pages/in-da/Support_and_invitation.html";
    public static String paypalVerifyUrl = getBasePath() + "pay/paypal/verify";
    private static String loginPath = "account/login";
    public static String countryCodeUrl = getBasePath() + "phoneNumber/getCountryCode";

    private static String registerPath = "account/register";
    public static String mediaHotListUrl = getBasePath() + "media/hotList";

    public static String likeUrl = getBasePath() + "like";
    public static String userLaneUrl = getBasePath() + "user/lane";
    public static String citiesUrl = getBasePath() + "cities";
    public static String callAibUrl = getBasePath() + "chat/callAIB";
    public static String newUserPayUrl = getBasePath() + "video/newUserPay";
    public static String storageUploadApplyUrl = getBasePath() + "storage/upload/apply";
    public static String chatRoomListUrl = getBasePath() + "chatroom/getChatRoomList";
    public static String logoutUrl = getBasePath() + "account/logout";
    public static String mySelfChatRoomUrl = getBasePath() + "chatroom/getMySelfChatRoom";
    public static String fundUrl = getBasePath() + "account/fund";
    public static String createChatRoomUrl = getBasePath() + "chatroom/createChatRoom";
    public static String updateRoomInfoUrl = getBasePath() + "chatroom/postUpdateRoomInfo";
    public static String chatRoomInfoUrl = getBasePath() + "chatroom/getChatRoomInfo";
    public static String createOrderUrl = getBasePath() + "order/create";
    public static String requestUpMicrophoneUrl = getBasePath() + "chatroom/RequestUpMicrophone";
    public static String gpPayNotifyUrl = getBasePath() + "pay/gppay/notify";
    public static String requestDownMicrophoneUrl = getBasePath() + "chatroom/RequestDownMicrophone";
    public static String accountMediaUrl = getBasePath() + "account/media";
    public static String consumeRankingUrl = getBasePath() + "chatroom/user/consumeRanking";
    public static String payMediaLockedUrl = getBasePath() + "payMediaLocked";
    public static String updateUpMikeTimeUrl = getBasePath() + "chatroom/postUpdateUpMikeTime";
    public static String callVideoUrl = getBasePath() + "chat/video/call";
    public static String upMicrophoneInfoUrl = getBasePath() + "chatroom/UpMicrophoneInfo";
    public static String joinVideoUrl = getBasePath() + "chat/video/join/new";
    public static String chatroomKeyUrl = getBasePath() + "chatroom/getChatroomKey";
    public static String sendChatroomGiftUrl = getBasePath() + "chatroom/sendGift";
    public static String newHelloByAibUrl = getBasePath() + "hosts/newHelloByAIB";
    public static String followRoomUrl = getBasePath() + "chatroom/followRoom";


    public static String reportUrl = getBasePath() + "report";
    public static String blockUrl = getBasePath() + "block";
    public static String createVideoCallUrl = getBasePath() + "chat/video/createCall";
    /**
     * Same string as reportUrl, so REPORT_USER_URL and COMPLAINT_URL below both resolve to one
     * endpoint.
     */
    public static String reportAltUrl = getBasePath() + "report";
    public static String renewVideoCallUrl = getBasePath() + "chat/video/renew";
    public static String cancelVideoChatUrl = getBasePath() + "chat/video/cancel";
    public static String robotMessageUrl = getBasePath() + "chat/message/robot";
    public static String endVideoCallUrl = getBasePath() + "chat/video/end";
    public static String updateThumbnailUrl = getBasePath() + "chatroom/updateThumbnail";
    public static String leaveVideoCallUrl = getBasePath() +"chat/video/leave";
    public static String leaveChatroomUrl = getBasePath() +"chatroom/leave";
    public static String refuseVideoCallUrl = getBasePath() +"chat/video/refuse";
    public static String mediaPlayUrl = getBasePath() +"media/play";
    public static String playGameUrl = getBasePath() +"game/play";

    // The names the callers use, each joined to the field above that holds its URL.
    public static String THUMBNAIL_URL = updateThumbnailUrl;
    /**
     * Each alias copies the String value during initialisation. The source fields are public and
     * not final, so reassigning one later leaves its aliases holding the old URL.
     */
    public static String CREATE_VIDEO_CALL_URL = createVideoCallUrl;
    /**
     * Chained aliases like this one read another alias, so they must stay below the alias they
     * copy. A simple-name forward reference to a static field in an initialiser does not compile.
     */
    public static String REQUEST_CHANNEL_URL = CREATE_VIDEO_CALL_URL;
    public static String CHANNEL_INFO_URL = renewVideoCallUrl;
    public static String RENEW_KEY_URL = CHANNEL_INFO_URL;
    public static String CHANNEL_INFO = CHANNEL_INFO_URL;
    public static String CHANNEL_STATUS_URL = cancelVideoChatUrl;
    public static String LIST_URL = followerListUrl;
    public static String LIST_PAGE_URL = followedListUrl;
    public static String TRANSACTION_URL = paypalVerifyUrl;
    public static String REPORT_USER_URL = reportUrl;
    /**
     * ROOM_SEAT_URL and ROOM_SEAT_POSITION_URL both hold the down-microphone URL, while
     * ROOM_POSITION_URL holds the up-microphone one.
     */
    public static String ROOM_SEAT_URL = requestDownMicrophoneUrl;
    public static String ROOM_SEAT_POSITION_URL = requestDownMicrophoneUrl;
    public static String ROOM_POSITION_URL = requestUpMicrophoneUrl;
    public static String BY_USER_URL = chatUserInfoUrl;
    public static String CHAT_USER_INFO_URL = chatUserInfoUrl;
    public static String CLOSE_CHANNEL_URL = endVideoCallUrl;
    public static String CHANNEL_STATE_URL = joinVideoUrl;
    public static String JOIN_KEY_URL = CHANNEL_STATE_URL;
    public static String CHANNEL_KEY_URL = callVideoUrl;
    public static String JOIN_VERIFY_URL = CHANNEL_KEY_URL;
    public static String CHANNEL_KEY = CHANNEL_KEY_URL;
    public static String CATEGORY_URL = newUserPayUrl;
    public static String MESSAGE_URL = mediaPlayUrl;
    public static String BLOCK_USER_URL = blockUrl;
    public static String CALL_RECORDS_URL = callRecordUrl;
    public static String PAGED_RECORDS_URL = callRecordUrl;
    public static String ROOM_DETAIL_URL = updateUpMikeTimeUrl;
    public static String SINCE_URL = robotMessageUrl;
    public static String COMPLAINT_URL = reportAltUrl;
    public static String HOST_SEARCH_URL = hostSearchUrl;
    public static String ROOM_MEMBERS_URL = upMicrophoneInfoUrl;
    public static String ANCHOR_TAGS_URL = submitTagsUrl;
    public static String BY_TYPE_URL = callAibUrl;
    public static String FORM_URL = gpPayNotifyUrl;
    public static String VERIFY_PURCHASE_URL = gpPayNotifyUrl;
    public static String RECORD_URL = gpPaySubscriptionNotifyUrl;
    public static String VERIFY_VIP_PURCHASE_URL = gpPaySubscriptionNotifyUrl;
    public static String MESSAGE_LOCK_URL = setMediaLockedUrl;
    public static String MEDIA_URL = accountMediaUrl;
    public static String MEDIA_FREE = coverMediaUrl;
    public static String MEDIA_DELETE = removeMediaUrl;
    public static String CHANNEL_EVENT_URL = refuseVideoCallUrl;
    /**
     * The only alias filled by a method call rather than a field copy; see appConfigPath for why
     * its position matters.
     */
    public static String SETTINGS_URL = getAppConfigUrl();
    public static String TOPICS_URL = newHelloByAibUrl;
    public static String BANNERS_URL = showNewUrl;
    public static String ROOM_AUDIENCE_URL = chatRoomInfoUrl;
    public static String ROOM_INFO_BY_ID_URL = chatRoomInfoUrl;
    public static String CATEGORY_DETAIL_URL = chatroomKeyUrl;
    public static String SEND_GIFT_URL = sendGiftUrl;
    public static String FOLLOW_URL = followRoomUrl;
    public static String ROOM_INFO_URL = leaveChatroomUrl;
    public static String SUBSCRIPTION_COMMODITIES_URL = subscriptionCommoditiesUrl;
    public static String SUBSCRIPTION_URL = subscriptionCommoditiesUrl;
    public static String RONG_CLOUD_TOKEN_URL = rongCloudTokenUrl;
    public static String WALLET_URL = fundUrl;
    public static String WALLET_INFO_URL = fundUrl;
    public static String UPLOAD_APPLY_URL = storageUploadApplyUrl;
    public static String VERIFY_TRANSACTION_URL = codaPayVerifyUrl;
    public static String ORDER_URL = payOrderUrl;
    public static String PAYMENT_URL = payOrderUrl;
    public static String CHARGE_URL = chargeUrl;
    public static String CREATE_ORDER_URL = createOrderUrl;
    public static String PAGED_ITEMS_URL = chatRoomListUrl;
    public static String INVITE_URL = mediaIsLockUrl;
    public static String RANGE_URL = mediaHotListUrl;
    public static String DIAMOND_GIFT_URL = payMediaLockedUrl;
    public static String CREATE_ROOM_URL = createChatRoomUrl;
    public static String LEAVE_VIDEO_CALL_URL = leaveVideoCallUrl;
    public static String ROOM_GIFT_URL = sendChatroomGiftUrl;
    public static String USER_STATE_URL = likeUrl;
    public static String ACTION_URL = behaviorUrl;
    public static String LOCATION_URL = geographyUrl;
    public static String UPDATE_ROOM_URL = updateRoomInfoUrl;
    public static String PLAY_GAME_URL = playGameUrl;
    public static String SHARE_URL = shareUrl;
    public static String SHARE_ACTIVATE_URL = shareActivateUrl;
    public static String LOGOUT_URL = logoutUrl;
    public static String SAFETY_PAGE_URL = safetyPageUrl;
    public static String QA_PAGE_URL = qaPageUrl;
    public static String TURNTABLE_COMMODITY = turntableCommodityUrl;

    /**
     * Base for most endpoints. The trailing slash is required because every field appends a path
     * with no leading slash.
     */
    private static String getBasePath() {
        return "https://www.videoapp.example/api/";
    }

    /**
     * Second base, on a different host, used only by the three fields noted above. It ends in a
     * slash for the same reason.
     */
    private static String getServiceBasePath() {
        return "https://backend.videoapp.example/api/";
    }

    /**
     * Hosts that route recognises, tested in array order with the first prefix match winning. Each
     * entry ends in a slash, which route keeps when it cuts the host off.
     */
    private static final String[] HOSTS = {"https://www.videoapp.example/", "https://backend.videoapp.example/",
            "https://api.example/", "https://service.example/"};

    /**
     * With the system property lane.server set (e.g. http://127.0.0.1:41234), a URL on one of the
     * hosts the code names is sent to that server instead; unset, the URL stays as it is.
     * RequestHelper passes every request through here.
     */
    public static String route(String url) {
        // Read on every call, so setting or clearing the property takes effect for the next
        // request without reloading the class.
        String server = System.getProperty("lane.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        for (String host : HOSTS) {
            if (url.startsWith(host)) {
                // Subtracting one from the host length keeps the host's trailing slash. For a URL
                // made of the first host followed by api/login and a server value S, the result is
                // S followed by /api/login. S is therefore expected to have no trailing slash, or
                // the result will contain a double slash.
                return server + url.substring(host.length() - 1);
            }
        }
        // A URL that starts with none of the listed hosts, including a bare host without its
        // trailing slash, comes back unchanged.
        return url;
    }

    /**
     * Builds the same value that SETTINGS_URL holds; getConfigUrl returns it under a second name.
     */
    public static String getAppConfigUrl() {
        return getBasePath() + appConfigPath;
    }

    public static String getConfigUrl() {
        return getAppConfigUrl();
    }

    /**
     * Returns the versioned account base unchanged, with its trailing slash, for callers to
     * extend.
     */
    public static String getUserUrl() {
        return getAccountApiBase();
    }

    public static String getPagedListUrl() {
        return getRecommendUrl();
    }

    /**
     * Passing 0 selects the form of getProfitHistoryUrl that has no begin parameter.
     */
    public static String getHistoryUrl() {
        return getProfitHistoryUrl(0);
    }

    public static String getPageUrl() {
        return userLaneUrl;
    }

    public static String getLoginUrl() {
        return getBasePath() + loginPath;
    }

    public static String getRegisterUrl() {
        return getBasePath() + registerPath;
    }

    public static String getHotListUrl() {
        return getBasePath() + hotListPath;
    }

    public static String getRecommendUrl() {
        return getBasePath() + recommendPath;
    }

    /**
     * The key is appended as given, with no URL encoding, so callers must pass a value that is
     * already valid in a query string.
     */
    public static String getMatchUrl(String key){
        return getBasePath() + "match?first=" + key;
    }

    /**
     * The language segment is read from the application instance on each call rather than cached,
     * so the URL follows the language current at that moment. The code is appended unencoded, like
     * getMatchUrl's key.
     */
    public static String getShareUrl(String key) {
        return "https://www.videoapp.example/pages/" + MyApplication.getInstance().getLanguageCode()+"/share.html?code=" + key;
    }

    /**
     * The page path has a fixed locale and three query parameters. price and key are ints and need
     * no encoding, while orderId is appended as given.
     */
    public static String getUnipinDcbUrl(String orderId, int price, int key) {
        return "https://www.videoapp.example/pages/id-id/unipin_dcb.html?order=" + orderId
                + "&price=" + price + "&unipin=" + key;
    }

    /**
     * A begin of 0 means the first page and yields no query string. Any other value, negative
     * included, is added as begin; for example, 20 appends ?begin=20 to the history path.
     */
    public static String getProfitHistoryUrl(int begin){
        if(begin == 0){
            return getBasePath() + "account/profit/history";
        }
        return getBasePath() + "account/profit/history?begin=" + begin;
    }

    public static String getShareResultUrl(int uid) {
        // The first two format specifiers consume the host and the language code in order, and
        // %3$s names the third argument explicitly, so uid lands in the auth parameter as its
        // decimal text.
        return String.format("%1spages/%2s/share-result.html?auth=%3$s", "https://www.videoapp.example/", MyApplication.getInstance().getLanguageCode(), uid);
    }

    /**
     * Adds the image style parameter only to paths containing either of the two storage host
     * markers; any other path is returned unchanged. A null path throws NullPointerException from
     * contains.
     */
    public static String appendOssImageStyle(String imagePath) {
        if (imagePath.contains("aliyuncs") || imagePath.contains("cdn.photostore.example")) {
            return imagePath + "?x-oss-process=style/ttm-600";
        }
        return imagePath;
    }

    /**
     * Unlike getBasePath, this base carries a version segment and ends in account/ with a slash,
     * so callers can append a relative account path to it.
     */
    public static String getAccountApiBase(){
        return "https://www.videoapp.example/api/v3.1.0/account/";
    }

    public static String getAppVersionUrl() {
        return getBasePath() + "app/version";
    }

    public static String getRecommendUsersUrl(){
        return "https://www.videoapp.example/api/recommend/users";
    }

    public static String getPrivacyPolicyUrl(String appId){
         return "https://www.videoapp.example/pages/Privacy_Policy.html?app=LANE";
    }
}
