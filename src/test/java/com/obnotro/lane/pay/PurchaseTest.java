/*
 * Tests diamond and VIP purchases through Google Play billing against the local server. Setup logs
 * in and opens AccountActivity from the main screen's account layout. PlayStore.markPaid decides
 * which product's purchase goes through as paid. balanceShown blanks the balance and presses more,
 * so the value it reads comes from a fresh reload. Teardown clears billing state through
 * PaySupport.forgetPurchases before stopping the server.
 */
package com.obnotro.lane.pay;

import static com.obnotro.lane.JobSupport.click;
import static com.obnotro.lane.JobSupport.next;
import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.AccountVipActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.PaySelectActivity;
import com.obnotro.lane.activity.RechargeSuccesActivity;
import java.util.List;
import com.tjbaobao.gitee.billing.BillingManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.billing.PlayStore;
import standin.server.ApiServer;

/** Diamond packs through Google Play: profile -> purchase screen -> a pack -> pay-method screen -> top up. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private ApiServer server;
    private MainActivity main;
    private AccountActivity account;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        main = PaySupport.login("5550004", "tom-1004");
        main.findViewById(R.id.layout_account).performClick();
        account = next(main, AccountActivity.class);
    }

    @After
    public void stopServer() {
        PaySupport.forgetPurchases();
        server.stop();
    }

    /** Taps the first pack (100 diamonds): the pay-method screen opens. */
    private PaySelectActivity firstPack() {
        GridView grid = account.findViewById(R.id.gridview);
        // The grid fills once the pack list arrives, so the click waits for an adapter with at
        // least one item.
        until(() -> grid.getAdapter() != null && grid.getCount() > 0);
        // Builds the row view for position 0 from the adapter, so the click does not need a
        // laid-out child.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return next(account, PaySelectActivity.class);
    }

    /** The first pack, then "top up" with the first method, Google Play. */
    private PaySelectActivity topUpFirstPack() {
        PaySelectActivity paySelect = firstPack();
        paySelect.findViewById(R.id.tvTopUp).performClick();
        return paySelect;
    }

    /** The "more" button reloads the account and shows its balance. */
    private String balanceShown() {
        TextView balance = account.findViewById(R.id.txt_balance);
        // Blanked first, so the wait below ends only when the reload writes a value, not on the
        // old text.
        balance.setText("");
        click(account, R.id.mBtnMore);
        until(() -> balance.getText().length() > 0);
        return balance.getText().toString();
    }

    @Test
    public void anUnpaidPurchaseCreditsNothing() {
        PaySelectActivity paySelect = topUpFirstPack();
        until(PaySupport::loadingGone);
        // No started activity means no success screen followed the unpaid purchase.
        assertNull(shadowOf(paySelect).getNextStartedActivity());
        // A balance of 0 shows nothing was credited.
        assertEquals("0", balanceShown());
    }

    @Test
    public void aPaidPurchaseCreditsTheDiamonds() {
        // Product "101" is marked paid before the purchase, so the store reports it bought; it is
        // the 100-diamond first pack.
        PlayStore.markPaid("101");
        PaySelectActivity paySelect = topUpFirstPack();
        next(paySelect, RechargeSuccesActivity.class);
        // until calls balanceShown again on every try, so each attempt reloads the account until
        // the credit shows.
        until(() -> "100".equals(balanceShown()));
    }

    @Test
    public void paymentFeedbackIsSent() {
        PaySelectActivity paySelect = firstPack();
        click(paySelect, R.id.top_right_img);
        // Picks the first entry of the feedback dialog. The request_success toast then shows the
        // server accepted the report.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String sent = paySelect.getString(R.string.request_success);
        until(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The VIP card -> the plans screen -> the first plan, through Google Play. */
    private AccountVipActivity buyTheFirstVipPlan() {
        click(account, R.id.mVipCard);
        AccountVipActivity plans = next(account, AccountVipActivity.class);
        // Plans reach subscribes from the server, so the plan is tapped only once that list is
        // non-empty.
        until(() -> !((List<?>) ReflectionHelpers.getField(plans, "subscribes")).isEmpty());
        click(plans, R.id.left_layout);
        return plans;
    }

    @Test
    public void aPaidPlanBehindTheVipCardMakesTheUserVip() {
        PlayStore.markPaid("201");
        AccountVipActivity plans = buyTheFirstVipPlan();
        // The plans screen finishing marks a completed purchase; isValid 1 then confirms it on the
        // server side.
        until(plans::isFinishing);
        assertEquals(1, PaySupport.account().getIsValid());
    }

    @Test
    public void aCancelledVipPurchaseTakesDownItsProgress() {
        AccountVipActivity plans = buyTheFirstVipPlan();
        // Without markPaid the purchase does not go through. The spinner disappearing shows the
        // progress was dismissed rather than left up.
        until(PaySupport::loadingGone);
        assertFalse(plans.isFinishing());
        assertEquals(0, PaySupport.account().getIsValid());
    }

    @Test
    public void aPaidOrderLeftUnfinishedIsVerifiedWhenThePurchaseScreenOpensAgain() {
        PlayStore.markPaid("102");
        // paid in the store while no purchase screen was there to take it (the app was closed, say)
        BillingManager.setSkus(new String[] {"102"}, null);
        // Buying straight through the billing manager, with main as host, leaves the paid order
        // with no purchase screen to take it.
        BillingManager.getInstance().purchaseInApp(main, "102", "");
        // Finishing and reopening the screen gives a new instance, which has to find the pending
        // order itself.
        account.finish();
        main.findViewById(R.id.layout_account).performClick();
        account = next(main, AccountActivity.class);
        // The balance reaching 550 shows the reopened screen verified and credited the order left
        // pending.
        until(() -> "550".equals(balanceShown()));
    }

    @Test
    public void anOrderWhoseCheckDidNotReachTheServerIsCreditedByMore() {
        PlayStore.markPaid("101");
        BillingManager.setSkus(new String[] {"101"}, null);
        BillingManager.getInstance().purchaseInApp(main, "101", "");
        account.finish();
        String server = System.getProperty("lane.server");
        // Swapped only while the screen opens, so its startup check of the order fails. It is
        // restored before more is pressed.
        System.setProperty("lane.server", "http://127.0.0.1:9"); // no network while the purchase screen checks the order
        main.findViewById(R.id.layout_account).performClick();
        account = next(main, AccountActivity.class);
        System.setProperty("lane.server", server);
        // The reload from more then reaches the server and credits the unchecked order, giving
        // 100.
        until(() -> "100".equals(balanceShown()));
    }
}
