/*
 * Helpers shared by the job tests drive the app under Robolectric on the main looper. They grant
 * the launcher's runtime permissions, poll a condition while running queued main-thread work, tap
 * views, and build each activity from the intent the previous screen started. phoneLogin chains
 * these from the launcher through the login and phone login screens, so each step relies on the
 * previous screen having already started the next one. Every wait goes through until, which fails
 * the test after 10 s instead of hanging.
 */
package com.obnotro.lane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.activity.PhoneLoginActivity;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the job tests share: the start's permissions, waiting for the server and relay's answers, the phone login, the next screen, a tap. */
public final class JobSupport {

    /**
     * Only static helpers, so it is never instantiated.
     */
    private JobSupport() {
    }

    public static void grantStartPermissions() {
        // Granted on the application's shadow before any screen is built, so the launcher's
        // permission checks pass without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds (answers come from other threads), at most 10 s. */
    public static void until(BooleanSupplier condition) {
        // The condition is checked before any looper pass, so one that already holds returns after
        // a single final idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out waiting" once 10 000 ms have passed and the condition still
            // does not hold.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Runs every task posted to the main looper so far, which delivers callbacks that
            // worker threads posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives worker threads time to post their results. An interrupt becomes
                // a test failure rather than a silent stop.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs work posted together with the answer, such as a UI update queued just
        // after the awaited field was set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launcher -> login -> phone login (first country code on the wheel, +1) -> the screen the login opens. */
    public static <T extends Activity> T phoneLogin(String phone, String password, Class<T> opens) {
        return phoneLogin(phone, 0, password, opens);
    }

    /** The same with the country code that many rows down the wheel (+1, +44, +62 as the server lists them). */
    public static <T extends Activity> T phoneLogin(String phone, int codeRow, String password, Class<T> opens) {
        grantStartPermissions();
        ConvertActivity start = Robolectric.buildActivity(ConvertActivity.class).setup().get();
        LoginActivity login = next(start, LoginActivity.class);
        click(login, R.id.phone_login_layout);
        PhoneLoginActivity phoneLogin = next(login, PhoneLoginActivity.class);
        until(() -> !((List<?>) ReflectionHelpers.getField(phoneLogin, "countyList")).isEmpty());
        click(phoneLogin, R.id.txt_county);
        View wheel = phoneLogin.findViewById(R.id.wheelview);
        // y is the wheel's vertical middle and up is codeRow rows of 40 dp in pixels. For example,
        // row 2 at density 2.0 gives 2 * 40 * 2 = 160 px; row 0 gives 0, so there is no scroll.
        float y = wheel.getHeight() / 2f, up = codeRow * 40 * phoneLogin.getResources().getDisplayMetrics().density;
        // A down, move and up at x 10, 20 ms of event time apart, drag the wheel upward by up
        // pixels.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - up, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - up, 0));
        click(phoneLogin, R.id.txt_confirm);
        ((EditText) phoneLogin.findViewById(R.id.txt_number)).setText(phone);
        ((EditText) phoneLogin.findViewById(R.id.txt_password)).setText(password);
        click(phoneLogin, R.id.txt_login);
        return next(phoneLogin, opens);
    }

    /** The next screen that from started, created and resumed; it must be of type cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Peek only waits and leaves the queue alone; the get below removes the intent, so a later
        // call sees the following start.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with both class names if the app started a different screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume, so it may start its own
        // next screen at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A tap, then the main looper runs (ButterKnife lets the next tap through only after that). */
    public static void click(Activity on, int id) {
        on.findViewById(id).performClick();
        // Idling runs the work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
