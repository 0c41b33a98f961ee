/*
 * Registers phone numbers the ApiServer does not know, so the app goes from login to the gender
 * screen and then, for the invite path, to the invite code screen over MainActivity. One case
 * signs in through the Facebook button instead, after SignIn is told which account to hand out.
 * inviteCodeOf signs another seed account in through ApiService and reads its share code, setting
 * StaticUtil.cachedPath to that account's key only for the share request. After resets cachedPath,
 * logs out of RTM and RongIM, closes the screens and stops the server.
 */
package com.obnotro.lane.account;

import static com.obnotro.lane.account.AccountSupport.follow;
import static com.obnotro.lane.account.AccountSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.IndexSexChooseActivity;
import com.obnotro.lane.activity.InviteCodeActivity;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.ApiKeyResult;
import com.obnotro.lane.result.ShareResult;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;
import io.rong.imlib.RongIMClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.server.ApiServer;
import standin.signin.SignIn;

/** A phone number the server does not know makes a new account: gender, then the invite code, then the app. */
@RunWith(RobolectricTestRunner.class)
public class NewAccountTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stop() {
        RtmManager.getInstance().logout();
        RongIMClient.getInstance().logout();
        // cachedPath is static and outlives the test, so it is blanked here even if a test failed
        // while it held a key.
        StaticUtil.cachedPath = "";
        AccountSupport.closeAll();
        server.stop();
    }

    private IndexSexChooseActivity register(String phone) {
        // The password is derived from the number, e.g. "5557001" gives "secret-5557001". false
        // skips the country wheel.
        AccountSupport.phoneLogin(phone, "secret-" + phone, false);
        return follow(IndexSexChooseActivity.class);
    }

    private InviteCodeActivity enter(IndexSexChooseActivity gender) {
        AccountSupport.click(gender, R.id.man_layout);
        // Starts come off the shadow newest first, so the invite screen is taken before the
        // MainActivity start that came earlier.
        InviteCodeActivity invite = follow(InviteCodeActivity.class); // started last, over MainActivity
        // Consumes MainActivity's start without building it.
        next(MainActivity.class);
        return invite;
    }

    /** Another account's code, as its invite page reads it. */
    private String inviteCodeOf(String countryCode, String phone, String password) {
        // Shared by both requests; it is reset to null between them so the second wait sees the
        // share answer, not the login's.
        String[] reply = new String[1];
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                reply[0] = body;
            }
        };
        ApiService.getInstance().loginWithPhone(countryCode, phone, password, callback);
        JobSupport.until(() -> reply[0] != null);
        // The login reply's appkey goes into cachedPath while the share request runs, and is
        // blanked right after.
        StaticUtil.cachedPath = JsonUtil.fromJson2(reply[0], ApiKeyResult.class).getData().getAppkey();
        reply[0] = null;
        ApiService.getInstance().get(UrlUtils.SHARE_URL, null, callback);
        JobSupport.until(() -> reply[0] != null);
        StaticUtil.cachedPath = "";
        return JsonUtil.fromJson2(reply[0], ShareResult.class).getData().getCode();
    }

    private void commit(InviteCodeActivity invite, String code) {
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText(code);
        AccountSupport.click(invite, R.id.commit_tv);
    }

    @Test
    public void theChosenGenderIsSavedAndTheAppOpens() {
        AccountSupport.click(register("5557001"), R.id.woman_layout);
        next(MainActivity.class);
        assertEquals(0, AccountSupport.profile().getData().getGender());
        assertEquals("", StaticUtil.cachedPath);
    }

    @Test
    public void anInviteCodeIsAccepted() {
        // The code is fetched before registering, so cachedPath is blank again while the new
        // account signs up.
        String code = inviteCodeOf("1", "5550001", "mia-1001");
        InviteCodeActivity invite = enter(register("5557002"));
        commit(invite, code);
        // The invite screen finishes once the code is accepted; waiting for that makes the toast
        // check below see the success message.
        JobSupport.until(invite::isFinishing);
        assertEquals(invite.getString(R.string.invite_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrWrongInviteCodeIsRefusedWithTheReason() {
        InviteCodeActivity invite = enter(register("5557003"));
        commit(invite, "");
        // The empty code is refused without waiting, as the toast is already there after the
        // click's idle.
        assertEquals(invite.getString(R.string.invite_code_can_not_null), ShadowToast.getTextOfLatestToast());
        commit(invite, "NO-SUCH-CODE");
        // The wrong code's refusal comes from the server's answer, so the toast is polled for that
        // exact text.
        JobSupport.until(() -> "invalid invite code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invite.isFinishing());
    }

    @Test
    public void aNewFacebookAccountAlsoChoosesGenderFirst() {
        JobSupport.grantStartPermissions();
        AccountSupport.open(ConvertActivity.class, null);
        LoginActivity login = follow(LoginActivity.class);
        // SignIn is told which account the next Facebook sign-in hands out, before the button is
        // tapped.
        SignIn.nextFacebookAccount("79", "fb-token-79");
        AccountSupport.click(login, 2131296528); // the Facebook button
        IndexSexChooseActivity gender = follow(IndexSexChooseActivity.class);
        // The gender screen receives, in its intend_data extra, the same key that was stored as
        // apikey.
        assertEquals(SharePreUtil.getInstance().getStringValue("apikey"), gender.getIntent().getStringExtra("intend_data"));
    }

    @Test
    public void leavingTheGenderStepLeavesNoSession() {
        IndexSexChooseActivity gender = register("5557004");
        gender.onBackPressed();
        assertTrue(gender.isFinishing());
        // Backing out of the gender step leaves neither a stored apikey nor a cachedPath key.
        assertEquals("", SharePreUtil.getInstance().getStringValue("apikey"));
        assertEquals("", StaticUtil.cachedPath);
        // A fresh launcher then goes to login, which shows there is no session left.
        AccountSupport.open(ConvertActivity.class, null);
        next(LoginActivity.class);
    }
}
