/*
 * Drives the chat screen's video-call button against the local API server, as account 1004
 * chatting with partner 1001. With diamonds bought first, the click starts the calling screen with
 * the partner's uid in the remote_user extra; without them the app stops at a no-balance dialog.
 */
package com.obnotro.lane.chat;

import static com.obnotro.lane.JobSupport.until;
import static com.obnotro.lane.chat.ChatSupport.logIn;
import static com.obnotro.lane.chat.ChatSupport.openChat;
import static com.obnotro.lane.chat.ChatSupport.topUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatCallTest extends ChatCase {

    @Test
    public void theVideoButtonCallsThePartner() throws Exception {
        topUp("5550004", "tom-1004");
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        chat.findViewById(R.id.video_chat_btn).performClick();
        // The call screen starts only after work the click sets off, so the test polls with peek
        // before consuming the intent with getNext.
        until(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(CallingChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("1001", call.getStringExtra("remote_user"));
    }

    @Test
    public void withoutDiamondsForAMinuteTheCallOffersATopUp() {
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        chat.findViewById(R.id.video_chat_btn).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(chat.getString(R.string.no_balance), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
