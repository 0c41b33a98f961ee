/*
 * Builds the request parameters for each server call and hands them, together with a URL from
 * UrlUtils and the caller's callback, to the inherited get, post or getSimple methods of
 * RequestHelper. One static instance is shared by all callers through three interchangeable
 * accessors, and the request methods keep no state of their own between calls. Most methods copy
 * their arguments into a fresh map of string values, turning ints into decimal strings. Some add a
 * key only when a value is present or fall back to a default. Two send a JSON or raw string body
 * through getSimple instead. blockUser also updates BlockUtil before its request is sent, and
 * verifyPurchase logs its URL first.
 */
package com.obnotro.lane.http;

import android.text.TextUtils;

import com.obnotro.lane.model.RegisterModel;
import com.obnotro.lane.utils.BlockUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public request method is a thin wrapper: it fixes the endpoint, the HTTP verb and the key
 * names, and it passes the callback through unchanged so the response handling stays with the
 * caller.
 */
public class ApiService extends RequestHelper {
    /**
     * The one shared instance. It stays null until the first accessor call and is then reused for
     * the life of the process.
     */
    private static ApiService apiService;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * getInstance, getApi and this method all hand out one shared object.
     */
    public static ApiService buildHeaders() {
        if (apiService != null) {
            return apiService;
        }
        apiService = new ApiService();
        return apiService;
    }

    /**
     * Delegates to buildHeaders, so it returns the same shared instance.
     */
    public static ApiService getInstance() {
        return buildHeaders();
    }

    /**
     * Delegates to buildHeaders as well, so callers using any of the three accessors share one
     * object.
     */
    public static ApiService getApi() {
        return buildHeaders();
    }

    /**
     * String.valueOf turns a null path into the literal string "null" rather than storing a null
     * map value, so the thumbnail key is always present.
     */
    public void updateThumbnail(String path, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("thumbnail", String.valueOf(path));
        post(UrlUtils.THUMBNAIL_URL, params, callback);
    }

    /**
     * Posts to the same user URL that fetchDefault and fetchUserProfile read with GET, so the HTTP
     * verb is what separates the update from the reads.
     */
    public void updatePortrait(String portrait, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("portrait", portrait);
        post(UrlUtils.getUserUrl(), params, callback);
    }

    /**
     * The callee's uid is the only field posted to start the call.
     */
    public void createVideoCall(String uid, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", uid);
        post(UrlUtils.CREATE_VIDEO_CALL_URL, params, callback);
    }

    /**
     * channelId goes out under the key channel, the same key the other channel methods use.
     */
    public void getChannelInfo(String channelId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("channel", channelId);
        post(UrlUtils.CHANNEL_INFO_URL, params, callback);
    }

    /**
     * Same body as getChannelInfo. Only the target URL differs.
     */
    public void getChannelStatus(String channelId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("channel", channelId);
        post(UrlUtils.CHANNEL_STATUS_URL, params, callback);
    }

    /**
     * No map is built. null is handed to get as the parameter argument.
     */
    public void fetchConfig(ResponseCallback callback) {
        get(UrlUtils.getConfigUrl(), null, callback);
    }

    /**
     * Both ints become decimal strings. For example, begin 20 and count 10 are sent as "20" and
     * "10". Several paging methods below share this shape and differ only in the URL.
     */
    public void fetchList(int begin, int count, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("begin", String.valueOf(begin));
        params.put("count", String.valueOf(count));
        get(UrlUtils.LIST_URL, params, callback);
    }

    public void fetchListPage(int begin, int count, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("begin", String.valueOf(begin));
        params.put("count", String.valueOf(count));
        get(UrlUtils.LIST_PAGE_URL, params, callback);
    }

    /**
     * GET on the user URL with no parameters. fetchUserProfile hits the same URL but adds a uid.
     */
    public void fetchDefault(ResponseCallback callback) {
        get(UrlUtils.getUserUrl(), null, callback);
    }

