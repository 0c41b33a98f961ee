/*
 * Shared entry points for payment tests. login runs the whole phone-login path to MainActivity.
 * loadingGone polls DialogUtil's static loading dialog. account fetches the current profile
 * through the app's own ApiService, using the stored session. forgetPurchases clears the billing
 * singleton's cached purchase lists and the stored unverified orders, so one test's purchases do
 * not carry into the next.
 */
package com.obnotro.lane.pay;

import com.obnotro.lane.JobSupport;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.web.callback.ResponseCallback;
import com.tjbaobao.gitee.billing.BillingManager;
import java.util.List;
import java.util.Map;
import org.robolectric.util.ReflectionHelpers;

/** The payment tests' way in: the launcher, the app's own phone login, then the screens a user opens. */
final class PaySupport {

    private PaySupport() {
    }

    /** Launcher -> login -> phone login (first country code on the wheel, +1) -> MainActivity. */
    static MainActivity login(String phone, String password) {
        return JobSupport.phoneLogin(phone, password, MainActivity.class);
    }

    /** No loading spinner is up (a request the screen waits for has been answered). */
    static boolean loadingGone() {
        // Null means no loading dialog is held. Tests pair this with until to wait for a request
        // to finish.
        return ReflectionHelpers.getStaticField(DialogUtil.class, "loadingDialog") == null;
    }

    /** The signed-in account as the app's own API reads it back from the server. */
    static Broadcaster account() {
        // A one-slot holder the anonymous callback can write into; a non-null value marks the
        // reply as arrived.
        String[] reply = new String[1];
        ApiService.getInstance().fetchDefault(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(Map<String, ?> failure) {
                // A failure also stores a non-null marker, so the wait below still ends.
                reply[0] = "failure";
            }
        });
        JobSupport.until(() -> reply[0] != null);
        // Returns the reply's data part, the profile object whose uid ApiServiceTest checks.
        return JsonUtil.fromJson2(reply[0], BroadcasterInfoResult.class).getData();
    }

    /** The Play account outlives a test in this JVM: forget the purchases it holds and the stored unverified orders. */
    static void forgetPurchases() {
        // BillingManager is a singleton, so its lists keep their contents from one test to the
        // next in the same JVM.
        BillingManager billing = BillingManager.getInstance();
        ((List<?>) ReflectionHelpers.getField(billing, "inApp")).clear();
        ((List<?>) ReflectionHelpers.getField(billing, "subs")).clear();
        com.obnotro.lane.utils.SharePreUtil.getInstance().remove("errorder");
    }
}
