package com.obnotro.lane.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.PhoneLoginActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.activity.videocall.RemoteVideoCallActy;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import standin.relay.Relay;
import standin.server.ApiServer;

/** The calls' tests: the app's own phone login, and the other side of a call as a second user over HTTP and the relay. */
final class CallSupport {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private CallSupport() {
    }

    /** From the launcher, logs in by phone (country +1, the wheel's first row) up to the main screen's start. */
    static void login(String phone, String password) {
        JobSupport.grantStartPermissions();
        ConvertActivity launcher = open(ConvertActivity.class, null);
        // The launcher starts the next screen asynchronously; peeking waits for it without
        // consuming the intent that the next line takes.
        JobSupport.until(() -> next(launcher) != null);
        LoginActivity start = open(LoginActivity.class, shadowOf(launcher).getNextStartedActivity());
        click(start, R.id.phone_login_layout);
        PhoneLoginActivity login = open(PhoneLoginActivity.class, shadowOf(start).getNextStartedActivity());
        View wheel = login.findViewById(R.id.wheelview);
        // The wheel's private "data" list is read by reflection, because confirming before the
        // country list loads would select nothing.
        JobSupport.until(() -> ((List<?>) ReflectionHelpers.getField(wheel, "data")).size() > 0); // the country list came
        // Opening the picker and confirming at once, without scrolling, selects the wheel's first
        // row.
        click(login, R.id.txt_county);
        click(login, R.id.txt_confirm);
        ((EditText) login.findViewById(R.id.txt_number)).setText(phone);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        click(login, R.id.txt_login);
        // Only the started MainActivity intent is checked; the main screen itself is not opened
        // here, so callers open it when they need it.
        JobSupport.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The list is static, so it spans tests; it holds every controller from open() until
     * closeAll() clears it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the system would for an intent; closeAll() takes it down again. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume before returning it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Takes down the screens a test opened (their static "on screen" flags go with them). */
    static void closeAll() {
        // Each controller goes through pause, stop and destroy in lifecycle order. A
        // RuntimeException from one controller is swallowed so the others still close.
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already down
            }
        }
        // Cleared so the next test starts with no screens from this one.
        opened.clear();
    }

    /** The call screen's intent as the profile's video-call button builds it, without the profile. */
    static Intent callIntent(String uid) {
        // The callee's uid travels in "remote_user"; the other two extras are supplied under the
        // keys the call screen reads.
        return new Intent(RuntimeEnvironment.getApplication(), CallingChatActivity.class).putExtra("remote_user", uid)
                .putExtra("tOK_edsx_Mode", "AES-128-XTS").putExtra("xdL_encr_key_", "");
    }

    /** The logged-in new account takes its one-time 20 diamonds, through the app's own API. */
    static void reward() {
        // Only onSuccess is overridden, so a failed request leaves got empty and the wait below
        // never ends by success.
        List<String> got = new ArrayList<>();
        ApiService.getInstance().get(UrlUtils.showNewUrl, null, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                got.add(s);
            }
        });
        JobSupport.until(() -> !got.isEmpty());
    }

    /** The logged-in user buys 100 diamonds through the app's own API: an order paid on its web page. */
    static void topUp() throws Exception {
        List<String> got = new ArrayList<>();
        ApiService.getInstance().threePayment("101", "", "", new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                got.add(s);
            }
        });
        JobSupport.until(() -> !got.isEmpty());
        pay(new JSONObject(got.get(0)).getString("data"));
    }

    /** The user finishes an order's web payment page (its address holds the order id). */
    private static void pay(String page) {
        // The order id is everything after the first "order=" up to the end of the string; the 6
        // is the length of "order=". For example, "pay?order=42" gives "42".
        ApiServer.completeWebPayment(page.substring(page.indexOf("order=") + 6));
    }

    /** The incoming-call screen the app started, opened; it shows the caller's name. */
    static RemoteVideoCallActy ringing(String caller) {
        Application app = RuntimeEnvironment.getApplication();
        // Peeking waits without consuming, and then getNextStartedActivity takes the intent so it
        // is not seen again.
        JobSupport.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent incoming = shadowOf(app).getNextStartedActivity();
        assertEquals(RemoteVideoCallActy.class.getName(), incoming.getComponent().getClassName());
        RemoteVideoCallActy ring = open(RemoteVideoCallActy.class, incoming);
        assertEquals(caller, ((TextView) ring.findViewById(R.id.nameTv)).getText().toString());
        return ring;
    }

    /** The logged-in user's profile as the server has it now, through the app's own API. */
    static Broadcaster me() {
        List<String> got = new ArrayList<>();
        ApiService.getInstance().fetchDefault(new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                got.add(s);
            }
        });
        JobSupport.until(() -> !got.isEmpty());
        // fromJson2 parses the whole response into BroadcasterInfoResult; getData() is the
        // Broadcaster, whose getDeposit() the tests compare.
        return JsonUtil.fromJson2(got.get(0), BroadcasterInfoResult.class).getData();
    }

    /** A user's tap, a second after the last (bound clicks take one tap per main-loop turn). */
    static void click(Activity a, int id) {
        // One second passes before each tap, so a click that the previous tap's handling would
        // ignore as too soon goes through. The idle after the tap runs what the tap posted before
        // the test reads the result.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen an activity started, as a class name. */
    static String next(Activity a) {
        // Peek leaves the intent in place, so tests can still take it afterwards with
        // getNextStartedActivity.
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** A second user: its own session with the API stand-in, and its RTM/RTC side through the relay. */
    static final class Peer {
        /**
         * One client is shared by every Peer; each request is synchronous, and the response is
         * closed by try-with-resources.
         */
        private static final OkHttpClient HTTP = new OkHttpClient();
        final String uid;
        private final String appkey;

        Peer(String phone, String code, String password) throws Exception {
            // The login sends no appkey (key is null); its "data" supplies the uid and the appkey
            // that every later api() call sends as a header.
            JSONObject d = call(null, "account/login", "type", "phoneNumber", "phoneNumber", phone, "countryCode", code,
                    "password", password).getJSONObject("data");
            uid = d.getString("uid");
            appkey = d.getString("appkey");
        }

        /**
         * Checked failures become AssertionError, so the tests' lambdas can call api() directly.
         */
        JSONObject api(String path, Object... params) {
            try {
                return call(appkey, path, params);
            } catch (IOException | org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }

        private static JSONObject call(String key, String path, Object... params) throws IOException, org.json.JSONException {
            // The base address is read from the lane.server system property on every request. The
            // params are alternating names and values that Relay.json turns into the JSON body.
            Request.Builder b = new Request.Builder().url(System.getProperty("lane.server") + "/api/" + path)
                    .post(RequestBody.create(MediaType.parse("application/json"), Relay.json(params).toString()));
            if (key != null) b.header("appkey", key);
            try (Response r = HTTP.newCall(b.build()).execute()) {
                String body = r.body().string();
                // A body that does not start with "{" is raised as an IOException carrying the
                // path, the status code and the raw body, instead of a JSON parse error.
                if (!body.startsWith("{")) throw new IOException(path + ": " + r.code() + " " + body);
                return new JSONObject(body);
            }
        }

        /** Opens a call to a user on the server (its channel id). */
        String createCall(String callee) throws Exception {
            return api("chat/video/createCall", "uid", callee).getJSONObject("data").getString("channel");
        }

        /** Buys 100 diamonds: an order paid on its web page. */
        void topUp() throws Exception {
            pay(api("pay/thirdPartyPayment/new", "premId", "101").getString("data"));
        }

        /** Its own profile JSON, as a calling app puts it in the invitation. */
        String profile() throws Exception {
            return api("account/chatuserinfo", "uid", uid).getJSONObject("data").toString();
        }

        void rtm(String to, String type, String channel, String content) throws IOException {
            // The message body carries the channel and content; "response" is always empty here,
            // and "to" is the receiving user's uid.
            Relay.send(uid, to, "", type, Relay.json("channelId", channel, "content", content, "response", "").toString());
        }

        void join(String channel) throws IOException {
            // A call's RTC room is named "rtc:" plus its channel id; quit() uses the same name.
            Relay.post("/relay/join", Relay.json("uid", uid, "room", "rtc:" + channel));
        }

        void quit(String channel) throws IOException {
            Relay.post("/relay/quit", Relay.json("uid", uid, "room", "rtc:" + channel));
        }

        /** Joins the call's RTC room once the other side is in it, so that side sees this one join. */
        void joinAfter(String channel, String other) {
            // Polls by posting quit and reading the room's "members" array. Matching the uid with
            // its quotes means "1004" does not match "11004". Quitting on each poll keeps this
            // peer out of the room, so its final join is a fresh arrival.
            JobSupport.until(() -> {
                try {
                    return Relay.post("/relay/quit", Relay.json("uid", uid, "room", "rtc:" + channel))
                            .getJSONArray("members").toString().contains("\"" + other + "\"");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            try {
                join(channel);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }
}