    public void fetchPagedList(int begin, int count, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("begin", String.valueOf(begin));
        params.put("count", String.valueOf(count));
        get(UrlUtils.getPagedListUrl(), params, callback);
    }

    /**
     * purchased is sent under oid and verifyToken under tx.
     */
    public void submitTransaction(String purchased, String verifyToken, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("oid", purchased);
        params.put("tx", verifyToken);
        post(UrlUtils.TRANSACTION_URL, params, callback);
    }


    /**
     * kind is passed through as given. No check limits its values.
     */
    public void reportUser(String uid, String kind, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", uid);
        params.put("kind", kind);
        post(UrlUtils.REPORT_USER_URL, params, callback);
    }

    /**
     * roomId is sent under the key uid, and by GET even though the method name reads as an update.
     */
    public void updateRoomSeat(String roomId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", roomId);
        get(UrlUtils.ROOM_SEAT_URL, params, callback);
    }

    /**
     * Posts roomId and position unchanged. updateRoomSeatPosition posts the same two keys to a
     * different URL.
     */
    public void updateRoomPosition(String roomId, String position, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("position", position);
        post(UrlUtils.ROOM_POSITION_URL, params, callback);
    }

    /**
     * A single uid is sent by GET.
     */
    public void fetchByUser(String uid, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", uid);
        get(UrlUtils.BY_USER_URL, params, callback);
    }

    /**
     * Uses the channel key shared with getChannelInfo and getChannelStatus.
     */
    public void closeChannel(String channelId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("channel", channelId);
        post(UrlUtils.CLOSE_CHANNEL_URL, params, callback);
    }

    /**
     * @param channelId 频道id
     */
    public void fetchChannelToken(String channelId, ResponseCallback callback) {
        sendChannelEvent(null, null, channelId, callback);
    }


    /**
     * Same single-key body as the other channel lookups, posted to the state URL.
     */
    public void checkChannelState(String channelId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("channel", channelId);
        post(UrlUtils.CHANNEL_STATE_URL, params, callback);
    }


    /**
     * Same URL as fetchDefault, with uid added so the server can look up a specific user.
     */
    public void fetchUserProfile(String uid, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", uid);
        get(UrlUtils.getUserUrl(), params, callback);
    }

    /**
     * locked is always "1" here, whereas fetchMedia adds it only when its lock flag is true.
     */
    public void fetchChatUserInfo(String uid, ResponseCallback callback) {
        Map values = new HashMap();
        values.put("uid", uid);
        values.put("locked", "1");
        get(UrlUtils.CHAT_USER_INFO_URL, values, callback);
    }

    /**
     * id is sent under the key cid.
     */
    public void fetchCategory(String id, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("cid", id);
        post(UrlUtils.CATEGORY_URL, params, callback);
    }


    /**
     * messageId goes out under mid, the same key setMessageLocked and inviteUser use.
     */
    public void fetchMessage(String messageId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("mid", messageId);
        post(UrlUtils.MESSAGE_URL, params, callback);
    }

    /**
     * The local block list is updated before the request is issued and does not depend on the
     * server's response, so a failed request still leaves the user recorded as blocked on this
     * device.
     */
    public void blockUser(String uid, ResponseCallback callback) {
        BlockUtil.getInstance().block(uid);
        Map params = new HashMap<>();
        params.put("uid", uid);
        post(UrlUtils.BLOCK_USER_URL, params, callback);
    }

    public void uploadCallRecords(String recordsJson, ResponseCallback callback) {
        // recordsJson is passed straight to getSimple rather than inside a parameter map.
        getSimple(UrlUtils.CALL_RECORDS_URL, recordsJson, callback);
    }

    /**
     * roomId is the only field posted.
     */
    public void fetchRoomDetail(String roomId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("roomId", roomId);
        post(UrlUtils.ROOM_DETAIL_URL, params, callback);
    }

