package com.obnotro.lane.pay;

import static com.obnotro.lane.JobSupport.until;
import static com.obnotro.lane.pay.PaySupport.click;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.IndexSexChooseActivity;
import com.obnotro.lane.activity.InviteCodeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.server.ApiServer;

/** A new account: phone login with an unknown number -> gender -> the app asks for a friend's invite code. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

    private ApiServer server;
    private InviteCodeActivity enterCode;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        IndexSexChooseActivity gender = PaySupport.login("5559001", "new-5559001", IndexSexChooseActivity.class);
        click(gender, R.id.man_layout);
        Intent[] asked = new Intent[1];
        until(() -> {
            Intent i = shadowOf(gender).getNextStartedActivity();
            if (i != null && InviteCodeActivity.class.getName().equals(i.getComponent().getClassName())) asked[0] = i;
            return asked[0] != null;
        });
        enterCode = Robolectric.buildActivity(InviteCodeActivity.class, asked[0]).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void enter(String code) {
        ((EditText) enterCode.findViewById(R.id.et_invite_code)).setText(code);
        click(enterCode, R.id.commit_tv);
    }

    @Test
    public void aFriendsCodeIsAccepted() {
        enter("RT");
        String accepted = enterCode.getString(R.string.invite_success);
        until(() -> accepted.equals(ShadowToast.getTextOfLatestToast()) && enterCode.isFinishing());
    }

    @Test
    public void anUnknownCodeShowsTheServersReasonAndStays() {
        enter("NOSUCH");
        until(() -> "invalid invite code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(enterCode.isFinishing());
    }
}
