/*
 * Runs calls from the logged-in Tom to Sari that connect. start() logs Tom in, claims his
 * 20-diamond reward, logs Sari in as a Peer, and polls the relay for her messages. connected()
 * places the call, checks that the first message is an invitation, has Sari accept and join, and
 * waits until the switch button shows. summary() waits for the call screen to finish and checks
 * that it started CallingEnd. The tests then check billing, the in-call controls, the wheel prize,
 * the renewal, and each way the call can end.
 */
package com.obnotro.lane.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.obnotro.chatroom.ui.ComplaintsActitvity;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.DialogActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.activity.videocall.CallingEnd;
import com.obnotro.lane.activity.videocall.VideoChatBaseActivity;
import com.obnotro.lane.utils.StaticUtil;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import standin.relay.Relay;
import standin.server.ApiServer;

/** A viewer with 20 diamonds calls a broadcaster (20 a minute); she answers; the call connects, bills and ends. */
@RunWith(RobolectricTestRunner.class)
public class PlaceCallTest {
    private ApiServer server;
    private CallSupport.Peer sari;
    private final List<JSONObject> toSari = new ArrayList<>();
    private Relay.Poller poller;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        CallSupport.login("5550004", "tom-1004");
        CallSupport.reward();
        sari = new CallSupport.Peer("5550003", "62", "sari-1003");
        poller = new Relay.Poller(sari.uid, toSari::add);
    }

    @After
    public void stop() {
        CallSupport.closeAll();
        if (poller != null) poller.stop();
        server.stop();
    }

    /** Places the call (what the profile's video-call button starts) and has Sari answer it. */
    private CallingChatActivity connected() throws Exception {
        CallingChatActivity call = CallSupport.open(CallingChatActivity.class, CallSupport.callIntent(sari.uid));
        JobSupport.until(() -> !toSari.isEmpty());
        JSONObject invite = toSari.get(0);
        // Every test reads the first message to Sari as the invitation, so this checks its type
        // before using its channel.
        assertEquals("rtm.invite", invite.getString("type"));
        String channel = new JSONObject(invite.getString("body")).getString("channelId");
        sari.rtm("1004", "rtm.invite.accept", channel, "");
        sari.joinAfter(channel, "1004");
        // The switch button becomes visible only once the call has connected, so it serves as the
        // connected signal.
        JobSupport.until(() -> call.findViewById(R.id.switchImg).getVisibility() == View.VISIBLE);
        return call;
    }

    private Intent summary(CallingChatActivity call) {
        JobSupport.until(call::isFinishing);
        // getNextStartedActivity consumes the intent, so summary() is called at most once per
        // call.
        Intent end = shadowOf(call).getNextStartedActivity();
        assertEquals(CallingEnd.class.getName(), end.getComponent().getClassName());
        return end;
    }

    @Test
    public void placeConnectBillAndHangUpShowsSummary() throws Exception {
        CallingChatActivity call = connected();
        // Connecting bills the first minute: 20 diamonds minus Sari's 20 leaves 0.
        assertEquals(call.getString(R.string.you_have_diamonds, "0"), ((TextView) call.findViewById(R.id.balanceTv)).getText().toString());
        assertEquals(0, CallSupport.me().getDeposit()); // the first minute billed
        assertEquals(String.format(call.getString(R.string.tips_left), StaticUtil.formatMinutes(0)),
                ((TextView) call.findViewById(R.id.claatimeTv)).getText().toString()); // low-balance warning

        CallSupport.click(call, R.id.btn_answer);
        Intent end = summary(call);
        CallingEnd shown = CallSupport.open(CallingEnd.class, end);
        assertEquals("Sari", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
        // The summary intent carries the diamonds the call cost; -1 would mean the extra is
        // missing.
        assertEquals(20, end.getIntExtra("diamonds", -1));

        ViewGroup tags = shown.findViewById(R.id.flow); // rate her: one tag, confirm
        JobSupport.until(() -> tags.getChildCount() > 0);
        ((CheckBox) tags.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        // The complaint screen is started, but the summary stays open so the rating can still be
        // confirmed.
        CallSupport.click(shown, R.id.tv_complaint); // the complaint screen opens over the summary, which stays
        assertFalse(shown.isFinishing());
        assertEquals(ComplaintsActitvity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        CallSupport.click(shown, R.id.tv_confirm);
        assertTrue(shown.isFinishing());
        // Polls the server until Sari's tags hold exactly one entry, the one checked above.
        JobSupport.until(() -> sari.api("user/submit-tags", "anchorId", sari.uid, "tagIds", "").optJSONObject("data").length() == 1);
    }

    @Test
    public void theCallerSwapsTheViewsAndAWheelPrizePlays() throws Exception {
        // Balance 20 + 100 = 120; after the first minute's 20 there are 100, enough for several
        // 10-diamond spins.
        CallSupport.topUp(); // 120: after the first minute the wheel's spins (10 each) stay in reach
        CallingChatActivity call = connected();
        CallSupport.click(call, R.id.switchImg);
        // The small container's tag says whose video it holds; after the swap it holds Sari's.
        assertEquals("REMOTE", call.findViewById(R.id.small_container).getTag()); // her video in the small view
        CallSupport.click(call, R.id.img_turntable);
        Dialog wheel = ShadowDialog.getLatestDialog();
        TextView hint = wheel.findViewById(R.id.prize_hint);
        // The wheel's hint shows a spin's cost once the wheel has loaded.
        JobSupport.until(() -> hint.getText().toString().equals(call.getString(R.string.prize, 10)));
        LottieAnimationView prize = wheel.findViewById(R.id.animation_view);
        // Each spin idles 6 seconds for the wheel to finish; the loop ends once a prize
        // animation's composition has loaded.
        JobSupport.until(() -> { // spins until the server draws a prize (three of the four sections)
            wheel.findViewById(R.id.turntable).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            return prize.getComposition() != null;
        });
    }

    @Test
    public void theRenewalBeforeTheSecondMinuteBillsIt() throws Exception {
        CallSupport.topUp(); // 120
        CallingChatActivity call = connected(); // 100 after the first minute
        // 59 s on the call's clock (a Timer counts its seconds): the call's next tick sends the renewal
        int connectedAt = ReflectionHelpers.getStaticField(VideoChatBaseActivity.class, "connectedAtSecond");
        ReflectionHelpers.setStaticField(VideoChatBaseActivity.class, "elapsedSeconds", connectedAt + 59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView balance = call.findViewById(R.id.balanceTv);
        JobSupport.until(() -> balance.getText().toString().equals(call.getString(R.string.you_have_diamonds, "80")));
        assertEquals(80, CallSupport.me().getDeposit());
    }

    @Test
    public void theOtherSideReportingNoMoneyEndsTheCall() throws Exception {
        CallingChatActivity call = connected();
        // Sari sends a peer message whose event is "call-end"; the app shows a dialog, and
        // confirming it ends the call.
        Relay.send(sari.uid, "1004", "", "rtm.peer", "{\"message\":{\"messageID\":\"-1\",\"event\":\"call-end\",\"type\":0}}");
        JobSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        summary(call);
    }

    @Test
    public void aBanDuringTheCallEndsIt() throws Exception {
        CallingChatActivity call = connected();
        Application app = RuntimeEnvironment.getApplication();
        // The ban data is a JSON string nested inside the "intend_data" JSON.
        app.sendBroadcast(new Intent("com.miumiu.yizhiliao.account.forbid").putExtra("intend_data",
                "{\"message\":\"Banned\",\"data\":\"{\\\"durationInHours\\\":24,\\\"reason\\\":\\\"spam\\\"}\"}"));
        JobSupport.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ban = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), ban.getComponent().getClassName());
        CallSupport.open(DialogActivity.class, ban);
        // Gives the ban screen 300 ms to show its dialog before confirming it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        summary(call);
    }

    @Test
    public void theOtherSideLeavingEndsTheCall() throws Exception {
        CallingChatActivity call = connected();
        // Sari leaves the RTC room of the channel from her invitation, and the call screen then
        // ends with a summary.
        sari.quit(new JSONObject(toSari.get(0).getString("body")).getString("channelId"));
        summary(call);
    }
}
