/*
 * Covers sending and unlocking video messages in chat. For unlocking, account 1001 registers a
 * clip through the API, locks it and sends 1004 a locked video message over the relay. Tapping the
 * card in 1004's chat and confirming either pays 30 diamonds and starts the player or, with no
 * diamonds, starts the top-up screen. The last test has 1001 pick its own video in the selection
 * grid and send it.
 */
package com.obnotro.lane.chat;

import static com.obnotro.lane.JobSupport.until;
import static com.obnotro.lane.chat.ChatSupport.appkey;
import static com.obnotro.lane.chat.ChatSupport.http;
import static com.obnotro.lane.chat.ChatSupport.logIn;
import static com.obnotro.lane.chat.ChatSupport.openChat;
import static com.obnotro.lane.chat.ChatSupport.relayPoll;
import static com.obnotro.lane.chat.ChatSupport.relaySend;
import static com.obnotro.lane.chat.ChatSupport.session;
import static com.obnotro.lane.chat.ChatSupport.topUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import androidx.recyclerview.widget.RecyclerView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.activity.SelectVideoActivity;
import com.obnotro.lane.activity.VideoViewPlayActivity;
import org.json.JSONArray;
import com.obnotro.lane.entity.Broadcaster;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatVideoTest extends ChatCase {

    /**
     * Set by lockedVideoCardFromMia and read by the tests afterwards, so the helper has to run
     * first.
     */
    private String link;

    /** Mia uploads a video, locks it (30 diamonds) and sends it to Tom in chat; Tom's chat shows the card. */
    private View lockedVideoCardFromMia(ChatActivity chat) throws Exception {
        String mia = session("5550001", "mia-1001");
        link = System.getProperty("lane.server") + "/oss/u1001/clip.mp4";
        // The reply's data.uid is the new media's id. It serves as mid to lock the clip and as
        // videoId in the message.
        int mid = new JSONObject(http("/api/account/media", mia, new JSONObject().put("type", "video").put("path", link)
                .toString())).getJSONObject("data").getInt("uid");
        http("/api/setMediaLocked", mia, new JSONObject().put("mid", mid).put("locked", "1").toString());
        // The message marks the clip as locked at 30 diamonds. Tapping the card then leads to the
        // confirm dialog the tests wait for.
        relaySend("1001", "1004", "RC:VideoMsg", new JSONObject().put("link", link).put("coverImage", link)
                .put("videoId", mid).put("locked", 1).put("lockedDiamonds", 30).put("sendTime", "1"));
        RecyclerView list = chat.findViewById(R.id.swipe_target);
        // The card counts as arrived once the first row's media image is shown.
        until(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.media_image).isShown());
        return list.getChildAt(0).findViewById(R.id.media_image);
    }

    @Test
    public void unlockingALockedVideoPaysItsDiamondsAndPlaysIt() throws Exception {
        topUp("5550004", "tom-1004");
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        lockedVideoCardFromMia(chat).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoViewPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(link, play.getStringExtra("intend_data"));
        assertEquals("1001", ((Broadcaster) play.getSerializableExtra("broadcaster")).getUid()); // the page's panel is Mia's
        // The 100 topped-up diamonds less the clip's 30 leave 70 on the server.
        assertEquals(70, new JSONObject(http("/api/account/fund", appkey(), null)).getJSONObject("data").getInt("deposit"));
    }

    @Test
    public void withoutDiamondsUnlockingOpensTheTopUpScreen() throws Exception {
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        lockedVideoCardFromMia(chat).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without topUp, the same confirm click starts the top-up screen instead of the player.
        assertEquals(AccountActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownVideoChosenInTheGridReachesThePartner() throws Exception {
        String clip = System.getProperty("lane.server") + "/oss/u1001/own.mp4";
        // The clip is registered before the app logs in, so the selection grid lists it.
        http("/api/account/media", session("5550001", "mia-1001"), new JSONObject().put("type", "video").put("path", clip).toString());
        logIn("5550001", "mia-1001");
        ChatActivity chat = openChat("1004").get();
        chat.findViewById(R.id.chatting_mode_btn).performClick(); // the video button
        // The video button starts the selection screen at once, and the test builds that screen as
        // a real activity from the intent.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        SelectVideoActivity select = Robolectric.buildActivity(SelectVideoActivity.class, pick).setup().get();
        GridView grid = select.findViewById(R.id.gridview);
        until(() -> grid.getChildCount() > 0); // her videos, drawn in the grid
        grid.getChildAt(0).findViewById(R.id.item_media_thumb_container_rl).performClick();
        select.findViewById(R.id.confirmTv).performClick();
        // The selection screen's result intent is handed back to the chat as the answer to its
        // pick request.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        until(() -> relayPoll("1004").contains("RC:VideoMsg"));
        // The body of the first relay entry carries the chosen clip's URL as link.
        assertEquals(clip, new JSONObject(new JSONArray(relayPoll("1004")).getJSONObject(0).getString("body")).getString("link"));
    }
}
