/*
 * Drives the app's launcher screen, ConvertActivity, through sign-in under Robolectric, against an
 * ApiServer that each test starts fresh and that already holds the account fb-77 ("Ayla").
 * `launch` builds the launcher from an intent. `follow` consumes the next activity the app starts,
 * asserts its class and builds it as the system would; when the test set `here`, it first gives
 * that screen a known network location. `screens` records every controller so that `stop` can
 * destroy them all, then log out of RTM and IM and stop the server. The PlaceGeocoder shadow names
 * any coordinates as Nairobi, Kenya, which the location test reads back from the uploaded profile.
 */
package com.obnotro.lane.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.activity.LoginActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.web.callback.ResponseCallback;
import io.rong.imlib.RongIMClient;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import standin.server.ApiServer;

/** The start (ConvertActivity) and the sign-in it leads to, as a user opens the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartSignInTest.PlaceGeocoder.class)
public class StartSignInTest {

    /** The place a geocoder names for any location (the device's geocoder is not here). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Reports a geocoder as present, so any code that checks Geocoder.isPresent() before
         * geocoding goes on to getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores `max` and always returns one address at the given coordinates: for (-1.29,
         * 36.82) it is an Address at -1.29/36.82 with country Kenya, admin area Nairobi County and
         * locality Nairobi.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.US);
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            a.setCountryName("Kenya");
            a.setAdminArea("Nairobi County");
            a.setLocality("Nairobi");
            return Collections.singletonList(a);
        }
    }

    /**
     * Used with shadowOf to read the activities the app starts, and to deny permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in every `start` and stopped in `stop`, so no account or session carries over from
     * one test to the next.
     */
    private ApiServer server;
    /** Where the device is, if the test says. */
    private Location here;
    /**
     * Every controller built by `launch` or `follow`, kept so that `stop` can destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Started before `register`, which posts to its baseUrl.
        server = ApiServer.start();
        StaticUtil.cachedPath = ""; // as in a new process (a new account's screens set it)
        // `refusedPermissionsStillGoOn` takes these back with denyPermissions after this runs.
        JobSupport.grantStartPermissions();
        register("fb-77", "Ayla"); // the account this user made on an earlier visit
    }

    @After
    public void stop() {
        for (ActivityController<?> screen : screens) {
            screen.destroy(); // leaves no handler of these screens in the IM or RTM lists
        }
        // Done after the screens are destroyed, so the next test starts with the RTM and IM
        // singletons logged out.
        RtmManager.getInstance().logout();
        RongIMClient.getInstance().logout();
        server.stop();
    }

    /** The account a sign-in from another device gets (that sign-in ends the app's session). */
    private void register(String id, String nickname) throws Exception {
        // setDoOutput together with getOutputStream turns the request into a form POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/account/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The values are not URL-encoded, so ids and nicknames must not contain '&', '=' or
            // '%'; "fb-77" and "Ayla" are fine.
            out.write(("platform=facebook&id=" + id + "&nickname=" + nickname).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the request. An error status makes getInputStream throw
        // an IOException, which fails the test.
        c.getInputStream().close();
    }

    /** The launcher as a user opens it (the intent may carry extras). */
    private Activity launch(Intent intent) {
        // The intent becomes the activity's getIntent(), so extras reach ConvertActivity as an
        // outside caller would send them.
        ActivityController<ConvertActivity> screen = Robolectric.buildActivity(ConvertActivity.class, intent);
        // Recorded before setup, so the controller is destroyed in `stop` even if setup throws.
        screens.add(screen);
        // setup() runs create, start, postCreate, resume and visible.
        return screen.setup().get();
    }

    /** Waits for the next screen the app starts, and starts it as the system would. */
    private void follow(Class<? extends Activity> expected) {
        // Peeking does not consume the intent. The wait ends once the app has started any
        // activity.
        JobSupport.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Consumes the intent, so the next `follow` sees the activity started after this one.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // MainActivity is only checked; it is never built, so its own setup never runs in these
        // tests.
        if (expected == MainActivity.class) {
            return;
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(expected, next);
        screens.add(screen);
        // The location is set on the new screen's LocationManager before setup, so it is already
        // there when the screen is created. With `here` left null the device has no location,
        // which `externalExtrasSignInOpensMainWithTheAccount` expects.
        if (here != null) {
            LocationManager lm = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        }
        screen.setup();
    }

    private void signInByExtras() {
        // Id and Nickname match the account that `register` made in `start`. Token is an arbitrary
        // value and Cover is empty.
        Intent intent = new Intent(app, ConvertActivity.class).putExtra("args", "Login").putExtra("Id", "fb-77")
                .putExtra("Platform", "facebook").putExtra("Token", "tk").putExtra("Cover", "").putExtra("Nickname", "Ayla");
        launch(intent);
        // The expected order is launcher, then LoginActivity, then MainActivity. Each step waits
        // for the previous screen to start the next.
        follow(LoginActivity.class);
        follow(MainActivity.class);
    }

    /** The app is closed and opened again: the process's connections are gone. */
    private void reopen() {
        // Both connections are dropped, and the wait lasts until RTM reports disconnected, so a
        // later isConnected() can only be true after a new connection.
        RtmManager.getInstance().logout();
        LiveKit.logout();
        JobSupport.until(() -> !RtmManager.getInstance().isConnected());
        // No extras are passed, so any sign-in has to come from what the app saved earlier.
        launch(new Intent(app, ConvertActivity.class));
    }

    @Test
    public void externalExtrasSignInOpensMainWithTheAccount() {
        signInByExtras();
        assertEquals("Ayla", MyApplication.getBroadcaster().getNickname());
        String uid = MyApplication.getBroadcaster().getUid();
        // The uid of the signed-in broadcaster must also be the one saved under "my_userid".
        assertEquals(uid, SharePreUtil.getInstance().getStringValue("my_userid"));
        assertTrue(FileUtil.readPrivateFile("account").contains("\"Ayla\""));
        // the device has no location here: the city is marked as not obtained
        assertEquals(app.getString(R.string.location_not_obtained), SharePreUtil.getInstance().getStringValue("local_city"));
    }

    @Test
    public void refusedExternalSignInShowsWhyAndStays() {
        // The Id extra is left out, so the server refuses the sign-in; the toast text asserted
        // below is that refusal.
        launch(new Intent(app, ConvertActivity.class).putExtra("args", "Login").putExtra("Platform", "facebook"));
        follow(LoginActivity.class);
        JobSupport.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("platform and id required", ShadowToast.getTextOfLatestToast());
        // No appkey is stored after a refused sign-in.
        assertEquals("", SharePreUtil.getInstance().getStringValue("apikey"));
        // `follow` already consumed LoginActivity, so null here means that nothing was started
        // after it.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void afterSignInTokensProfileRtmImAndLocationAreSet() throws Exception {
        // Any non-null location will do: PlaceGeocoder names every coordinate Nairobi, Kenya, so
        // these numbers only need to reach the screen.
        here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-1.29);
        here.setLongitude(36.82);

        signInByExtras();
        SharePreUtil prefs = SharePreUtil.getInstance();
        assertFalse(prefs.getStringValue("apikey").isEmpty());
        assertFalse(prefs.getStringValue("RTMtoken").isEmpty());
        assertFalse(prefs.getStringValue("RCtoken").isEmpty());
        assertTrue(RtmManager.getInstance().isConnected());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        // the profile, read back with the stored appkey, carries the uploaded place
        String[] reply = new String[1];
        ApiService.buildHeaders().fetchDefault(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }
        });
        JobSupport.until(() -> reply[0] != null);
        JSONObject me = new JSONObject(reply[0]).getJSONObject("data");
        assertEquals(MyApplication.getBroadcaster().getUid(), me.getString("uid"));
        assertEquals("Nairobi", me.getString("location_city"));
        assertEquals("Kenya", me.getString("location_country"));
    }

    @Test
    public void savedSessionSignsInByItselfAndOpensMain() {
        signInByExtras();
        reopen();
        follow(MainActivity.class);
        assertTrue(RtmManager.getInstance().isConnected());
    }

    @Test
    public void sessionEndedElsewhereGoesToLoginAndIsCleared() throws Exception {
        signInByExtras();
        register("fb-77", "Ayla"); // signed in on another device
        reopen();
        // The saved session is refused after the re-registration, so the app falls back to
        // LoginActivity.
        follow(LoginActivity.class);
        assertEquals("", SharePreUtil.getInstance().getStringValue("apikey"));
        assertEquals("", SharePreUtil.getInstance().getStringValue("RTMtoken"));
    }

    @Test
    public void refusedPermissionsStillGoOn() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};
        // Takes back the grants made in `start`. With rationale set to true, the refusals look
        // like ordinary denials rather than "never ask again".
        shadowOf(app).denyPermissions(perms);
        for (String p : perms) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        Activity splash = launch(new Intent(app, ConvertActivity.class));
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Robolectric does not answer the permission request itself, so the refusal is delivered
        // by hand with request code 0 and all four permissions denied.
        splash.onRequestPermissionsResult(0, perms, refused);
        // Even with every permission denied, the launcher still moves on to LoginActivity.
        follow(LoginActivity.class);
    }
}
