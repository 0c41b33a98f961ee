package com.obnotro.lane.start;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.activity.HooliganActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.server.HeartbeatService;
import io.rong.imlib.RongIMClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.ApiServer;

/** What reaches the app while it is not on screen: pushes, screen off and on, the device's boot. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stop() {
        RtmManager.getInstance().logout();
        RongIMClient.getInstance().logout();
        server.stop();
    }

    /** Tom signed in with the phone login; the main screen connects the IM. */
    private void signIn() {
        JobSupport.phoneLogin("5550004", "tom-1004", MainActivity.class);
        until(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void screenOffStartsTheOnePixelScreenAndScreenOnEndsIt() {
        signIn();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HooliganActivity.class.getName(), started.getComponent().getClassName());
        HooliganActivity hooligan = Robolectric.buildActivity(HooliganActivity.class, started).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        until(hooligan::isFinishing);
    }

    @Test
    public void bootStartsTheHeartbeat() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        until(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(HeartbeatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
