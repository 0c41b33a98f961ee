package com.obnotro.lane.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.PhoneLoginActivity;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.web.callback.ResponseCallback;
import com.tjbaobao.gitee.billing.BillingManager;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The payment tests' way in: the launcher, the app's own phone login, then the screens a user opens. */
final class PaySupport {

    private PaySupport() {
    }

    /** The next screen that from started, created and resumed; it must be of type cls. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        JobSupport.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A tap, then the main looper runs (ButterKnife lets the next tap through only after that). */
    static void click(Activity on, int id) {
        on.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launcher -> login -> phone login (first country code on the wheel, +1) -> MainActivity. */
    static MainActivity login(String phone, String password) {
        return login(phone, password, MainActivity.class);
    }

    /** The same, up to the screen the login opens (a new account first chooses its gender). */
    static <T extends Activity> T login(String phone, String password, Class<T> opens) {
        JobSupport.grantStartPermissions();
        ConvertActivity start = Robolectric.buildActivity(ConvertActivity.class).setup().get();
        LoginActivity login = next(start, LoginActivity.class);
        click(login, R.id.phone_login_layout);
        PhoneLoginActivity phoneLogin = next(login, PhoneLoginActivity.class);
        JobSupport.until(() -> !((List<?>) ReflectionHelpers.getField(phoneLogin, "countyList")).isEmpty());
        click(phoneLogin, R.id.txt_county);
        click(phoneLogin, R.id.txt_confirm);
        ((EditText) phoneLogin.findViewById(R.id.txt_number)).setText(phone);
        ((EditText) phoneLogin.findViewById(R.id.txt_password)).setText(password);
        click(phoneLogin, R.id.txt_login);
        return next(phoneLogin, opens);
    }

    /** No loading spinner is up (a request the screen waits for has been answered). */
    static boolean loadingGone() {
        return ReflectionHelpers.getStaticField(DialogUtil.class, "loadingDialog") == null;
    }

    /** The signed-in account as the app's own API reads it back from the server. */
    static Broadcaster account() {
        String[] reply = new String[1];
        ApiService.getInstance().fetchDefault(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(Map<String, ?> failure) {
                reply[0] = "failure";
            }
        });
        JobSupport.until(() -> reply[0] != null);
        return JsonUtil.fromJson2(reply[0], BroadcasterInfoResult.class).getData();
    }

    /** The program started again with the saved session: the launcher loads the whole profile, then MainActivity. */
    static MainActivity relaunch() {
        ConvertActivity start = Robolectric.buildActivity(ConvertActivity.class).setup().get();
        return next(start, MainActivity.class);
    }

    /** The Play account outlives a test in this JVM: forget the purchases it holds and the stored unverified orders. */
    static void forgetPurchases() {
        BillingManager billing = BillingManager.getInstance();
        ((List<?>) ReflectionHelpers.getField(billing, "inApp")).clear();
        ((List<?>) ReflectionHelpers.getField(billing, "subs")).clear();
        com.obnotro.lane.utils.SharePreUtil.getInstance().remove("errorder");
    }
}
