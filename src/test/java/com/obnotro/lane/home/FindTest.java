/*
 * Runs the find screen end to end against the test API server. One test prepares the server
 * through a second client, logs in as a viewer, taps the home search button and lets the main
 * looper run until the screen starts a call. The other test logs in as a broadcaster and checks
 * which users the list shows. signIn supplies the session keys that the second-client calls need,
 * and HomeSupport.open takes over each screen that gets started.
 */
package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.FindActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;

/** Home -> find: a viewer's random match (the server's pick, called after the countdown), a broadcaster's call-user list. */
public class FindTest extends HomeCase {

    /**
     * Logs in over the API as a second client and returns the appkey from the response's data
     * object; a response without data or appkey throws JSONException and fails the test.
     */
    private static String signIn(String phone, String code, String password) throws Exception {
        String login = HomeSupport.api("account/login", null, "{\"type\":\"phoneNumber\",\"phoneNumber\":\"" + phone
                + "\",\"countryCode\":\"" + code + "\",\"password\":\"" + password + "\"}");
        return new JSONObject(login).getJSONObject("data").getString("appkey");
    }

    @Test
    public void aMatchIsFoundAndCalled() throws Exception {
        // Mia and Lena don't take calls now; Tom takes his 20 free diamonds, Sari's price a minute
        HomeSupport.api("v3.1.0/account", signIn("5550001", "1", "mia-1001"), "{\"isDND\":\"true\"}");
        HomeSupport.api("v3.1.0/account", signIn("5550002", "44", "lena-1002"), "{\"isDND\":\"true\"}");
        // Both do-not-disturb flags are set before the viewer logs in, so the server can only pick
        // the remaining broadcaster, whose id 1003 the last assertion expects.
        HomeSupport.api("account/show/new", signIn("5550004", "1", "tom-1004"), "{}");
        MainActivity main = HomeSupport.login("5550004", "tom-1004");
        until(() -> main.findViewById(R.id.id_real_search_btn) != null);
        main.findViewById(R.id.id_real_search_btn).performClick();
        FindActivity find = HomeSupport.open(main, FindActivity.class);
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the ripple and countdown ticks
            // Peeking leaves the intent in the queue, so the getNextStartedActivity call below
            // still reads it.
            return shadowOf(find).peekNextStartedActivity() != null;
        });
        Intent call = shadowOf(find).getNextStartedActivity();
        assertEquals(CallingChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("1003", call.getStringExtra("remote_user"));
    }

    @Test
    public void aBroadcasterFindsTheViewers() {
        HomeSupport.login("5550001", "mia-1001");
        MainActivity main = HomeSupport.restart(); // the find screen follows the profile the start fetches
        until(() -> main.findViewById(R.id.id_real_search_btn) != null);
        main.findViewById(R.id.id_real_search_btn).performClick();
        FindActivity find = HomeSupport.open(main, FindActivity.class);
        until(() -> HomeSupport.shows(find.getWindow().getDecorView(), "Tom"));
        assertFalse(HomeSupport.shows(find.getWindow().getDecorView(), "Lena"));
    }
}
