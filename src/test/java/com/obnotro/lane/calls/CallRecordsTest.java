/*
 * Runs one complete call and then checks that the call records screen shows it. Mia logs in
 * through the app, and Tom is a second user driven over HTTP and the relay. A poller collects
 * every relay message addressed to Tom. The test places the call, reads the channel from Tom's
 * first message, has Tom accept and join, and moves the call clock forward. It then hangs up and
 * keeps the time text the call screen showed. Finally it restarts from the launcher with the saved
 * session, walks through the third tab to the records screen, and compares the first row with that
 * text.
 */
package com.obnotro.lane.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.RecordsActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.activity.videocall.VideoChatBaseActivity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import standin.relay.Relay;
import standin.server.ApiServer;

/** A broadcaster's call, then her records (Me tab, records row): the row shows the call's time. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordsTest {
    private ApiServer server;
    private Relay.Poller poller;

    /**
     * stop() calls server.stop() without a null check, so every test must start the server first.
     * The poller is null-checked because it stays null if the test fails before it is created.
     */
    @After
    public void stop() {
        CallSupport.closeAll();
        if (poller != null) poller.stop();
        server.stop();
    }

    @Test
    public void theRecordsShowTheCallsTime() throws Exception {
        server = ApiServer.start();
        CallSupport.login("5550001", "mia-1001");
        CallSupport.Peer tom = new CallSupport.Peer("5550004", "1", "tom-1004"); // free to call
        List<JSONObject> toTom = new ArrayList<>();
        poller = new Relay.Poller(tom.uid, toTom::add);
        CallingChatActivity call = CallSupport.open(CallingChatActivity.class, CallSupport.callIntent(tom.uid));
        JobSupport.until(() -> !toTom.isEmpty());
        // The first message to Tom is the invitation; its "body" is itself a JSON string, so it is
        // parsed a second time to get channelId.
        String channel = new JSONObject(toTom.get(0).getString("body")).getString("channelId");
        tom.rtm("1001", "rtm.invite.accept", channel, "");
        // Tom waits until "1001" is listed in the RTC room before joining, so the call screen sees
        // him arrive.
        tom.joinAfter(channel, "1001");
        JobSupport.until(() -> call.findViewById(R.id.switchImg).getVisibility() == View.VISIBLE); // connected
        // half a minute on the call's clock (a Timer counts its seconds), shown at the call's next tick
        int connectedAt = ReflectionHelpers.getStaticField(VideoChatBaseActivity.class, "connectedAtSecond");
        ReflectionHelpers.setStaticField(VideoChatBaseActivity.class, "elapsedSeconds", connectedAt + 30);
        // click() idles the main looper for one second first, so the call's tick runs and timeTv
        // shows the 30 seconds before the hang-up.
        CallSupport.click(call, R.id.btn_answer);
        TextView time = call.findViewById(R.id.timeTv);
        // The text is read before the screen finishes, because the records row must match exactly
        // what the call displayed.
        String shown = time.getText().toString();
        JobSupport.until(call::isFinishing);

        // With a session already saved, the launcher goes on to the main screen instead of the
        // login screen.
        ConvertActivity start = CallSupport.open(ConvertActivity.class, null); // the saved session's start: her profile, then the main screen
        JobSupport.until(() -> MainActivity.class.getName().equals(CallSupport.next(start)));
        MainActivity main = CallSupport.open(MainActivity.class, shadowOf(start).getNextStartedActivity());
        main.findViewById(R.id.main_tab3).performClick();
        JobSupport.until(() -> main.findViewById(R.id.records_card) != null);
        main.findViewById(R.id.records_card).performClick();
        // The one-element array lets the lambda keep the intent it took; getNextStartedActivity
        // consumes each intent, so intents started earlier are skipped until RecordsActivity comes
        // up.
        Intent[] next = new Intent[1];
        JobSupport.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(RecordsActivity.class.getName()));
        RecyclerView list = CallSupport.open(RecordsActivity.class, next[0]).findViewById(R.id.rv_records);
        // The list's rows are bound only after the records arrive, so the test waits before
        // reading child 0.
        JobSupport.until(() -> list.getChildCount() > 0);
        assertEquals("Tom", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
        assertEquals(shown, ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
    }
}
