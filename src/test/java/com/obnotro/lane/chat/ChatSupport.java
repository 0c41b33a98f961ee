/*
 * Helpers shared by the chat tests. logIn goes through the app's own phone-login and main screens.
 * http calls the server named by the lane.server system property. The relay calls play the second
 * user. topUp and session use server sessions of their own, so they run before logIn. Every chat
 * that is opened goes into opened, and ChatCase finishes them.
 */
package com.obnotro.lane.chat;

import static com.obnotro.lane.JobSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.PhoneLoginActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.utils.SharePreUtil;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import standin.server.ApiServer;

/** The chat tests' start: a phone login through the app's screens, and a second user who talks over the relay. */
final class ChatSupport {

    /** Chats opened by the running test: closed after it, since LiveKit keeps their handlers otherwise. */
    static final List<ChatActivity> opened = new ArrayList<>();

    private ChatSupport() {
    }

    /** The phone login with a seed account (country +1), then the main screen it opens. */
    static MainActivity logIn(String phone, String password) {
        // the login screen's phone button opens this screen with no extras
        Intent toPhone = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class);
        PhoneLoginActivity phoneLogin = Robolectric.buildActivity(PhoneLoginActivity.class, toPhone).setup().get();
        // the wheel's first country is +1, the code of the seed accounts these tests use
        phoneLogin.findViewById(R.id.txt_county).performClick();
        TextView county = phoneLogin.findViewById(R.id.txt_county);
        // While the country list is still empty, the confirm click throws
        // IndexOutOfBoundsException. That counts as not ready, and the loop retries until the
        // label reads +1.
        until(() -> {
            try {
                phoneLogin.findViewById(R.id.txt_confirm).performClick();
            } catch (IndexOutOfBoundsException countriesNotLoadedYet) {
                return false;
            }
            return county.getText().toString().equals("+1");
        });
        ((EditText) phoneLogin.findViewById(R.id.txt_number)).setText(phone);
        ((EditText) phoneLogin.findViewById(R.id.txt_password)).setText(password);
        phoneLogin.findViewById(R.id.txt_login).performClick();
        ShadowActivity shadow = shadowOf(phoneLogin);
        // A successful login starts MainActivity from the phone screen. The main screen is then
        // built from that same intent, and getNext consumes it.
        until(() -> shadow.peekNextStartedActivity() != null
                && MainActivity.class.getName().equals(shadow.peekNextStartedActivity().getComponent().getClassName()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadow.getNextStartedActivity()).setup().get();
        // the main screen loads the gift list and the own profile (with the balance)
        until(() -> !MyApplication.getInstance().getGifts2().isEmpty() && MyApplication.getBroadcaster().getIntro() != null);
        return main;
    }

    /** A session of a seed account (country +1) outside the app: the second user's appkey. */
    static String session(String phone, String password) throws Exception {
        // Posts a phone login with country code 1 and returns data.appkey from the JSON reply.
        return new JSONObject(http("/api/account/login", null, new JSONObject().put("type", "phoneNumber")
                .put("phoneNumber", phone).put("countryCode", "1").put("password", password).toString()))
                .getJSONObject("data").getString("appkey");
    }

    /** Buys 100 diamonds for a seed account before it logs in to the app: an order paid on the web page. */
    static void topUp(String phone, String password) throws Exception {
        // Creates an order for premId 101 under the account's own session. The reply's data text
        // is cut after order= to give the order id, for example …order=77 gives 77, and that id is
        // marked paid on the server.
        String page = new JSONObject(http("/api/pay/thirdPartyPayment/new", session(phone, password),
                new JSONObject().put("premId", "101").toString())).getString("data");
        ApiServer.completeWebPayment(page.substring(page.indexOf("order=") + 6));
    }

    /** The app's session key, for reading server state back. */
    static String appkey() {
        return SharePreUtil.getInstance().getStringValue("apikey");
    }

    /** Opens the chat with a partner as the app's screens do (extra intend_data = the partner's uid), until the partner's profile came. */
    static ActivityController<ChatActivity> openChat(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("intend_data", uid);
        // setup takes the activity through create, start and resume. The chat is then recorded so
        // that it is finished after the test.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(chat.get());
        // Moving the main looper's clock by 600 ms runs the delayed profile load. A plain idle
        // would not run a task that was posted for later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the partner's profile loads 0.5 s after opening
        TextView balance = chat.get().findViewById(R.id.banlance_tv); // filled when the profile came
        // The balance label holds only digits once the profile has arrived, so numeric text marks
        // the chat as ready.
        until(() -> balance.getText().toString().matches("\\d+"));
        return chat;
    }

    /** A second user's IM message over the relay, e.g. type RC:TxtMsg with {"content":...}. */
    static void relaySend(String fromUid, String toUid, String type, JSONObject body) throws Exception {
        // Both uids get the in-da prefix the relay uses, and the body is sent as a JSON string
        // inside the outer JSON.
        http("/relay/send", null, new JSONObject().put("from", "in-da" + fromUid).put("to", "in-da" + toUid)
                .put("type", type).put("body", body.toString()).toString());
    }

    /** Everything the relay holds for an IM user (as the second client would poll it). */
    static String relayPoll(String uid) {
        try {
            // since=0 asks for everything held for the user. The IOException is rethrown unchecked
            // so that callers, including until conditions, do not have to declare it.
            return http("/relay/poll?uid=in-da" + uid + "&since=0", null, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A non-null appkey goes into a header, and a JSON body turns the request into a POST. The \A
     * delimiter reads the whole reply as one token, an empty reply returns an empty string, and an
     * error status makes getInputStream throw an IOException.
     */
    static String http(String path, String appkey, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lane.server") + path).openConnection();
        if (appkey != null) c.setRequestProperty("appkey", appkey);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Whether any TextView under the activity's window shows the text. */
    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the row of the open action sheet (or other dialog) that shows the text. */
    static void tapInDialog(String text) {
        // Only the newest dialog is searched, and the text must be shown there. Idling afterwards
        // lets the tap's work run before the caller goes on.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Searches depth-first in child order for a shown TextView whose text contains the given
        // text. The first match wins, and null means there was none.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
