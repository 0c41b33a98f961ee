/*
 * Checks what the app does while it is off screen. A relay push and a Firebase notification
 * message must each post a notification, and screen-off and screen-on broadcasts must start and
 * then finish the one-pixel activity. Boot must start the heartbeat service. The push tests first
 * sign in so the IM client is connected. Teardown logs out of both the RTM manager and the IM
 * client before stopping the server.
 */
package com.obnotro.lane.start;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.HooliganActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.rongcloud.TalkeeNotificationReceiver;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.server.HeartbeatService;
import com.obnotro.lane.server.MyFirebaseMessagingService;
import io.rong.imlib.RongIMClient;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.relay.Relay;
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
        // Drops the activities the login started, so later peeks see only what the event itself
        // starts.
        shadowOf(app).clearNextStartedActivities();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushShowsTheReceiversNotificationAndItsTapOpensTheApp() throws Exception {
        signIn();
        // The push goes from in-da1001 to the signed-in user's IM id, with its title and content
        // carried as JSON.
        Relay.send("in-da1001", "in-da1004", null, "push", new JSONObject().put("title", "Mia").put("content", "hi Tom").toString());
        until(() -> !notifications().isEmpty());
        Notification shown = notifications().get(0);
        assertEquals("hi Tom", shadowOf(shown).getContentText());
        // The tap's pending intent targets the receiver class rather than an activity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TalkeeNotificationReceiver.class.getName(), tap.getComponent().getClassName());
        shown.contentIntent.send();
        // the click callback leaves the tap to the SDK, which opens the app
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ConvertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirebaseNotificationMessageIsShown() {
        signIn();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("gcm.notification.title", "Lane").putExtra("gcm.notification.body", "Mia is online");
        // Resolving the messaging action must land on the app's own service, which shows the
        // manifest routes it there.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        // The service is built and started directly with the message intent; its notification must
        // carry the body extra as its text.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertEquals("Mia is online", shadowOf(notifications().get(0)).getContentText());
    }

    @Test
    public void screenOffStartsTheOnePixelScreenAndScreenOnEndsIt() {
        signIn();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HooliganActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is used to build that activity, so the screen-on broadcast has a live
        // instance to finish.
        HooliganActivity hooligan = Robolectric.buildActivity(HooliganActivity.class, started).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        until(hooligan::isFinishing);
    }

    @Test
    public void bootStartsTheHeartbeat() {
        // No sign-in is needed: the boot broadcast alone must start HeartbeatService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        until(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(HeartbeatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