    /**
     * version is sent under the key timestamp.
     */
    public void fetchSince(String version, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("timestamp", version);
        get(UrlUtils.SINCE_URL, params, callback);
    }

    public void sendComplaint(String text, ResponseCallback callback) {
        Map params = new HashMap<>();
        // uid and kind are fixed values.
        params.put("uid", String.valueOf(0));
        // The two fixed values are sent as the strings "0" and "3", and only text comes from the
        // caller.
        params.put("kind", String.valueOf(3));
        params.put("text", text);
        post(UrlUtils.COMPLAINT_URL, params, callback);
    }

    /**
     * The search keyword is posted under the key text.
     */
    public void searchHosts(String keyword, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("text", keyword);
        post(UrlUtils.HOST_SEARCH_URL, params, callback);
    }

    /**
     * roomId is sent by GET to the members URL.
     */
    public void fetchRoomMembers(String roomId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("roomId", roomId);
        get(UrlUtils.ROOM_MEMBERS_URL, params, callback);
    }

    /**
     * The caller chooses the endpoint. It is logged at debug level with the tag "test" before
     * posting. sendForm and submitRecord route through here with their own fixed URLs.
     */
    public void verifyPurchase(String url, String inAppPurchaseData, String signature, ResponseCallback callback) {
        Logger.logDebug("test", url);
        Map params = new HashMap<>();
        params.put("inAppPurchaseData", inAppPurchaseData);
        params.put("signature", signature);
        post(url, params, callback);
    }

    /**
     * Same begin and count conversion as fetchList, sent by GET to the history URL.
     */
    public void fetchHistory(int begin, int count, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("begin", String.valueOf(begin));
        params.put("count", String.valueOf(count));
        get(UrlUtils.getHistoryUrl(), params, callback);
    }


    /**
     * tagIds is sent as a single string, so any joining of several ids must already be done by the
     * caller.
     */
    public void updateAnchorTags(String anchorId, String tagIds, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("anchorId", anchorId);
        params.put("tagIds", tagIds);
        get(UrlUtils.ANCHOR_TAGS_URL, params, callback);
    }


    /**
     * type is sent as its decimal string. For example, 2 becomes "2".
     */
    public void fetchByType(int type, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("type", String.valueOf(type));
        post(UrlUtils.BY_TYPE_URL, params, callback);
    }

    /**
     * Reuses verifyPurchase, so the same two fields are posted and the form URL is logged first.
     */
    public void sendForm(String inAppPurchaseData, String signature, ResponseCallback callback) {
        verifyPurchase(UrlUtils.FORM_URL, inAppPurchaseData, signature, callback);
    }

    /**
     * Same keys as updateRoomPosition but a separate seat-position URL.
     */
    public void updateRoomSeatPosition(String roomId, String position, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("position", position);
        post(UrlUtils.ROOM_SEAT_POSITION_URL, params, callback);
    }


    /**
     * The caller supplies the whole URL. mediaUid is posted as uid.
     */
    public void fetchByUserId(String url, String mediaUid,
                              ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", mediaUid);
        post(url, params, callback);
    }


    /**
     * locked is passed as a string exactly as given, with no conversion.
     */
    public void setMessageLocked(String mid, String locked, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("mid", mid);
        params.put("locked", locked);
        post(UrlUtils.MESSAGE_LOCK_URL, params, callback);
    }

    /**
     * Another verifyPurchase wrapper that differs from sendForm only by the record URL.
     */
    public void submitRecord(String inAppPurchaseData, String signature, ResponseCallback callback) {
        verifyPurchase(UrlUtils.RECORD_URL, inAppPurchaseData, signature, callback);
    }

    /**
     * Posts to the same MEDIA_URL that fetchMedia reads with GET. All four fields are put even
     * when null.
     */
    public void uploadMedia(String type, String cover, String path, String title,
                            ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("cover", cover);
        params.put("path", path);
        params.put("type", type);
        params.put("title", title);
        post(UrlUtils.MEDIA_URL, params, callback);
    }

