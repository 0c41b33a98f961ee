/*
 * The app signs in as one seed account, while two other accounts act through CallSupport.Peer,
 * each with a Relay.Poller collecting the relay messages sent to it. After both peers top up, the
 * first creates a call channel and sends rtm.invite, which makes the app ring; a second invite
 * sent while it rings must be answered with rtm.invite.refuse. Tapping answer sends
 * rtm.invite.accept to the first peer, the call screen is built from the intent the ringing screen
 * started, and that peer joins the channel.
 */
package com.obnotro.lane.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.videocall.RemoteVideoCallActy;
import com.obnotro.lane.activity.videocall.VideoChatAnchorActivity;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.relay.Relay;
import standin.server.ApiServer;

/** Tom calls Mia; while it rings Sari calls too: Sari is refused as busy, and Mia's answer still connects Tom. */
@RunWith(RobolectricTestRunner.class)
public class BusyCallTest {
    private ApiServer server;
    /**
     * Copy-on-write lists, because the pollers add messages from their own threads while the test
     * reads them on the main thread.
     */
    private final List<JSONObject> toTom = new CopyOnWriteArrayList<>();
    private final List<JSONObject> toSari = new CopyOnWriteArrayList<>();
    private Relay.Poller tomPoller;
    private Relay.Poller sariPoller;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stop() {
        CallSupport.closeAll();
        // The pollers stay null if the test failed before creating them.
        if (tomPoller != null) tomPoller.stop();
        if (sariPoller != null) sariPoller.stop();
        server.stop();
    }

    @Test
    public void aSecondCallerIsRefusedAndTheRingingCallConnects() throws Exception {
        CallSupport.login("5550001", "mia-1001");
        CallSupport.Peer tom = new CallSupport.Peer("5550004", "1", "tom-1004");
        CallSupport.Peer sari = new CallSupport.Peer("5550003", "62", "sari-1003");
        // The pollers are created before any invite is sent, so replies sent to either peer are
        // collected.
        tomPoller = new Relay.Poller(tom.uid, toTom::add);
        sariPoller = new Relay.Poller(sari.uid, toSari::add);
        tom.topUp();
        sari.topUp();
        String channel = tom.createCall("1001");
        tom.rtm("1001", "rtm.invite", channel, tom.profile());
        // Waits for the ringing screen showing the caller, so the app is busy when the second
        // invite arrives.
        RemoteVideoCallActy ring = CallSupport.ringing("Tom");

        sari.rtm("1001", "rtm.invite", sari.createCall("1001"), sari.profile());
        JobSupport.until(() -> !toSari.isEmpty());
        // The first message to reach the second caller must be the refusal.
        assertEquals("rtm.invite.refuse", toSari.get(0).getString("type"));

        CallSupport.click(ring, R.id.imgCall);
        JobSupport.until(() -> !toTom.isEmpty());
        assertEquals("rtm.invite.accept", toTom.get(0).getString("type"));
        // The answered call is read from the ringing screen's shadow, not from the application's.
        Intent answered = shadowOf(ring).getNextStartedActivity();
        VideoChatAnchorActivity call = CallSupport.open(VideoChatAnchorActivity.class, answered);
        tom.joinAfter(channel, "1001");
        JobSupport.until(() -> call.findViewById(R.id.switchImg).getVisibility() == View.VISIBLE); // connected
        // The deposit is polled, because the charge may reach the server some time after the call
        // connects.
        JobSupport.until(() -> tom.api("account/chatuserinfo", "uid", tom.uid).optJSONObject("data").optInt("deposit") == 40); // 100 less her first minute
    }
}
