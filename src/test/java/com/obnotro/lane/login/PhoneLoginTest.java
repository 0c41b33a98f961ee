/*
 * Exercises phone login end to end. Setup starts the server and taps the phone option on the login
 * screen the launcher opened. It then waits until the phone screen's countyList has been filled
 * from the server, and opens the country-code picker. Each test optionally scrolls the wheel, then
 * confirms the picked code and submits number and password through logIn. It checks either that
 * MainActivity follows with a session stored, or that a toast gives the refusal and nothing else
 * starts.
 */
package com.obnotro.lane.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.PhoneLoginActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.utils.SharePreUtil;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.server.ApiServer;

/** Phone login from the login screen: the server's country codes on the wheel, number and password, MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private ApiServer server;
    private PhoneLoginActivity phone;

    @Before
    public void openPhoneLogin() throws Exception {
        server = ApiServer.start();
        JobSupport.click(LoginSupport.openLoginFromLauncher(), R.id.phone_login_layout);
        phone = LoginSupport.follow(PhoneLoginActivity.class);
        // Waiting here means the picker opened next is built from the server's codes rather than
        // from an empty list.
        JobSupport.until(() -> !((List<?>) ReflectionHelpers.getField(phone, "countyList")).isEmpty());
        JobSupport.click(phone, R.id.txt_county);
    }

    @After
    public void stop() {
        LoginSupport.closeAll();
        server.stop();
    }

    /** Drags the wheel up by the given rows, as a finger would. */
    private void scrollWheel(int rows) {
        View wheel = phone.findViewById(R.id.wheelview);
        // One row is taken as 40 dp converted with the screen density. At density 1.0, scrolling
        // one row moves the finger 40 px up from the wheel's vertical centre.
        float row = 40 * phone.getResources().getDisplayMetrics().density, y = wheel.getHeight() / 2f;
        // Down, move and up keep x at 10 and advance the event time 0, 10 and 20 ms, so the wheel
        // sees one short drag rather than a tap.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }

    private void logIn(String number, String password) {
        // The wheel's code is confirmed before the fields are filled, so it already sits in
        // txt_county when login is tapped.
        JobSupport.click(phone, R.id.txt_confirm);
        ((EditText) phone.findViewById(R.id.txt_number)).setText(number);
        ((EditText) phone.findViewById(R.id.txt_password)).setText(password);
        JobSupport.click(phone, R.id.txt_login);
    }

    @Test
    public void phoneLoginWithTheCodePickedOnTheWheelOpensMain() {
        scrollWheel(1); // (+1), (+44), ... as the server lists them
        logIn("5550002", "lena-1002");
        // Checked after logIn: one row up from the first entry lands on the second code in the
        // server's list.
        assertEquals("+44", ((TextView) phone.findViewById(R.id.txt_county)).getText().toString());
        LoginSupport.waitForMain();
        assertEquals("1002", MyApplication.getBroadcaster().getUid());
        // A non-empty apikey shows that the login reply's session was persisted, not just that the
        // screen changed.
        assertFalse(SharePreUtil.getInstance().getStringValue("apikey").isEmpty());
    }

    @Test
    public void aBroadcasterSignedInByPhoneSeesTheBroadcastersMeTab() {
        logIn("5550001", "mia-1001");
        MainActivity main = LoginSupport.follow(MainActivity.class);
        JobSupport.click(main, R.id.main_tab3);
        // Passes only once the income card exists on the third tab, which a broadcaster account is
        // expected to get.
        JobSupport.until(() -> main.findViewById(R.id.income_card) != null);
    }

    @Test
    public void refusedLoginShowsTheServersReasonAndStays() {
        logIn("5550001", "not-mias-password");
        JobSupport.until(() -> ShadowToast.getLatestToast() != null);
        // The toast carries the server's refusal message as the expected text.
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // Null means no activity at all was started after the refused login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(phone.isFinishing());
        assertEquals("", SharePreUtil.getInstance().getStringValue("apikey"));
    }

    @Test
    public void anIncompleteFormIsRefusedBeforeAnyRequest() {
        // Each row holds number, password and expected toast. The last row has a five-character
        // password, to reach the length check.
        String[][] cases = {{"", "lena-1002", "Input your phonenum"}, {"5550002", "", "Input your password"},
                {"5550002", "lena1", "Password must be no less than six characters"}};
        for (String[] c : cases) {
            // Reuses the same open screen: every pass taps confirm again and overwrites both
            // fields.
            logIn(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The loading dialog appears only once a request starts, so its absence shows all three
        // forms were refused locally.
        assertNull(ShadowDialog.getLatestDialog()); // the request's loading dialog never showed
    }
}
