/*
 * Checks third-party sign-in from the login screen. Each test first registers the external account
 * on the server with a plain POST, then queues through SignIn the account the sign-in step will
 * return. It then taps the provider button and waits for MainActivity. In the Google cases the
 * account picker is started for a result, so the test answers it with RESULT_OK. The nickname in
 * MyApplication's broadcaster then shows which server record the app logged into.
 */
package com.obnotro.lane.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.utils.SharePreUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ApiServer;
import standin.signin.SignIn;

/** Facebook and Google sign-in on the login screen the launcher opens, through the API, to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    private ApiServer server;
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        server = ApiServer.start();
        login = LoginSupport.openLoginFromLauncher();
    }

    @After
    public void stop() {
        LoginSupport.closeAll();
        server.stop();
    }

    @Test
    public void facebookLoginOpensMainWithAppkeyStored() throws Exception {
        // Registering first means the login finds an existing account. The id sent here equals the
        // token passed to nextFacebookAccount below.
        LoginSupport.post(server, "account/register", "platform=facebook&id=fb-token-77&nickname=Ayla"); // an earlier visit
        SignIn.nextFacebookAccount("77", "fb-token-77");
        JobSupport.click(login, 2131296528);
        LoginSupport.waitForMain();
        assertEquals("Ayla", MyApplication.getBroadcaster().getNickname());
        assertFalse(SharePreUtil.getInstance().getStringValue("apikey").isEmpty());
    }

    @Test
    public void googleLoginOpensMain() throws Exception {
        // The platform string is used exactly as spelled here, and the id is the one queued on the
        // next line.
        LoginSupport.post(server, "account/register", "platform=googlepuls&id=g-88&nickname=Gina");
        SignIn.nextGoogleAccount("g-88", "eyJhbGciOiJSUzI1NiIsImtpZCI6Imc4OCJ9.payload", "Gina Green", "https://example.com/g.png");
        JobSupport.click(login, R.id.google_login_layout);
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with an empty intent to the request the click started, as if an
        // account had been picked.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent());
        LoginSupport.waitForMain();
        assertEquals("Gina", MyApplication.getBroadcaster().getNickname());
    }

    @Test
    public void googleAccountWithoutPhotoSignsInWithAnEmptyPortrait() throws Exception {
        LoginSupport.post(server, "account/register", "platform=googlepuls&id=g-89&nickname=Nora");
        // A null photo URL; login must still reach MainActivity with the registered nickname.
        SignIn.nextGoogleAccount("g-89", "eyJhbGciOiJSUzI1NiIsImtpZCI6Imc4OSJ9.payload", "Nora North", null);
        JobSupport.click(login, R.id.google_login_layout);
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent());
        LoginSupport.waitForMain();
        assertEquals("Nora", MyApplication.getBroadcaster().getNickname());
    }

    @Test
    public void cancelledSignInStaysOnLoginWithoutCallingTheApi() {
        JobSupport.click(login, 2131296528); // no account named: the picker is cancelled
        assertNull(ShadowDialog.getLatestDialog()); // the API call shows its loading dialog first
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // An empty stored apikey shows no session was saved.
        assertEquals("", SharePreUtil.getInstance().getStringValue("apikey"));
    }
}
