/*
 * Sends a text from partner 1001 over the relay and checks that account 1004 sees it in the open
 * chat and in a conversation-list screen built afterwards.
 */
package com.obnotro.lane.chat;

import static com.obnotro.lane.JobSupport.until;
import static com.obnotro.lane.chat.ChatSupport.logIn;
import static com.obnotro.lane.chat.ChatSupport.openChat;
import static com.obnotro.lane.chat.ChatSupport.relaySend;
import static com.obnotro.lane.chat.ChatSupport.shows;

import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.activity.MessageActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatReceiveTest extends ChatCase {

    @Test
    public void aMessageFromThePartnerShowsInTheChatAndTheConversationList() throws Exception {
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        relaySend("1001", "1004", "RC:TxtMsg", new JSONObject().put("content", "hi Tom"));
        until(() -> shows(chat, "hi Tom"));
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The list has to show both the message and the sender's display name, and both are polled
        // because they can arrive after setup.
        until(() -> shows(list, "hi Tom") && shows(list, "Mia"));
    }
}
