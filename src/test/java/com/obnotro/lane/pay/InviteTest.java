/*
 * Follows the invite flow from a logged-in account's main screen. Setup logs in through
 * PaySupport, taps the invite card and keeps the InviteActivity that opens. Tests read the
 * screen's inviteCode field and its WebView's loaded URL. They also call linkTo on the JavaScript
 * interface named "app" by reflection, as the page would, to open the reward history or a pay
 * page. The http helper talks straight to the server as a second account that activates the invite
 * code, so the history has a row to show.
 */
package com.obnotro.lane.pay;

import static com.obnotro.lane.JobSupport.next;
import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.InviteActivity;
import com.obnotro.lane.activity.InviteDetailActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.PayWebActivity;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.view.SwipyRefreshLayout;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import standin.server.ApiServer;

/** Invites: the broadcaster's profile -> "invite friends" (the share sheet shows the own code) -> the reward history. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private ApiServer server;
    private InviteActivity invite;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        MainActivity main = PaySupport.login("5550001", "mia-1001");
        main.findViewById(R.id.invite_card).performClick();
        invite = next(main, InviteActivity.class);
    }

    @After
    public void stopServer() {
        // log RTM out, so that the next test's login starts clean
        RtmManager.getInstance().logout();
        // Idling the main looper runs any work the logout posted before the server is stopped
        // under it.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void theShareSheetShowsTheOwnInviteCode() {
        // The share sheet shows the code loaded into inviteCode, so the click waits until that
        // field is set.
        until(() -> ReflectionHelpers.getField(invite, "inviteCode") != null);
        invite.findViewById(R.id.invite_tv).performClick();
        // The sheet is a popup window, so it is found through the application shadow's latest
        // popup rather than among the activity's views.
        TextView title = shadowOf(invite.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_title_tv);
        // "RT" is the same code the history helper below activates.
        assertTrue(title.getText().toString().contains("RT"));
    }

    @Test
    public void theInvitePageAddressCarriesTheAuth() {
        // Only the tail is compared, so the host and path prefix of the loaded page are free to
        // differ.
        assertTrue(shadowOf((WebView) invite.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("share-result.html?auth=2"));
    }

    /** Tom signs up with Mia's code (over plain HTTP); Mia's invite page links to her reward history. */
    private InviteDetailActivity historyAfterTomUsedTheCode() throws Exception {
        // Logs in a second account over plain HTTP, without the app, to obtain that account's own
        // appkey.
        JSONObject tom = new JSONObject(http("/api/account/login", null, "type=phoneNumber&phoneNumber=5550004&countryCode=1&password=tom-1004"));
        // That appkey identifies who activates the code, so the reward lands in the history of the
        // account signed in on screen, which owns the code.
        http("/api/account/share/activate", tom.getJSONObject("data").getString("appkey"), "code=RT");
        linkTo("/app/invite/detail");
        return next(invite, InviteDetailActivity.class);
    }

    /** The invite page calls the app's linkTo with the link. */
    private void linkTo(String link) throws Exception {
        WebView page = invite.findViewById(R.id.webview);
        // The bridge is the object the screen registered under "app". Its class is not referenced
        // here, so linkTo is looked up by name.
        Object bridge = shadowOf(page).getJavascriptInterface("app");
        Method linkTo = bridge.getClass().getMethod("linkTo", String.class);
        // setAccessible lets the call through even when the bridge's class itself is not public.
        linkTo.setAccessible(true);
        linkTo.invoke(bridge, link);
    }

    @Test
    public void thePhoneBillLinkOpensItsPayPageFromTheServer() throws Exception {
        linkTo("/app/pay/unipin_dcb?orderid=7&price=199&unipay=1");
        PayWebActivity pay = next(invite, PayWebActivity.class);
        String url = shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl();
        // The link's orderid, price and unipay become order, price and unipin on the server page's
        // URL; for example, orderid=7 ends up as order=7.
        assertEquals(server.baseUrl() + "/pages/id-id/unipin_dcb.html?order=7&price=199&unipin=1", url);
        // With the \A delimiter the whole body is one token. Finding "order 7" in it shows the
        // page really exists on the server.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("order 7"));
    }

    @Test
    public void theInvitePageLinksToTheRewardHistory() throws Exception {
        RecyclerView list = historyAfterTomUsedTheCode().findViewById(R.id.swipe_target);
        // Rows appear after the history loads asynchronously, so the test waits for the first one.
        until(() -> VipTest.row(list, 0) != null);
        assertEquals("Tom", ((TextView) VipTest.row(list, 0).findViewById(R.id.gift_item_name)).getText().toString());
    }

    @Test
    public void pullingForMoreAtTheEndOfTheHistoryAddsNoDuplicates() throws Exception {
        InviteDetailActivity history = historyAfterTomUsedTheCode();
        RecyclerView list = history.findViewById(R.id.swipe_target);
        // Waits for exactly one entry, the single activation, before pulling for more.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // a pull up at the list's end, as the layout reports it
        SwipyRefreshLayout layout = history.findViewById(R.id.swipyrefreshlayout);
        // The spinner is turned on by hand because the listener is called directly rather than
        // through a drag. The wait below needs it to go off again.
        layout.setRefreshing(true);
        ((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "listener")).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        until(() -> !layout.isRefreshing());
        // With only one reward on the server, the extra page must add nothing, so the count stays
        // 1.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    static String http(String path, String appkey, String form) throws IOException {
        // Reads lane.server on each call, so it follows whatever server address is current.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lane.server") + path).openConnection();
        // The appkey header is sent only when one is given; the login call goes without it.
        if (appkey != null) c.setRequestProperty("appkey", appkey);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            // An empty body yields "" instead of calling next on a scanner with no token.
            return s.hasNext() ? s.next() : "";
        }
    }
}
