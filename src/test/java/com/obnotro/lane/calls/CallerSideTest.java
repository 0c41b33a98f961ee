/*
 * Covers calls from the logged-in Tom to Sari that never connect. start() logs Tom in, logs Sari
 * in as a Peer, and polls the relay for her messages into toSari. Most tests go through ringSari,
 * which claims the 20-diamond reward, opens the call screen, and reads the channel from the first
 * invitation. The checks look at what the call screen starts after it finishes, at which relay
 * messages Sari received, and at Tom's balance as read back from the server.
 */
package com.obnotro.lane.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.base.MyApplication;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import standin.relay.Relay;
import standin.server.ApiServer;

/** The caller's side when the call does not go through: refused, ended before it connects, or not enough diamonds. */
@RunWith(RobolectricTestRunner.class)
public class CallerSideTest {
    private ApiServer server;
    private CallSupport.Peer sari;
    private final List<JSONObject> toSari = new ArrayList<>();
    private Relay.Poller poller;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        CallSupport.login("5550004", "tom-1004");
        // Sari logs in with country code "62"; her uid is what the call intents name.
        sari = new CallSupport.Peer("5550003", "62", "sari-1003"); // charge 20 a minute
        poller = new Relay.Poller(sari.uid, toSari::add);
    }

    @After
    public void stop() {
        CallSupport.closeAll();
        if (poller != null) poller.stop();
        server.stop();
    }

    /** Gives the caller the new account's 20 diamonds, places the call and returns its channel once Sari is invited. */
    private String ringSari(CallingChatActivity[] screen) throws Exception {
        // Without these 20 diamonds the call screen offers a recharge instead of inviting anyone,
        // as notEnoughDiamondsOffersRecharge shows.
        CallSupport.reward();
        screen[0] = CallSupport.open(CallingChatActivity.class, CallSupport.callIntent(sari.uid));
        JobSupport.until(() -> !toSari.isEmpty());
        return new JSONObject(toSari.get(0).getString("body")).getString("channelId");
    }

    @Test
    public void notEnoughDiamondsOffersRecharge() {
        // There is no reward() here, so Tom cannot afford Sari's rate and the screen shows the
        // recharge dialog.
        CallingChatActivity call = CallSupport.open(CallingChatActivity.class, CallSupport.callIntent(sari.uid));
        JobSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog finishes the call screen and starts AccountActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.until(call::isFinishing);
        assertEquals(AccountActivity.class.getName(), CallSupport.next(call));
        // The substring also matches the .accept, .refuse and .cancel types, so any invitation
        // message would fail this.
        assertFalse(toSari.toString().contains("rtm.invite")); // no invitation went out
    }

    @Test
    public void aRefusedCallEndsWithoutSummaryOrCharge() throws Exception {
        CallingChatActivity[] call = new CallingChatActivity[1];
        String channel = ringSari(call);
        sari.rtm("1004", "rtm.invite.refuse", channel, "");
        JobSupport.until(call[0]::isFinishing);
        // A null next screen means no summary (CallingEnd) was started.
        assertNull(CallSupport.next(call[0]));
        // A balance still at 20 means the refusal cost nothing.
        assertEquals(20, CallSupport.me().getDeposit());
    }

    @Test
    public void anUnansweredCallIsCancelledAfterAboutThirtySeconds() throws Exception {
        CallingChatActivity[] call = new CallingChatActivity[1];
        ringSari(call);
        // After 30 seconds the call is still ringing; 3 more seconds pass the cancel point, and
        // the second message to Sari is the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(call[0].isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        JobSupport.until(() -> call[0].isFinishing() && toSari.size() > 1);
        assertEquals("rtm.invite.cancel", toSari.get(1).getString("type"));
        assertEquals(20, CallSupport.me().getDeposit());
    }

    @Test
    public void aCallEndedBeforeItConnectsIsNotBilled() throws Exception {
        CallingChatActivity[] call = new CallingChatActivity[1];
        String channel = ringSari(call);
        // The call is ended on the server before the RTM accept arrives, so the app's attempt to
        // connect finds it already over.
        sari.api("chat/video/refuse", "channel", channel); // her app gave up on the server
        sari.rtm("1004", "rtm.invite.accept", channel, "");
        JobSupport.until(call[0]::isFinishing);
        assertNull(CallSupport.next(call[0]));
        assertEquals(20, CallSupport.me().getDeposit());
    }

    @Test
    public void hangingUpAtOnceFromTheProfileCancelsTheCallAndCloses() throws Exception {
        CallSupport.reward();
        // Opening MainActivity loads Tom's profile into MyApplication, which the profile screen's
        // video button relies on.
        CallSupport.open(MainActivity.class, null); // the login's next screen: it loads the own profile (20 diamonds)
        JobSupport.until(() -> MyApplication.getBroadcaster().getDeposit() == 20);
        MemberInfoActivity profile = CallSupport.open(MemberInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class).putExtra("intend_data", sari.uid));
        // The button is tapped only after the profile screen has loaded its private broadcaster
        // field by reflection.
        JobSupport.until(() -> ReflectionHelpers.getField(profile, "broadcaster") != null);
        JobSupport.click(profile, R.id.id_videoChatLayout);
        CallingChatActivity call = CallSupport.open(CallingChatActivity.class, shadowOf(profile).getNextStartedActivity());
        JobSupport.until(() -> !toSari.isEmpty());
        // On the caller's screen, btn_answer is the hang-up button.
        JobSupport.click(call, R.id.btn_answer); // hang up at once, while it rings
        JobSupport.until(() -> call.isFinishing() && toSari.size() > 1);
        assertEquals("rtm.invite.cancel", toSari.get(1).getString("type"));
        assertNull(CallSupport.next(call));
    }
}
