/*
 * Helpers for the account tests follow screens in the order the app starts them. They read started
 * intents from the application's shadow and build each screen through a controller kept in a
 * static list. That list outlives a single test until closeAll clears it, so each test's teardown
 * must call closeAll. profile reads the signed-in account through the app's own ApiService, so it
 * reflects the session the app currently holds.
 */
package com.obnotro.lane.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.PhoneLoginActivity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.web.callback.ResponseCallback;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The account jobs' start: the launcher, the login screens, and the screens they lead to. */
final class AccountSupport {

    private AccountSupport() {
    }

    /** Waits for the app to start the given screen (other starts are passed over) and returns that intent. */
    static Intent next(Class<?> screen) {
        // A one-element array, because the lambda cannot assign to a local variable.
        Intent[] found = new Intent[1];
        JobSupport.until(() -> {
            // getNextStartedActivity removes each intent it returns, so starts of other screens
            // are dropped for good. A later wait for one of those screens would time out.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !screen.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = i;
            // Returning false keeps until idling the looper and polling; starts that arrive later
            // are checked on the next pass.
            return i != null;
        });
        return found[0];
    }

    /**
     * Static, so the list is shared by every test in the class and emptied only by closeAll.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen as the system would (the screens are closed at the test's end). */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        // The controller is recorded before setup, so a screen whose setup throws is still in the
        // list.
        opened.add(c);
        return c.setup().get();
    }

    /** Starts the screen the app asked for. */
    static <T extends Activity> T follow(Class<T> screen) {
        // Waits for the app's own intent, so the extras the app put in it reach the built screen.
        return open(screen, next(screen));
    }

    /** Closes the test's screens, so that none is left to take the next test's messages. */
    static void closeAll() {
        for (ActivityController<?> c : opened) {
            // From resumed, the screens go through pause, stop and destroy in lifecycle order.
            c.pause().stop().destroy();
        }
        // Cleared so the next test does not destroy the same screens a second time.
        opened.clear();
    }

    /** From the launcher with no session to the phone login screen, and a login with that number. */
    static void phoneLogin(String phone, String password, boolean firstCountryCode) {
        JobSupport.grantStartPermissions();
        open(ConvertActivity.class, null);
        click(follow(LoginActivity.class), R.id.phone_login_layout);
        PhoneLoginActivity login = follow(PhoneLoginActivity.class);
        // With false the country code is left as the screen has it, and the wheel is never opened.
        if (firstCountryCode) {
            // The code list fills from a server reply; confirming without scrolling then picks the
            // wheel's first row.
            JobSupport.until(() -> !((List<?>) ReflectionHelpers.getField(login, "countyList")).isEmpty());
            click(login, R.id.txt_county);
            click(login, R.id.txt_confirm);
        }
        ((EditText) login.findViewById(R.id.txt_number)).setText(phone);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        // The screen that the login leads to is not followed here; callers wait for it themselves.
        click(login, R.id.txt_login);
    }

    /** A tap (the bound views take one tap per frame, so the frame is let pass). */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // A condition that is already true makes until do a single idle of the main looper.
        JobSupport.until(() -> true);
    }

    /** A seed user signs in by phone (country code 1, the wheel's first row) and reaches MainActivity. */
    static void signIn(String phone, String password) {
        phoneLogin(phone, password, true);
        // Only MainActivity's intent is consumed; no activity is built from it.
        next(MainActivity.class);
    }

    /**
     * Taps OK or CANCEL on the most recently shown AlertDialog, then lets the resulting work run.
     */
    static void confirmDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        JobSupport.until(() -> true);
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;
    static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;

    /** The signed-in account as the server has it, read through the app's own API. */
    static BroadcasterInfoResult profile() {
        String[] reply = new String[1];
        // Only onSuccess is handled, so a failed request leaves reply empty and until fails after
        // 10 s.
        ApiService.getInstance().fetchDefault(new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                reply[0] = body;
            }
        });
        JobSupport.until(() -> reply[0] != null);
        return JsonUtil.fromJson2(reply[0], BroadcasterInfoResult.class);
    }
}