    /**
     * @param channelId 频道id
     */
    public void sendChannelEvent(String sendId, String type, String channelId,
                                 ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("channel", channelId);
        // sendId and type are sent only when sendId is non-null. In that case type goes out
        // even if it is null. With a null sendId, as fetchChannelToken passes, only channel
        // is posted.
        if (sendId != null) {
            params.put("sendId", sendId);
            params.put("type", type);
        }
        post(UrlUtils.CHANNEL_EVENT_URL, params, callback);
    }


    /**
     * cid is the only field posted to the settings URL.
     */
    public void fetchSettings(String cid, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("cid", cid);
        post(UrlUtils.SETTINGS_URL, params, callback);
    }

    /**
     * Posts with a null parameter map.
     */
    public void fetchTopics(ResponseCallback callback) {
        post(UrlUtils.TOPICS_URL, null, callback);
    }

    /**
     * An empty map is passed here, unlike the null that fetchConfig and fetchWallet pass.
     */
    public void fetchBanners(ResponseCallback callback) {
        HashMap params = new HashMap<>();
        get(UrlUtils.BANNERS_URL, params, callback);
    }

    /**
     * count and order are fixed and sent as the strings "500" and "2". Only roomId comes from the
     * caller.
     */
    public void fetchRoomAudience(String roomId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("count", String.valueOf(500));
        params.put("order", String.valueOf(2));
        get(UrlUtils.ROOM_AUDIENCE_URL, params, callback);
    }


    /**
     * giftListId is sent under the key cid.
     */
    public void fetchCategoryDetail(String giftListId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("cid", giftListId);
        post(UrlUtils.CATEGORY_DETAIL_URL, params, callback);
    }


    /**
     * giftId is sent as uid.
     */
    public void sendGift(String giftId, String receiverId, String quantity,
                           ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", giftId);
        params.put("receiverId", receiverId);
        params.put("quantity", quantity);
        post(UrlUtils.SEND_GIFT_URL, params, callback);
    }


    /**
     * token is sent as accessToken. This posts to the same login URL
     * as loginWithPhone, so type is what tells the two requests apart.
     */
    public void authorize(final String type, String token, ResponseCallback callback) {
        // type is passed through unchecked. A caller passing "phoneNumber" would match the type
        // loginWithPhone sends.
        Map params = new HashMap<>();
        params.put("accessToken", token);
        params.put("type", type);
        post(UrlUtils.getLoginUrl(), params, callback);
    }

    /**
     * expireAt is forwarded as a string with no parsing or range check.
     */
    public void requestChannelKey(String channel, String key, String expireAt,
                                  ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("channel", channel);
        params.put("key", key);
        params.put("expireAt", expireAt);
        post(UrlUtils.CHANNEL_KEY_URL, params, callback);
    }

    /**
     * @param follow 是否关注
     */
    public void toggleFollow(String roomId, String follow, ResponseCallback callback) {
        Map params = new HashMap<>();
        // A null follow throws NullPointerException here. Only the exact string "false" adds
        // unfollow. Any other value, such as "true" or "False", posts roomId alone.
        if (follow.equals("false")) {
            params.put("unfollow", follow);
        }
        params.put("roomId", roomId);
        post(UrlUtils.FOLLOW_URL, params, callback);
    }

    /**
     * roomId by GET. fetchRoomInfoById sends the same key to a different URL.
     */
    public void fetchRoomInfo(String roomId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("roomId", roomId);
        get(UrlUtils.ROOM_INFO_URL, params, callback);
    }

    /**
     * No parameters. null is handed to get.
     */
    public void fetchSubscriptionCommodities(ResponseCallback callback) {
        get(UrlUtils.SUBSCRIPTION_COMMODITIES_URL, null, callback);
    }

