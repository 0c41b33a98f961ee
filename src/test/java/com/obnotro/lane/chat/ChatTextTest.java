/*
 * Sends texts from the chat screen as account 1004 to partner 1001 and checks what the relay holds
 * for the partner: a typed text, the first quick reply, and the cutoff for a viewer without VIP.
 */
package com.obnotro.lane.chat;

import static com.obnotro.lane.JobSupport.until;
import static com.obnotro.lane.chat.ChatSupport.logIn;
import static com.obnotro.lane.chat.ChatSupport.openChat;
import static com.obnotro.lane.chat.ChatSupport.relayPoll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ChatActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatTextTest extends ChatCase {

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
        // Idling the main looper after each click lets that send run before the next text is
        // typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aTextTypedAndSentReachesThePartner() {
        logIn("5550004", "tom-1004");
        send(openChat("1001").get(), "hello Mia");
        until(() -> relayPoll("1001").contains("hello Mia"));
    }

    @Test
    public void aQuickReplyPickedFromTheListReachesThePartner() {
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        chat.findViewById(R.id.tvQuick).performClick();
        RecyclerView replies = chat.findViewById(R.id.rv_chat_quick_reply);
        until(() -> replies.getChildCount() > 0);
        replies.getChildAt(0).findViewById(R.id.container).performClick();
        // The first row of the quick-reply list is expected to send the first entry of
        // chat_replies_auth.
        String reply = chat.getResources().getStringArray(R.array.chat_replies_auth)[0];
        until(() -> relayPoll("1001").contains(reply));
    }

    @Test
    public void aViewerWithoutVipIsStoppedAfterTenMessages() {
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        // There are eleven sends. Ten reach the relay, and the eleventh raises the VIP prompt and
        // is never sent. The check for message 11 cannot match inside message 1 or message 10.
        for (int i = 1; i <= 11; i++) send(chat, "message " + i);
        until(() -> relayPoll("1001").contains("message 10"));
        assertEquals(chat.getString(R.string.money_chongzhi_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(relayPoll("1001").contains("message 11"));
    }
}
