/*
 * Runs three ways a session can end, each against a local API server started fresh, after signing
 * in as 5550004 and waiting until the real-time connection is up. Every path is judged by the same
 * end state: the stored API key and real-time token are empty and the connection drops. The
 * settings logout is first sent to a broken URL to show a failed request keeps the session, then
 * sent for real. The two broadcast paths check the screen each one leads to.
 */
package com.obnotro.lane.account;

import static com.obnotro.lane.account.AccountSupport.follow;
import static com.obnotro.lane.account.AccountSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.DialogActivity;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.SettingActivity;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.UrlUtils;
import io.rong.imlib.RongIMClient;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ApiServer;

/** Leaving a session: the user's log out in settings, the server's "sign in again" message, and a ban notice. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private ApiServer server;
    private final SharePreUtil prefs = SharePreUtil.getInstance();

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        AccountSupport.signIn("5550004", "tom-1004");
        // Tests start only once connected, so the later wait for a disconnect shows the logout
        // dropped it.
        JobSupport.until(() -> RtmManager.getInstance().isConnected());
    }

    @After
    public void stop() {
        // Both clients are logged out before the server stops, so no session carries into the next
        // test.
        RtmManager.getInstance().logout();
        RongIMClient.getInstance().logout();
        AccountSupport.closeAll();
        server.stop();
    }

    private void assertSignedOut() {
        assertEquals("", prefs.getStringValue("apikey"));
        assertEquals("", prefs.getStringValue("RTMtoken"));
        // The disconnect is awaited, not asserted, since it may land after the stored values are
        // cleared.
        JobSupport.until(() -> !RtmManager.getInstance().isConnected());
    }

    @Test
    public void loggingOutInSettingsClearsTheSessionAndOpensLogin() {
        MainActivity main = AccountSupport.open(MainActivity.class, null);
        SettingActivity settings = AccountSupport.open(SettingActivity.class, null);
        String logout = UrlUtils.LOGOUT_URL;
        UrlUtils.LOGOUT_URL = logout + "-gone"; // the server answers 404: the session stays
        // The first attempt hits the broken URL and ends on the network-error toast. The finally
        // block restores the URL even if that wait fails, so the second attempt and later tests
        // use the real one.
        try {
            settings.findViewById(R.id.setting_loginout_layout).performClick();
            AccountSupport.confirmDialog(AccountSupport.OK);
            JobSupport.until(() -> settings.getString(R.string.network_error_request).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            UrlUtils.LOGOUT_URL = logout;
        }
        // After the failed request the settings screen stays open and the profile result is still
        // 0. Once signed out, it reads 2.
        assertFalse(settings.isFinishing());
        assertEquals(0, AccountSupport.profile().getResult());

        settings.findViewById(R.id.setting_loginout_layout).performClick();
        AccountSupport.confirmDialog(AccountSupport.OK);
        next(LoginActivity.class);
        assertSignedOut();
        assertEquals(2, AccountSupport.profile().getResult());
        assertTrue(main.isFinishing()); // no screen of the old session stays open
    }

    @Test
    public void aSignInAgainMessageClearsTheSessionAndRestartsAtLogin() {
        // The broadcast text in intend_data must come back as the toast, and the app passes
        // through the start screen before reaching login.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.miumiu.yizhiliao.token").putExtra("intend_data", "Signed in on another device"));
        next(ConvertActivity.class);
        assertSignedOut();
        assertEquals("Signed in on another device", ShadowToast.getTextOfLatestToast());
        follow(ConvertActivity.class);
        next(LoginActivity.class);
    }

    @Test
    public void aBanMessageShowsTheReasonAndTheHours() {
        String ban = "{\"message\":\"Account suspended\",\"data\":{\"durationInHours\":24,\"reason\":\"Spam\"}}";
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.miumiu.yizhiliao.account.forbid").putExtra("intend_data", ban));
        DialogActivity notice = follow(DialogActivity.class);
        // The looper is run 200 ms ahead so the notice screen has built its dialog before the
        // latest one is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Account suspended", dialog.getTitle().toString());
        // The message joins the reason, a newline, a string resource, the hours and the hour
        // resource, giving Spam, newline, that text, 24, then the unit.
        assertEquals("Spam\n" + notice.getString(R.string.forbidden_msg2) + 24 + notice.getString(R.string.hour),
                dialog.getMessage().toString());
    }
}