    /**
     * nickname and portrait are sent by GET.
     */
    public void fetchRongCloudToken(String nickname, String portrait, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("nickname", nickname);
        params.put("portrait", portrait);
        get(UrlUtils.RONG_CLOUD_TOKEN_URL, params, callback);
    }


    /**
     * Parameterless GET. fetchWalletInfo targets a separate wallet-info URL.
     */
    public void fetchWallet(ResponseCallback callback) {
        get(UrlUtils.WALLET_URL, null, callback);
    }


    /**
     * The posted map holds the single entry public set to "true".
     */
    public void requestUploadCredentials(String userId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("public", "true");
        post(UrlUtils.UPLOAD_APPLY_URL, params, callback);
    }


    /**
     * The int becomes a decimal string. For example, 1 is sent as "1".
     */
    public void setSubscription(int isSubscription, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("isSubscription", String.valueOf(isSubscription));
        get(UrlUtils.SUBSCRIPTION_URL, params, callback);
    }

    /**
     * The key is spelled TxnId with that capitalization.
     */
    public void verifyTransaction(String transactionId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("TxnId", transactionId);
        post(UrlUtils.VERIFY_TRANSACTION_URL, params, callback);
    }


    /**
     * orderId is sent under oid, the same key submitTransaction uses for its first argument.
     */
    public void fetchOrder(String orderId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("oid", orderId);
        post(UrlUtils.ORDER_URL, params, callback);
    }


    /**
     * @param lock true表示加锁
     */
    public void fetchMedia(final String type, String uid, final boolean lock,
                               ResponseCallback callback) {
        // type and uid are always sent. locked = "1" is added only when lock is true, and is
        // otherwise omitted rather than sent as "0".
        Map values = new HashMap();
        values.put("type", type);
        values.put("uid", uid);
        if (lock) {
            values.put("locked", "1");
        }
        get(UrlUtils.MEDIA_URL, values, callback);
    }

    /**
     * chargeUid is converted to a decimal string before posting.
     */
    public void setCharge(int chargeUid, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", String.valueOf(chargeUid));
        post(UrlUtils.CHARGE_URL, params, callback);
    }


    /**
     * type is fixed to "phoneNumber" for this login path.
     */
    public void loginWithPhone(String countryCode, String phoneNumber, String password, ResponseCallback callback) {
        // All four fields go to the shared login URL, and the fixed type value distinguishes this
        // request from authorize.
        Map params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("countryCode", countryCode);
        params.put("password", password);
        params.put("type", "phoneNumber");
        post(UrlUtils.getLoginUrl(), params, callback);
    }

