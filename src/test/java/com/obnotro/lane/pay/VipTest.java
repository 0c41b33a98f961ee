/*
 * Drives the VIP purchase through the app's real screens against a local API server that starts
 * before each test. A phone login opens the main screen, its VIP entry opens VipActivity, and each
 * test picks the first plan and then a payment method from the bottom sheet. On the card path the
 * web page's client is handed the completion URL directly. The outcome is then read back from the
 * account through PaySupport. Teardown forgets stored purchases before stopping the server, so no
 * test sees another test's purchase.
 */
package com.obnotro.lane.pay;

import static com.obnotro.lane.JobSupport.next;
import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.RechargeSuccesActivity;
import com.obnotro.lane.activity.VipActivity;
import com.obnotro.lane.activity.WebActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.server.ApiServer;

/** VIP through Google Play: profile -> "VIP" -> a plan -> the pay-method sheet -> Google Play. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    private ApiServer server;
    /**
     * The VIP screen opened in setup; every helper looks up its views and its fragments on this
     * activity.
     */
    private VipActivity vip;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        MainActivity main = PaySupport.login("5550004", "tom-1004");
        main.findViewById(R.id.vip_txt).performClick();
        vip = next(main, VipActivity.class);
    }

    @After
    public void stopServer() {
        PaySupport.forgetPurchases();
        server.stop();
    }

    /** The first plan (sorted by discount: 90 days, cid 202), then a method of the sheet (0 Google Play, 1 Card). */
    private void buyFirstPlanWith(int method) {
        RecyclerView plans = vip.findViewById(R.id.rv_pay);
        // Plan rows exist only once the plans have loaded and the list is laid out, so this polls
        // until row() can find a holder at position 0.
        until(() -> row(plans, 0) != null);
        row(plans, 0).findViewById(R.id.container).performClick();
        // The sheet is a dialog fragment that shows asynchronously, so both its dialog and the
        // wanted method row must exist before the click.
        until(() -> methods() != null && row(methods(), method) != null);
        row(methods(), method).findViewById(R.id.ll_item_root).performClick();
    }

    /** The pay-method sheet's list, once the sheet is up. */
    private RecyclerView methods() {
        DialogFragment sheet = (DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("payDialogItemBottomFragment");
        // Returns null until the fragment is added and its dialog has been created, which lets
        // callers poll it inside until.
        return sheet == null || sheet.getDialog() == null ? null : sheet.getDialog().findViewById(R.id.paymentList);
    }

    static View row(RecyclerView list, int position) {
        // No window draws the list, so it is measured at an exact width of 1080 and a height of at
        // most 1920, then laid out by hand. Without this, no view holder is bound and the lookup
        // always returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private String term() {
        return ((TextView) vip.findViewById(R.id.tv_endTime)).getText().toString();
    }

    /** Card goes through CodaPay's web page; the page's completion link has the app verify the payment. */
    private WebActivity payOnTheCardPage() {
        buyFirstPlanWith(1);
        return next(vip, WebActivity.class);
    }

    private static void pageGoesTo(WebActivity page, String url) {
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void aCompletedWebPaymentMakesTheUserVip() {
        WebActivity page = payOnTheCardPage();
        Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Marks the order named in the loaded page's query as paid on the server before the page
        // reports completion with the matching txn.
        assertTrue(ApiServer.completeWebPayment(url.getQueryParameter("order")));
        pageGoesTo(page, "https://codapayments.com/airtime/complete?TxnId=" + url.getQueryParameter("txn"));
        next(page, RechargeSuccesActivity.class);
        assertEquals(1, PaySupport.account().getIsValid());
    }

    @Test
    public void aWebPaymentLeftUnfinishedIsRefusedAndCreditsNothing() {
        WebActivity page = payOnTheCardPage();
        String txn = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()).getQueryParameter("txn");
        pageGoesTo(page, "https://codapayments.com/airtime/complete?TxnId=" + txn);
        // With no completion on the server, the app's verification is refused: the page closes and
        // shows the refusal toast.
        until(page::isFinishing);
        assertEquals("payment not completed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PaySupport.account().getIsValid());
    }

    @Test
    public void anUnpaidSubscriptionLeavesTheUserWithoutVip() {
        buyFirstPlanWith(0);
        until(PaySupport::loadingGone);
        // The term text starts with the service-term string only for a VIP, so an unpaid
        // subscription must leave it starting otherwise.
        assertFalse(term().startsWith(vip.getString(R.string.service_term)));
    }
}
