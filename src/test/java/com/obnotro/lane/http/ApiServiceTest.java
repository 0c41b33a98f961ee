/*
 * Drives the app's ApiService singleton against a locally started API server under Robolectric,
 * and checks what reaches one shared callback. Every reply, whether success or failure, is
 * appended to replies. Tests therefore wait on its size with JobSupport.until and read answers by
 * position. Successes also record whether they ran on the main looper. Before the profile call,
 * the appkey from the phone login is written to shared preferences, because the later fetchDefault
 * request is expected to carry whatever key is stored there.
 */
package com.obnotro.lane.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.result.ApiKeyResult;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.ApiServer;

/** ApiService -> RequestHelper -> DefaultWebClient -> the API stand-in, and back to the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private ApiServer server;
    /**
     * Grows by one per reply in arrival order, so index 0 always holds the first request's answer.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * Only onSuccess adds here, so its indices match those of replies only while no failure came
     * first.
     */
    private final List<Boolean> onMainThread = new ArrayList<>();

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(String response) {
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            replies.add(response);
        }

        @Override
        public void onFailure(Map<String, ?> failure) {
            // A failure becomes a string starting with "failure", which tests tell apart from JSON
            // bodies with startsWith.
            replies.add("failure " + failure);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Started before each test and stopped after it, so each test talks to its own server
        // instance.
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void phoneLoginThenProfileWithTheIssuedAppkey() {
        ApiService.getInstance().loginWithPhone("1", "5550004", "tom-1004", callback);
        JobSupport.until(() -> replies.size() == 1);
        ApiKeyResult login = JsonUtil.fromJson2(replies.get(0), ApiKeyResult.class);
        assertEquals(0, login.getResult());
        assertEquals(1004, login.getData().getUid());
        // fetchDefault takes its session from this key, so the second request runs as the account
        // the login just issued. With no key it is refused, as in the next test.
        SharePreUtil.getInstance().putString("apikey", login.getData().getAppkey());

        ApiService.getInstance().fetchDefault(callback);
        JobSupport.until(() -> replies.size() == 2);
        BroadcasterInfoResult profile = JsonUtil.fromJson2(replies.get(1), BroadcasterInfoResult.class);
        assertEquals(0, profile.getResult());
        assertEquals("1004", profile.getData().getUid());
        assertTrue(onMainThread.get(0) && onMainThread.get(1));
    }

    @Test
    public void aRequestWithoutSessionIsRefusedAsSessionInvalid() {
        SharePreUtil.getInstance().remove("apikey");
        ApiService.getInstance().fetchDefault(callback);
        JobSupport.until(() -> replies.size() == 1);
        BroadcasterInfoResult result = JsonUtil.fromJson2(replies.get(0), BroadcasterInfoResult.class);
        // 0 marks success, as the login above shows; 2 is the code this server gives a request
        // that carries no session.
        assertEquals(2, result.getResult());
        assertFalse(result.getMessage().isEmpty());
    }

    @Test
    public void anUnreachableServerReachesOnFailure() {
        // Points lane.server at a local port with nothing listening, so the connection fails and
        // the callback's onFailure runs instead of onSuccess.
        System.setProperty("lane.server", "http://127.0.0.1:1");
        ApiService.getInstance().fetchDefault(callback);
        JobSupport.until(() -> replies.size() == 1);
        assertTrue(replies.get(0).startsWith("failure"));
    }
}
