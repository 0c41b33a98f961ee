/*
 * Holds the shared steps of the home tests: reaching MainActivity, building the screen an activity
 * started, searching view trees and calling the test server directly over HTTP. Each UI helper
 * clicks, then calls open on the activity that should have started the next screen. open takes
 * intents off the queue as it goes, so screens started by one activity must be opened in the order
 * they were started.
 */
package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.activity.SearchActivity;
import com.obnotro.lane.utils.SharePreUtil;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import org.robolectric.Robolectric;

/** The home jobs' start: launcher -> login -> phone login as a seed user (+1, the wheel's first row) -> MainActivity. */
final class HomeSupport {

    private HomeSupport() {
    }

    static MainActivity login(String phone, String password) {
        return JobSupport.phoneLogin(phone, password, MainActivity.class);
    }

    /** The saved-session start: the launcher again after a login (it fetches the profile, then opens MainActivity). */
    static MainActivity restart() {
        // setup drives the launcher to a resumed, visible state, so it runs its own start-up
        // before it starts MainActivity.
        Activity convert = Robolectric.buildActivity(ConvertActivity.class).setup().get();
        return open(convert, MainActivity.class);
    }

    /** Whether a TextView under the view shows the text. */
    static boolean shows(View view, String text) {
        // Depth-first search that needs the whole text to match exactly; a TextView whose text
        // only contains the string does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Opens Mia's (1001) profile the way a user does: home -> search "mia" -> the result row. */
    static MemberInfoActivity openMia(MainActivity main) {
        main.findViewById(R.id.id_search_btn).performClick();
        SearchActivity search = open(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.searchEdt)).setText("mia");
        search.findViewById(R.id.top_bar_rightTv).performClick();
        RecyclerView results = search.findViewById(R.id.searchRecycle);
        // Results arrive asynchronously, so the first child is tapped only once the list shows the
        // nickname, and that child is taken to be its row.
        until(() -> shows(results, "Mia"));
        results.getChildAt(0).performClick();
        MemberInfoActivity profile = open(search, MemberInfoActivity.class);
        until(() -> shows(profile.getWindow().getDecorView(), "Mia"));
        return profile;
    }

    /** The clickable TextViews under the view, in order (the rows of a menu). */
    static List<TextView> clickableTexts(View view, List<TextView> out) {
        // Pre-order walk in child order, so index 1 is the second clickable TextView found; nested
        // ones count as well as direct rows.
        if (view instanceof TextView && view.hasOnClickListeners()) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickableTexts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** A GET on the API stand-in with the logged-in user's session, as the app sends it. */
    static String api(String path) throws IOException {
        // Reads the session key the app saved under "apikey", so this works only after a login
        // through the app.
        return api(path, SharePreUtil.getInstance().getStringValue("apikey"), null);
    }

    /** A call on the API stand-in as a second client would make it (a POST when json is given). */
    static String api(String path, String appkey, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lane.server") + "/api/" + path).openConnection();
        if (appkey != null) c.setRequestProperty("appkey", appkey);
        if (json != null) {
            // setDoOutput turns the request into a POST; without a body it stays a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the whole body a single token, and an empty body returns an empty
        // string; an error status makes getInputStream throw IOException.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Waits until the activity starts the given screen (skipping others it started) and starts it, as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // A one-element array carries the match out of the lambda, which may only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        until(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // Intents for other screens are taken off the queue here and dropped, not put back.
            while (i != null && !screen.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(from).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        // The activity is built from the found intent, so it sees the extras the caller set.
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }
}
