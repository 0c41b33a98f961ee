/*
 * Covers calls placed to the logged-in Tom. start() logs Tom in, logs Mia in as a Peer, and polls
 * the relay for her messages. It then creates the call on the server and sends Tom the invitation
 * with Mia's profile as content. ringing() opens the incoming-call screen the app started and
 * checks that it shows Mia's name. The tests answer, refuse, let the call time out, or cancel it,
 * and they check the relay messages Mia receives and what each screen starts next.
 */
package com.obnotro.lane.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.videocall.CallingEnd;
import com.obnotro.lane.activity.videocall.RemoteVideoCallActy;
import com.obnotro.lane.activity.videocall.VideoChatAnchorActivity;
import com.obnotro.lane.rtm.RtmManager;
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
import standin.relay.Relay;
import standin.server.ApiServer;

/** A broadcaster calls the logged-in viewer: the incoming-call screen opens; answering connects; refusing ends it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCallTest {
    private ApiServer server;
    private final List<JSONObject> toMia = new ArrayList<>();
    private Relay.Poller poller;
    private CallSupport.Peer mia;
    private String channel;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        CallSupport.login("5550004", "tom-1004");
        mia = new CallSupport.Peer("5550001", "1", "mia-1001");
        poller = new Relay.Poller(mia.uid, toMia::add);
        // The call must exist on the server before the invitation, because the invitation carries
        // its channel.
        channel = mia.createCall("1004");
        // The profile JSON is the invitation's content, and it is where the ringing screen gets
        // Mia's name.
        mia.rtm("1004", "rtm.invite", channel, mia.profile());
    }

    @After
    public void stop() {
        CallSupport.closeAll();
        if (poller != null) poller.stop();
        server.stop();
    }

    @Test
    public void answeringConnectsTheCall() throws Exception {
        RemoteVideoCallActy ring = CallSupport.ringing("Mia");
        // imgCall is the answer button; answering sends Mia an accept and starts
        // VideoChatAnchorActivity.
        CallSupport.click(ring, R.id.imgCall);
        JobSupport.until(ring::isFinishing);
        Intent answered = shadowOf(ring).getNextStartedActivity();
        assertEquals(VideoChatAnchorActivity.class.getName(), answered.getComponent().getClassName());
        JobSupport.until(() -> !toMia.isEmpty());
        assertEquals("rtm.invite.accept", toMia.get(0).getString("type"));

        VideoChatAnchorActivity call = CallSupport.open(VideoChatAnchorActivity.class, answered);
        // Mia joins only once Tom's uid "1004" is in the room, so his screen sees her arrive and
        // connects.
        mia.joinAfter(channel, "1004");
        JobSupport.until(() -> call.findViewById(R.id.switchImg).getVisibility() == View.VISIBLE); // connected
        mia.quit(channel); // she hangs up
        JobSupport.until(call::isFinishing);
        assertEquals(CallingEnd.class.getName(), CallSupport.next(call));
    }

    @Test
    public void refusingEndsTheInvitation() throws Exception {
        RemoteVideoCallActy ring = CallSupport.ringing("Mia");
        // hangupichat is the refuse button on the ringing screen.
        CallSupport.click(ring, R.id.hangupichat);
        JobSupport.until(() -> !toMia.isEmpty() && ring.isFinishing());
        assertEquals("rtm.invite.refuse", toMia.get(0).getString("type"));
        assertEquals(1, mia.api("chat/video/join/new", "channel", channel).getInt("result")); // call ended on the server
    }

    @Test
    public void aCancelBeforeTheRingingScreenOpensIsHarmless() throws Exception {
        // With no invitation listener, the test reproduces the state before any ringing screen has
        // opened.
        RtmManager.getInstance().setInvitationListener(null); // as before the first ringing screen of a run
        Application app = RuntimeEnvironment.getApplication();
        // Taking the first invitation's started intent (not peeking) clears it, so the later peek
        // can only see the second one.
        JobSupport.until(() -> shadowOf(app).getNextStartedActivity() != null);
        mia.rtm("1004", "rtm.invite.cancel", channel, "");
        String second = mia.createCall("1004");
        mia.rtm("1004", "rtm.invite", second, mia.profile());
        JobSupport.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The ringing screen started after the cancel belongs to the second call's channel.
        assertEquals(second, shadowOf(app).getNextStartedActivity().getStringExtra("channel"));
    }

    @Test
    public void anUnansweredInvitationIsRefusedAfterThirtySeconds() throws Exception {
        RemoteVideoCallActy ring = CallSupport.ringing("Mia");
        // 31 seconds passes the 30-second limit, so the app refuses the invitation on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        JobSupport.until(() -> !toMia.isEmpty() && ring.isFinishing());
        assertEquals("rtm.invite.refuse", toMia.get(0).getString("type"));
    }

    @Test
    public void theCallerCancellingClosesTheRingingScreen() throws Exception {
        RemoteVideoCallActy ring = CallSupport.ringing("Mia");
        mia.rtm("1004", "rtm.invite.cancel", channel, "");
        // Mia's cancel alone closes the ringing screen, with no tap from Tom.
        JobSupport.until(ring::isFinishing);
    }
}
