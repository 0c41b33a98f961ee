/*
 * Covers the server region chosen on the login screen and the language chosen in settings; each
 * saves a preference and restarts the app. The region restart ends in System.exit, so NoExit is
 * installed around a single looper run to turn that exit into a SecurityException. The test then
 * checks the restart intent and the recorded process kill. The language case confirms a row in
 * LanguageActivity and reads the locale of a SettingActivity built afterwards.
 */
package com.obnotro.lane.account;

import static com.obnotro.lane.account.AccountSupport.follow;
import static com.obnotro.lane.account.AccountSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.LanguageActivity;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.activity.SettingActivity;
import com.obnotro.lane.utils.SharePreUtil;
import java.security.Permission;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import standin.server.ApiServer;

/** The server region (login screen) and the app language (settings), each followed by a restart. */
@RunWith(RobolectricTestRunner.class)
public class RegionLanguageTest {

    /** Stops the restart's System.exit, which would end the test JVM (Robolectric only records killProcess). */
    private static final class NoExit extends SecurityManager {
        /**
         * Every other permission check passes, so installing this manager changes nothing but
         * exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Thrown from the exit call, it unwinds through the looper task and idleFor into the
            // test's catch.
            throw new SecurityException("exit " + status);
        }
    }

    private ApiServer server;
    private final SharePreUtil prefs = SharePreUtil.getInstance();

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        JobSupport.grantStartPermissions();
    }

    @After
    public void stop() {
        AccountSupport.closeAll();
        server.stop();
    }

    @Test
    @SuppressWarnings("removal")
    public void aChosenRegionIsStoredAndTheAppRestartsAtTheLauncher() {
        AccountSupport.open(ConvertActivity.class, null);
        follow(LoginActivity.class).findViewById(R.id.ar_layout).performClick();
        // Checked without idling, so the value is stored in the click itself, before the delayed
        // restart.
        assertEquals(2, prefs.getIntOrZero("serverCountry"));
        assertFalse(prefs.getBooleanOrTrue("select_language"));

        // Installed only around the idle that runs the restart, and removed in finally so nothing
        // after this test meets it.
        System.setSecurityManager(new NoExit());
        try {
            // Advancing 300 ms of looper time lets the delayed restart run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Reached only if no exit was attempted during those 300 ms.
            fail("the restart did not end the process");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        Intent restart = next(ConvertActivity.class);
        // The flags are compared exactly: new task plus clear task and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aChosenLanguageIsAppliedToEveryScreenAfterTheRestart() {
        // Set first so the test can check that the language change leaves it unchanged.
        prefs.putInt("serverCountry", 1);
        AccountSupport.open(SettingActivity.class, null).findViewById(R.id.language_layout).performClick();
        ListView list = follow(LanguageActivity.class).findViewById(R.id.selectlistview);
        list.performItemClick(null, 2, 2);
        // Confirming the language dialog triggers the restart checked below.
        AccountSupport.confirmDialog(AccountSupport.OK);

        next(ConvertActivity.class);
        assertEquals(2, prefs.getIntOrZero("language"));
        assertEquals(1, prefs.getIntOrZero("serverCountry"));
        // Built after the change, so its resources use the configuration in effect after the
        // restart.
        SettingActivity settings = AccountSupport.open(SettingActivity.class, null);
        assertEquals("ar", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void cancellingOrTappingTheSavedLanguageChangesNothing() {
        LanguageActivity screen = AccountSupport.open(LanguageActivity.class, null);
        ListView list = screen.findViewById(R.id.selectlistview);
        // With no language saved, getIntOrZero reads 0, so row 0 is the saved language and tapping
        // it opens no dialog.
        list.performItemClick(null, 0, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A different row asks for confirmation; cancelling must keep language at 0 and start no
        // screen.
        list.performItemClick(null, 1, 1);
        AccountSupport.confirmDialog(AccountSupport.CANCEL);
        assertEquals(0, prefs.getIntOrZero("language"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
