/*
 * Works the chat screen's menu as account 1004 with partner 1001. The add button opens an action
 * sheet and a row is tapped by its text. The outcome is read from toasts and, for blocking, from
 * the server's answer for the partner's profile.
 */
package com.obnotro.lane.chat;

import static com.obnotro.lane.JobSupport.until;
import static com.obnotro.lane.chat.ChatSupport.appkey;
import static com.obnotro.lane.chat.ChatSupport.http;
import static com.obnotro.lane.chat.ChatSupport.logIn;
import static com.obnotro.lane.chat.ChatSupport.openChat;
import static com.obnotro.lane.chat.ChatSupport.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.obnotro.lane.R;
import com.obnotro.lane.activity.ChatActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatMenuTest extends ChatCase {

    @Test
    public void aReportPickedFromTheChatMenuIsAcceptedByTheServer() {
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        chat.findViewById(R.id.add_btn).performClick();
        tapInDialog(chat.getString(R.string.report));
        // The report row opens a list of reasons, and the first one is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the app thanks at once, and again when the server took the report
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(chat.getString(R.string.report_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockingFromTheChatMenuHidesThePartnerOnTheServer() throws Exception {
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        chat.findViewById(R.id.add_btn).performClick();
        tapInDialog(chat.getString(R.string.join_black));
        // The block request finishes later, so the test waits for the success toast before it asks
        // the server.
        until(() -> chat.getString(R.string.request_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject profile = new JSONObject(http("/api/v3.1.0/account?uid=1001", appkey(), null));
        // Once the partner is blocked, the server answers requests for its profile with the
        // message blocked.
        assertEquals("blocked", profile.getString("message"));
    }
}
