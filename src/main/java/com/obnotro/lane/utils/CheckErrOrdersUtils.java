/*
 * Keeps a persistent list of store purchases the server has not yet confirmed and resubmits them.
 * addErrOrder appends a purchase's data and signature to the stored JSON list. checkErrOrders
 * reloads that list and sends each unconfirmed order to the verify endpoint; it marks and saves
 * each order the server accepts, notifies the handler, and calls back once every request has
 * answered. Orders are flagged ok rather than removed, and the in-memory list is replaced on each
 * load, so every check and add starts from what preferences hold.
 */
package com.obnotro.lane.utils;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.entity.ErrPayModel;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Store purchases whose server check has not yet succeeded (preference "errorder", a JSON list of
 * ErrPayModel) and send them for verification again. Each verified order is marked ok and the
 * handler gets message 500002 with "errorder".
 */
public class CheckErrOrdersUtils {

    private static final String KEY = "errorder";
    /**
     * Optional; when null, verified orders send no message.
     */
    private Handler handler;
    /**
     * Replaced on each load and saved back whole, ok flags included.
     */
    private List<ErrPayModel> orders = new ArrayList<>();

    public interface ChecKErrOrderCallback {
        /**
         * Called once every pending order has had its reply; count is the number still not verified.
         */
        void fail(boolean dismiss, int count);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Reads the stored orders; true when one of them is still not verified.
     */
    public boolean loadErrOrders() {
        List<ErrPayModel> stored = JsonUtil.fromJsonType(SharePreUtil.getInstance().getStringValue(KEY),
                new TypeToken<List<ErrPayModel>>() {
                }.getType());
        // A missing or unreadable preference becomes an empty list, so the first add starts fresh.
        orders = stored != null ? stored : new ArrayList<>();
        return pendingCount() > 0;
    }

    public void addErrOrder(String purchaseData, String signature) {
        // Reloads first so the new order is appended to what is stored, not to a stale list.
        loadErrOrders();
        orders.add(new ErrPayModel(purchaseData, signature));
        save();
    }

    private void save() {
        SharePreUtil.getInstance().putString(KEY, JsonUtil.toJson2(orders));
    }

    /**
     * Synchronized on this instance, the same lock the reply callbacks take when they set ok and
     * save.
     */
    private synchronized int pendingCount() {
        int count = 0;
        for (ErrPayModel order : orders) {
            if (!order.isOk()) {
                count++;
            }
        }
        return count;
    }

    /**
     * These three run a check with no callback; only the handler messages report what was
     * verified.
     */
    public void retryErrOrders() {
        checkErrOrders(null);
    }

    public void checkAllOrders() {
        checkErrOrders(null);
    }

    public void retryLoadedErrOrders() {
        checkErrOrders(null);
    }

    public void checkErrOrders(final ChecKErrOrderCallback callback) {
        loadErrOrders();
        // Snapshot of unverified orders; its size is how many replies to wait for.
        final List<ErrPayModel> pending = new ArrayList<>();
        for (ErrPayModel order : orders) {
            if (!order.isOk()) {
                pending.add(order);
            }
        }
        if (pending.isEmpty()) {
            // Nothing pending: the callback gets 0 at once and no request is sent.
            if (callback != null) {
                callback.fail(true, 0);
            }
            return;
        }
        // One-element array so the anonymous callbacks can share a counter; updates to it are
        // synchronized on the array.
        final int[] replies = {0};
        for (final ErrPayModel order : pending) {
            ApiService.buildHeaders().verifyPurchase(UrlUtils.VERIFY_PURCHASE_URL, order.getPurchaseData(), order.getSignature(),
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(String body) {
                            BaseResult result = JsonUtil.fromJson2(body, BaseResult.class);
                            if (result != null && result.getResult() == 0) {
                                synchronized (CheckErrOrdersUtils.this) {
                                    // Sets the flag on the object held in orders, so save writes
                                    // it; done under the lock so pendingCount never counts in the
                                    // middle of an update.
                                    order.setOk(true);
                                    save();
                                }
                                if (handler != null) {
                                    handler.obtainMessage(500002, KEY).sendToTarget();
                                }
                            }
                            replied();
                        }

                        @Override
                        public void onFailure(Map<String, ?> error) {
                            replied();
                        }

                        private void replied() {
                            synchronized (replies) {
                                // Success and failure both count, so the callback fires once,
                                // after the last reply. Example: with three pending, two accepted
                                // and one failed, it gets fail(true, 1).
                                if (++replies[0] == pending.size() && callback != null) {
                                    callback.fail(true, pendingCount());
                                }
                            }
                        }
                    });
        }
    }
}
