// Stand-in for the Google Play billing wrapper (com.tjbaobao.gitee.billing): purchases stay unpaid (cancelled) unless a test marks the product paid through standin.billing.PlayStore.
package com.tjbaobao.gitee.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.billing.PlayStore;

public class BillingManager {

    public enum BillingStatus { PURCHASE, CONSUME }

    /** Play Billing's response codes that the callers tell apart. */
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    public static boolean isReady;

    private static final BillingManager instance = new BillingManager();
    private static String[] inAppSkus = new String[0];
    private static String[] subsSkus = new String[0];
    private static boolean debug;

    private final List<Activity> owners = new ArrayList<>();
    private final List<BillingListener> listeners = new ArrayList<>();
    private final List<Purchase> inApp = new ArrayList<>();
    private final List<Purchase> subs = new ArrayList<>();
    private boolean connecting;

    private interface Event {
        void send(BillingListener listener, boolean isSelf);
    }

    public static BillingManager getInstance() {
        return instance;
    }

    /** A null array leaves that kind's SKUs as they were. */
    public static void setSkus(String[] inAppSkus, String[] subsSkus) {
        if (inAppSkus != null) BillingManager.inAppSkus = inAppSkus;
        if (subsSkus != null) BillingManager.subsSkus = subsSkus;
    }

    public static void setDebug(boolean debug) {
        BillingManager.debug = debug;
    }

    public synchronized void addBillingListener(Activity activity, BillingListener listener) {
        owners.add(activity);
        listeners.add(listener);
    }

    public synchronized void release(Activity activity) {
        for (int i = owners.size() - 1; i >= 0; i--) {
            if (owners.get(i) == activity) {
                owners.remove(i);
                listeners.remove(i);
            }
        }
    }

    /** Connects once; onSetupSuccess follows on the main thread. */
    public BillingManager build(Activity activity) {
        if (!isReady && !connecting) {
            connecting = true;
            runOnMain(() -> {
                isReady = true;
                connecting = false;
            });
            post(activity, (l, self) -> l.onSetupSuccess(self));
        }
        return this;
    }

    public synchronized List<Purchase> queryInAppPurchases(Activity activity) {
        return new ArrayList<>(inApp);
    }

    public synchronized List<Purchase> querySubsPurchases(Activity activity) {
        return new ArrayList<>(subs);
    }

    public synchronized List<Purchase> getPendingPurchases(Activity activity) {
        List<Purchase> pending = new ArrayList<>();
        for (Purchase p : inApp) if (p.getPurchaseState() == 2) pending.add(p);
        for (Purchase p : subs) if (p.getPurchaseState() == 2) pending.add(p);
        return pending;
    }

    /** False when billing is not ready or sku is not one of the in-app SKUs set. */
    public boolean purchaseInApp(Activity activity, String sku, String orderId) {
        return purchase(activity, sku, orderId, inAppSkus, inApp);
    }

    public boolean purchaseSubs(Activity activity, String sku, String orderId) {
        return purchase(activity, sku, orderId, subsSkus, subs);
    }

    public void consume(Activity activity, String purchaseToken) {
        boolean owned;
        synchronized (this) {
            owned = inApp.remove(find(inApp, purchaseToken));
        }
        if (owned) {
            post(activity, (l, self) -> l.onConsumeSuccess(purchaseToken, self));
        } else {
            post(activity, (l, self) -> l.onFail(BillingStatus.CONSUME, ITEM_NOT_OWNED, self));
        }
    }

    private boolean purchase(Activity activity, String sku, String orderId, String[] skus, List<Purchase> owned) {
        if (!isReady || sku == null || !Arrays.asList(skus).contains(sku)) {
            return false;
        }
        // No purchase dialog opens here, unlike Play, where launching a billing flow shows one;
        // PlayStore.pay decides at once, and a null token is reported as USER_CANCELED.
        String token = PlayStore.pay(sku);
        if (token == null) {
            post(activity, (l, self) -> l.onFail(BillingStatus.PURCHASE, USER_CANCELED, self));
            return true;
        }
        Purchase bought = newPurchase(activity, sku, orderId, token, false);
        Purchase acknowledged = newPurchase(activity, sku, orderId, token, true);
        synchronized (this) {
            owned.add(bought);
        }
        post(activity, (l, self) -> l.onPurchaseSuccess(Collections.singletonList(bought), self));
        // The purchase is marked acknowledged here one main-thread turn after it is stored, with
        // no acknowledge call to Play, which keeps a purchase unacknowledged until the app
        // acknowledges it.
        runOnMain(() -> {
            synchronized (this) {
                owned.set(owned.indexOf(bought), acknowledged);
            }
        });
        post(activity, (l, self) -> l.onAcknowledgeSuccess(self));
        return true;
    }

    private static Purchase find(List<Purchase> list, String token) {
        for (Purchase p : list) {
            if (p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }

    private static Purchase newPurchase(Activity activity, String sku, String orderId, String token, boolean acknowledged) {
        try {
            // Play assigns order ids itself; here the id is GPA. followed by the token's first
            // eight characters.
            String json = new JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 8))
                    .put("packageName", activity.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("developerPayload", orderId == null ? "" : orderId)
                    .put("acknowledged", acknowledged)
                    .toString();
            return new Purchase(json, sha256(json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No store key here: the signature is only a digest of the JSON. */
    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the event on the main thread to every listener; isSelf when added for activity. */
    private void post(Activity activity, Event event) {
        runOnMain(() -> {
            List<Activity> to;
            List<BillingListener> ls;
            synchronized (this) {
                to = new ArrayList<>(owners);
                ls = new ArrayList<>(listeners);
            }
            if (debug) Log.d("BillingManager", "event for " + activity + " to " + ls.size() + " listeners");
            for (int i = 0; i < ls.size(); i++) {
                event.send(ls.get(i), to.get(i) == activity);
            }
        });
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