    /**
     * Builds a JSON body instead of a map. scene is stored as productId, position as payType and
     * diamond as payItem.
     */
    public void createOrder(String scene, String position, String diamond, ResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", scene);
            jsonObject.put("payType", position);
            jsonObject.put("payItem", diamond);
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and execution continues, so the request
            // is still sent with whatever fields were added.
            e.printStackTrace();
        }
        // The serialized JSON string is sent through getSimple, as uploadCallRecords does with its
        // raw string.
        getSimple(UrlUtils.CREATE_ORDER_URL, jsonObject.toString(), callback);
    }

    /**
     * Same begin and count conversion as the other paging calls, aimed at the paged-items URL.
     */
    public void fetchPagedItems(int begin, int count, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("begin", String.valueOf(begin));
        params.put("count", String.valueOf(count));
        get(UrlUtils.PAGED_ITEMS_URL, params, callback);
    }


    /**
     * mid identifies the item, and acceptorId is sent under uid by GET.
     */
    public void inviteUser(String mid, String acceptorId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("mid", mid);
        params.put("uid", acceptorId);
        get(UrlUtils.INVITE_URL, params, callback);
    }

    /**
     * begin and count arrive as strings and are forwarded unchanged, unlike the int-based paging
     * methods.
     */
    public void fetchRange(String begin, String count, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("begin", begin);
        params.put("count", count);
        get(UrlUtils.RANGE_URL, params, callback);
    }

    /**
     * Uses page and size keys instead of begin and count. For example, page 3 and size 20 are sent
     * as "3" and "20".
     */
    public void fetchPage(int page, int size, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        get(UrlUtils.getPageUrl(), params, callback);
    }


    /**
     * ownerUid is sent as uid and mediaId as mid.
     */
    public void sendDiamondGift(String type, String ownerUid, String mediaId, int diamonds,
                                ResponseCallback callback) {
        // diamonds becomes a decimal string. The other three values are forwarded as given.
        Map params = new HashMap<>();
        params.put("type", type);
        params.put("uid", ownerUid);
        params.put("mid", mediaId);
        params.put("diamonds", String.valueOf(diamonds));
        post(UrlUtils.DIAMOND_GIFT_URL, params, callback);
    }


    /**
     * Parameterless GET to the wallet-info URL.
     */
    public void fetchWalletInfo(ResponseCallback callback) {
        get(UrlUtils.WALLET_INFO_URL, null, callback);
    }

    /**
     * name is posted as roomName. updateRoom reuses these keys but skips empty ones.
     */
    public void createRoom(String name, String roomLabel, String note, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("roomName", name);
        params.put("roomLabel", roomLabel);
        params.put("note", note);
        post(UrlUtils.CREATE_ROOM_URL, params, callback);
    }

    /**
     * roomId by GET to a URL separate from fetchRoomInfo.
     */
    public void fetchRoomInfoById(String roomId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("roomId", roomId);
        get(UrlUtils.ROOM_INFO_BY_ID_URL, params, callback);
    }

    /**
     * Posts with null parameters.
     */
    public void leaveVideoCall(ResponseCallback callback) {
        post(UrlUtils.LEAVE_VIDEO_CALL_URL, null, callback);
    }

    /**
     * id, platform, token, nickname and cover are put as given, even when null.
     */
    public void register(RegisterModel registerModel, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("id", registerModel.getId());
        params.put("platform", registerModel.getPlatform());
        params.put("token", registerModel.getToken());
        params.put("nickname", registerModel.getNickname());
        // TextUtils.isEmpty is true for null or "", so either case falls back to "male". A gender
        // of "female" is kept as sent.
        if (!TextUtils.isEmpty(registerModel.getGender())) {
            params.put("gender", registerModel.getGender());
        } else {
            params.put("gender", "male");
        }
        params.put("cover", registerModel.getCover());
        // birthday is left out entirely when null or empty instead of being sent blank.
        if (!TextUtils.isEmpty(registerModel.getBirthday())) {
            params.put("birthday", registerModel.getBirthday());
        }
        post(UrlUtils.getRegisterUrl(), params, callback);
    }

    /**
     * All five values are strings and are forwarded without conversion.
     */
    public void sendRoomGift(String receiverId, String giftId, String quantity, String diamonds, String roomId,
                             ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("receiverId", receiverId);
        params.put("giftId", giftId);
        params.put("quantity", quantity);
        params.put("diamonds", diamonds);
        params.put("roomId", roomId);
        post(UrlUtils.ROOM_GIFT_URL, params, callback);
    }

    /**
     * ticketType, not type, is sent as payType. For example, ticketType 2 gives "2". type goes out
     * as referee only when it is non-empty.
     */
    public void createPayment(String uid, String type, int ticketType, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", uid);
        params.put("payType", String.valueOf(ticketType));
        if (!TextUtils.isEmpty(type)) {
            params.put("referee", type);
        }
        post(UrlUtils.PAYMENT_URL, params, callback);
    }

    /**
     * state is sent as a decimal string.
     */
    public void updateUserState(String uid, int state, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", uid);
        params.put("state", String.valueOf(state));
        post(UrlUtils.USER_STATE_URL, params, callback);
    }

    /**
     * action is the only field posted.
     */
    public void performAction(String action, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("action", action);
        post(UrlUtils.ACTION_URL, params, callback);
    }

    /**
     * Each location field is added only when non-empty, so with only country "X" set the body
     * holds just country. With all five empty, an empty map is posted.
     */
    public void updateLocation(String latitude, String longitude, String country,
                               String administrativeArea, String locality, ResponseCallback callback) {
        Map params = new HashMap<>();
        if (!TextUtils.isEmpty(latitude)) {
            params.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            params.put("longitude", longitude);
        }
        if (!TextUtils.isEmpty(country)) {
            params.put("country", country);
        }
        if (!TextUtils.isEmpty(administrativeArea)) {
            // administrativeArea is sent under province and locality under city.
            params.put("province", administrativeArea);
        }
        if (!TextUtils.isEmpty(locality)) {
            params.put("city", locality);
        }
        post(UrlUtils.LOCATION_URL, params, callback);

    }


    public void updateRoom(String roomId, String roomName, String roomLabel, String note,
                           ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("roomId", roomId);
        // roomId is always sent. roomName, roomLabel and note are each sent only when
        // non-empty.
        if (!TextUtils.isEmpty(roomName)) {
            params.put("roomName", roomName);
        }
        if (!TextUtils.isEmpty(roomLabel)) {
            params.put("roomLabel", roomLabel);
        }
        if (!TextUtils.isEmpty(note)) {
            params.put("note", note);
        }

        // An empty roomName, roomLabel or note is left out rather than sent blank.
        post(UrlUtils.UPDATE_ROOM_URL, params, callback);
    }

    /**
     * The int gsid is sent as a decimal string.
     */
    public void playGame(int gsid, String userId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("gsid", String.valueOf(gsid));
        params.put("userId", userId);
        post(UrlUtils.PLAY_GAME_URL, params, callback);
    }

    /**
     * begin and count as decimal strings, sent by GET to the paged-records URL.
     */
    public void fetchPagedRecords(int begin, int count, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("begin", String.valueOf(begin));
        params.put("count", String.valueOf(count));
        get(UrlUtils.PAGED_RECORDS_URL, params, callback);
    }

    /**
     * Same paging pair as fetchList, sent to the URL returned by getHotListUrl.
     */
    public void fetchHotList(int begin, int count, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("begin", String.valueOf(begin));
        params.put("count", String.valueOf(count));
        get(UrlUtils.getHotListUrl(), params, callback);
    }

    /**
     * giftId is sent as uid.
     */
    public void fetchGiftInfo(String giftId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("uid", giftId);
        get(UrlUtils.giftUrl, params, callback);
    }

    /**
     * Parameterless GET to the own-rooms URL.
     */
    public void fetchMyRooms(ResponseCallback callback) {
        get(UrlUtils.mySelfChatRoomUrl, null, callback);
    }

    /**
     * roomId by GET to the ranking URL.
     */
    public void fetchRoomRanking(String roomId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("roomId", roomId);
        get(UrlUtils.consumeRankingUrl, params, callback);
    }

    /**
     * cid is the only field posted to create the order.
     */
    public void createSubscriptionOrder(String cid, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("cid", cid);
        post(UrlUtils.createSubscriptionOrderUrl, params, callback);
    }

    /**
     * premId, payId and method are posted unchanged to the third-party payment URL.
     */
    public void threePayment(String premId, String payId, String method, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("premId", premId);
        params.put("payId", payId);
        params.put("method", method);
        post(UrlUtils.thirdPartyPaymentUrl, params, callback);
    }

    /**
     * orderId is the only field posted to the prepare URL.
     */
    public void notifyDokyPay(String orderId, ResponseCallback callback) {
        Map params = new HashMap<>();
        params.put("orderId", orderId);
        post(UrlUtils.dokyPayPrepareUrl, params, callback);
    }


}
