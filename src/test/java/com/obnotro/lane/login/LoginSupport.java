/*
 * Helpers for login tests that drive real activities under Robolectric. open builds an activity,
 * runs it through setup and remembers its controller. next drains the application's
 * started-activity queue until an intent for a given class turns up, and follow combines the two.
 * Every opened controller stays in a static list until closeAll tears it down and logs out of RTM
 * and the IM kit. Each test must therefore call closeAll in its teardown, or its screens and
 * sessions carry into the next test.
 */
package com.obnotro.lane.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ApiServer;

/** The login jobs' start: the launcher with no session, and the screens it leads to. */
final class LoginSupport {

    /**
     * Static, so it spans every test in the JVM until closeAll empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private LoginSupport() {
    }

    /** Opens the screen as the system would; closeAll ends it. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        opened.add(c);
        // setup runs create, start, post-create, resume and visible, so the returned screen has
        // its views laid out and its resume work queued.
        return c.setup().get();
    }

    /** The next screen the app started (others started before it are passed over), opened. */
    static <T extends Activity> T follow(Class<T> screen) {
        return open(screen, next(screen));
    }

    static Intent next(Class<?> screen) {
        // A one-slot holder, because the lambda can only hand its result out through an
        // effectively final reference.
        Intent[] found = new Intent[1];
        JobSupport.until(() -> {
            // Each call pops one intent off the queue. An intent for another screen taken here is
            // gone for later calls, so tests must ask for screens in the order they open.
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                    i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                // Intents without a component are skipped rather than matched by class name.
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static LoginActivity openLoginFromLauncher() {
        JobSupport.grantStartPermissions();
        // A null intent starts the launcher as if from the home screen, with no extras. With no
        // stored session it should lead to LoginActivity, which follow then waits for.
        open(ConvertActivity.class, null);
        return follow(LoginActivity.class);
    }

    static void waitForMain() {
        // Only waits for the intent. MainActivity itself is never built here, so none of its code
        // runs in the test.
        next(MainActivity.class);
    }

    /** A plain form POST to the API stand-in, as another device would send it. */
    static void post(ApiServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response makes the request complete before the caller continues; the body is
        // discarded.
        c.getInputStream().close();
    }

    /** Ends the screens and the RTM/IM sessions, so that nothing is left for the next test. */
    static void closeAll() {
        for (ActivityController<?> c : opened) {
            // Moving each screen through pause, stop and destroy runs its teardown callbacks, as
            // closing would.
            c.pause().stop().destroy();
        }
        opened.clear();
        RtmManager.getInstance().logout();
        LiveKit.logout();
    }
}
