/*
 * Exercises the broadcaster's own cards on the Me tab and the gift ranking on a profile, logged in
 * as 1001 through HomeSupport. Setup data is made over the API with separate sessions. A call is
 * created and then cancelled so that both sides get a record, and two accounts send roses so that
 * the ranking has an order.
 */
package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ChargeActivity;
import com.obnotro.lane.activity.IncomeActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.activity.RankActivity;
import com.obnotro.lane.activity.RecordsActivity;
import org.json.JSONObject;
import org.junit.Test;

/** The broadcaster's own cards (income, call records) and the gift ranking of a profile. */
public class BroadcasterSelfTest extends HomeCase {


    /**
     * Logs 1001 in, switches to the third main tab and waits until the income card exists.
     */
    private static MainActivity miaOnMeTab() {
        MainActivity main = HomeSupport.login("5550001", "mia-1001");
        main.findViewById(R.id.main_tab3).performClick();
        until(() -> main.findViewById(R.id.income_card) != null);
        return main;
    }

    @Test
    public void theTabsSwitchThePages() {
        MainActivity main = miaOnMeTab();
        ViewPager pages = main.findViewById(R.id.view_pager);
        // The first and second tab layouts select pages 0 and 1 of the pager.
        JobSupport.click(main, R.id.first_tab_layout);
        assertEquals(0, pages.getCurrentItem());
        JobSupport.click(main, R.id.second_tab_layout);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void incomeShowsTheFund() {
        MainActivity main = miaOnMeTab();
        main.findViewById(R.id.income_card).performClick();
        IncomeActivity income = HomeSupport.open(main, IncomeActivity.class);
        // The total on the income screen is polled until it reads 0 for this account.
        until(() -> ((TextView) income.findViewById(R.id.tv_takeOutTotal)).getText().toString().equals("0"));
    }

    @Test
    public void chargeSetsTheCallPrice() throws Exception {
        MainActivity main = miaOnMeTab();
        main.findViewById(R.id.charge_card).performClick();
        ChargeActivity charge = HomeSupport.open(main, ChargeActivity.class);
        Spinner prices = charge.findViewById(R.id.Spinner);
        assertEquals("60/min", prices.getSelectedItem()); // Mia's price
        // Picking the first price and confirming should make the server store 20 as the charge.
        prices.setSelection(0); // "20/min"
        charge.findViewById(R.id.confirmLayout).performClick();
        // The server is read only after the charge screen is finishing.
        until(charge::isFinishing);
        assertEquals(20, new JSONObject(HomeSupport.api("v3.1.0/account")).getJSONObject("data").getInt("charge")); // its id
    }

    @Test
    public void recordsListAnEndedCall() throws Exception {
        // Mia's other device calls Tom (free) and hangs up: each side gets a record
        String login = HomeSupport.api("account/login", null,
                "{\"type\":\"phoneNumber\",\"phoneNumber\":\"5550001\",\"countryCode\":\"1\",\"password\":\"mia-1001\"}");
        String key = new JSONObject(login).getJSONObject("data").getString("appkey");
        String call = HomeSupport.api("chat/video/createCall", key, "{\"uid\":\"1004\"}");
        HomeSupport.api("chat/video/cancel", key, "{\"channel\":\"" + new JSONObject(call).getJSONObject("data").getString("channel") + "\"}");
        MainActivity main = miaOnMeTab();
        main.findViewById(R.id.records_card).performClick();
        RecordsActivity records = HomeSupport.open(main, RecordsActivity.class);
        // The record of that call is recognised by the callee's display name.
        until(() -> HomeSupport.shows(records.getWindow().getDecorView(), "Tom"));
    }

    /** A phone account's other device takes its free diamonds and sends Mia roses (5 each). */
    private static void sendRoses(String phone, String password, int roses) throws Exception {
        String key = new JSONObject(HomeSupport.api("account/login", null, "{\"type\":\"phoneNumber\",\"phoneNumber\":\"" + phone
                + "\",\"countryCode\":\"1\",\"password\":\"" + password + "\"}")).getJSONObject("data").getString("appkey");
        HomeSupport.api("account/show/new", key, "{}");
        // The gift goes to 1001 with gift id 1, and the count is sent as a string field.
        HomeSupport.api("gift/send", key, "{\"receiverId\":\"1001\",\"giftId\":\"1\",\"quantity\":\"" + roses + "\"}");
    }

    @Test
    public void profileOpensGiftRanking() throws Exception {
        // 5550077 gives 1 rose (5 diamonds) and 5550004 gives 2 roses (10), so the account that
        // logs in next ranks first.
        sendRoses("5550077", "new-77", 1);
        sendRoses("5550004", "tom-1004", 2);
        MemberInfoActivity profile = HomeSupport.openMia(HomeSupport.login("5550004", "tom-1004"));
        profile.findViewById(R.id.view_ranking_list).performClick();
        RankActivity rank = HomeSupport.open(profile, RankActivity.class);
        // The ranking screen is opened for the profile's owner, 1001.
        assertEquals("1001", ((com.obnotro.lane.entity.Broadcaster) rank.getIntent().getSerializableExtra("broadcaster")).getUid());
        View board = rank.getWindow().getDecorView();
        until(() -> HomeSupport.shows(board, "Tom")); // first: the most diamonds in gifts
        assertEquals("Tom", ((TextView) board.findViewById(R.id.rank_first_name)).getText().toString());
    }
}
