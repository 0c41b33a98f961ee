/*
 * Sends a gift from the chat's gift panel and checks both ends: the deposit the server stores and
 * the relay that the partner's client polls. Each test logs 1004 in and opens the chat with 1001.
 * Only the first test tops up 100 diamonds, so the second runs into the app's no-deposit path.
 */
package com.obnotro.lane.chat;

import static com.obnotro.lane.JobSupport.until;
import static com.obnotro.lane.chat.ChatSupport.appkey;
import static com.obnotro.lane.chat.ChatSupport.http;
import static com.obnotro.lane.chat.ChatSupport.logIn;
import static com.obnotro.lane.chat.ChatSupport.openChat;
import static com.obnotro.lane.chat.ChatSupport.relayPoll;
import static com.obnotro.lane.chat.ChatSupport.topUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.ChatActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatGiftTest extends ChatCase {

    /** Opens the gift panel and taps the first gift (a rose, 5 diamonds). */
    private static void sendRose(ChatActivity chat) {
        chat.findViewById(R.id.gift_btn).performClick();
        ViewPager pager = chat.findViewById(R.id.toolbox_pagers_face);
        // The gift pages fill in after the panel opens, so the first page's grid is taken only
        // once the pager has a child.
        until(() -> pager.getChildCount() > 0);
        GridView grid = (GridView) pager.getChildAt(0);
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
    }

    @Test
    public void aGiftInChatTakesItsDiamondsOnTheServerAndReachesThePartner() throws Exception {
        topUp("5550004", "tom-1004");
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        sendRose(chat);
        TextView balance = chat.findViewById(R.id.banlance_tv);
        // The balance label goes from the topped-up 100, less the rose's 5, to 95; the server's
        // fund must then report the same deposit.
        until(() -> balance.getText().toString().equals("95"));
        JSONObject fund = new JSONObject(http("/api/account/fund", appkey(), null));
        assertEquals(95, fund.getJSONObject("data").getInt("deposit"));
        until(() -> relayPoll("1001").contains("RC:GiftMsg"));
    }

    @Test
    public void withoutDiamondsTheGiftOffersTheTopUpScreen() throws Exception {
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        sendRose(chat);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(chat.getString(R.string.gift_no_deposit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog starts the top-up screen, and an empty relay array for 1001 shows
        // that no gift message went out.
        assertEquals(AccountActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(relayPoll("1001").equals("[]"));
    }
}
