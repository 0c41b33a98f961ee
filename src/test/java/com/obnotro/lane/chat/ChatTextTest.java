package com.obnotro.lane.chat;

import static com.obnotro.lane.JobSupport.until;
import static com.obnotro.lane.chat.ChatSupport.logIn;
import static com.obnotro.lane.chat.ChatSupport.openChat;
import static com.obnotro.lane.chat.ChatSupport.relayPoll;

import android.widget.EditText;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ChatActivity;
import org.junit.Test;

public class ChatTextTest extends ChatCase {

    @Test
    public void aTextTypedAndSentReachesThePartner() throws Exception {
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello Mia");
        chat.findViewById(R.id.send_btn).performClick();
        until(() -> relayPoll("1001").contains("hello Mia"));
    }
}
