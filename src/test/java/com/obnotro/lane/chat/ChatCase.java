/*
 * Gives every chat test a fresh API server and the start permissions before it runs, and
 * afterwards tears down what outlives a single test.
 */
package com.obnotro.lane.chat;

import com.obnotro.lane.JobSupport;
import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.rongcloud.LiveKit;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.ApiServer;

/** The chat tests' server; after each, its chats closed and its chat history removed (LiveKit and the DAO outlive a test). */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatCase {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        JobSupport.grantStartPermissions();
    }

    @After
    public void stopServer() {
        // Chats are finished before the server stops, and the shared list is cleared so the next
        // test has none left to close.
        for (ChatActivity chat : ChatSupport.opened) chat.finish();
        ChatSupport.opened.clear();
        LiveKit.setCurrentUser(null); // the IM sender's name and portrait, set once per connection
        ChatRecordDao.getInstance().deleteAll();
        server.stop();
    }
}
