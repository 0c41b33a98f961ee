// Stand-in for the Google Play billing wrapper's listener (com.tjbaobao.gitee.billing). isSelf: the event comes from the activity the listener was added for.
package com.tjbaobao.gitee.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public abstract class BillingListener {

    public void onSetupSuccess(boolean isSelf) {
    }

    public void onPurchaseSuccess(List<Purchase> purchases, boolean isSelf) {
    }

    public void onAcknowledgeSuccess(boolean isSelf) {
    }

    public void onConsumeSuccess(String purchaseToken, boolean isSelf) {
    }

    public void onFail(BillingManager.BillingStatus status, int responseCode, boolean isSelf) {
    }

    public void onError(BillingManager.BillingStatus status, boolean isSelf) {
    }
}
