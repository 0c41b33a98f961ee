/*
 * Exercises a voice chat room from the inside. Before each test, user 1004 signs in against a
 * local API server and enters the first room on the rooms tab. The setup then waits until the
 * relay lists that user and the IM user is set, and until the online panel shows the user. Other
 * members are played by messages the test posts to the relay as users 1003 or 1002. Outcomes are
 * read from relay queues, the room's API endpoints and the views. The tests cover texts, seats,
 * bans, gifts, following, leaving, a call placed from a profile, and complaints.
 */
package com.obnotro.lane.rooms;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.chatroom.ui.ComplaintsActitvity;
import com.obnotro.chatroom.ui.RoomDialogActivity;
import com.obnotro.chatroom.ui.RoomInfoFragment;
import com.obnotro.chatroom.view.MicView;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.activity.SearchActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.utils.UrlUtils;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.server.ApiServer;

/** Inside a room, entered as Tom (1004) from the rooms tab; Sari (1003) is the second user, on the relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    private ApiServer server;
    private MainActivity main;
    private ChatRoomActivity room;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        JobSupport.grantStartPermissions();
        main = RoomsSupport.logIn("5550004", "tom-1004");
        room = RoomsSupport.enterFirstRoom(main);
        until(() -> RoomsSupport.relayMembers(room.roomId).contains("in-da1004") && LiveKit.getCurrentUser() != null);
        until(() -> online().contains("Tom"));
        room.onBackPressed(); // closes the online panel
        // One second of looper time lets the panel finish closing before any test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void stop() {
        server.stop();
        LiveKit.setCurrentUser(null); // each login must set the IM user again (RongConnectionManager)
    }

    private String online() {
        // Each call taps the ranking button and returns the text of the panel's rows. Inside
        // until, the panel is reopened on every retry.
        room.findViewById(R.id.ll_ranking_list).performClick();
        return RoomsSupport.rows((RecyclerView) room.findViewById(R.id.recyclerView));
    }

    /** Online panel -> the room id row -> the room's info card. */
    private RoomInfoFragment openRoomInfo() {
        RecyclerView list = room.findViewById(R.id.recyclerView);
        // The row at position 0 is created and bound by hand rather than waiting for a layout
        // pass, so its room id view can be clicked.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.tvRoomId).performClick();
        // Idling commits the fragment transaction before the fragments are searched. get throws if
        // no info card was added.
        shadowOf(Looper.getMainLooper()).idle();
        return (RoomInfoFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RoomInfoFragment).findFirst().get();
    }

    @Test
    public void joiningShowsTheMembers() throws Exception {
        RoomsSupport.roomSay("1003", room.roomId, "RC:RoomMsg", new JSONObject().put("type", "INTO_ROOM").put("content", "hi"));
        // An INTO_ROOM message from 1003 is what makes the panel list that user, as User1003.
        until(() -> online().contains("User1003"));
    }

    @Test
    public void textsGoToTheOthersAndTheirsAreShown() throws Exception {
        // The incoming text is posted before the user's own is sent. The wait needs both in the
        // chat list, then the own text must reach 1003's queue.
        RoomsSupport.roomSay("1003", room.roomId, "RC:TxtMsg", new JSONObject().put("content", "hello Tom"));
        ((EditText) room.findViewById(R.id.input_editor)).setText("hello room");
        room.findViewById(R.id.input_send).performClick();
        ListView chat = room.findViewById(R.id.listview);
        until(() -> RoomsSupport.rows(chat).contains("hello Tom") && RoomsSupport.rows(chat).contains("hello room"));
        until(() -> RoomsSupport.relayPoll("1003").contains("hello room"));
    }

    @Test
    public void takingAndLeavingASeat() throws Exception {
        RoomsSupport.roomSay("1003", room.roomId, "RC:RoomMsg", new JSONObject().put("type", "INTO_ROOM"));
        MicView seat = room.findViewById(R.id.btn_mic1);
        seat.performClick();
        // The waits treat state 1 as a taken seat and 0 as a free one.
        until(() -> seat.getState() == 1);
        // Once seated, 1004 must appear in the server's member list, and 1003 must receive the
        // UP_MIC notice.
        assertTrue(RoomsSupport.api(c -> ApiService.getInstance().fetchRoomMembers(room.roomId, c)).contains("\"uid\":\"1004\""));
        until(() -> RoomsSupport.relayPoll("1003").contains("UP_MIC"));
        Thread.sleep(500); // the seats take no second tap within 0.5 s
        seat.performClick();
        until(() -> seat.getState() == 0);
        // After the seat is left, the member list's data is an empty array.
        assertEquals("[]", new JSONObject(RoomsSupport.api(c -> ApiService.getInstance().fetchRoomMembers(room.roomId, c))).get("data").toString());
    }

    @Test
    public void aBannedMembersSeatIsFreed() throws Exception {
        // upMicIndex 1 is expected to show on btn_mic2, so the index counts seats from zero.
        RoomsSupport.roomSay("1003", room.roomId, "RC:RoomMsg", new JSONObject().put("type", "UP_MIC").put("upMicIndex", 1));
        MicView seat = room.findViewById(R.id.btn_mic2);
        until(() -> seat.getState() == 1);
        // the host bans Sari: the app sends her uid without the IM prefix
        RoomsSupport.roomSay("1002", room.roomId, "RC:RoomMsg", new JSONObject().put("type", "GAG_ON").put("toId", 1003));
        // The seat frees once the ban on 1003 arrives, even though 1003 sent no leave message.
        until(() -> seat.getState() == 0);
    }

    @Test
    public void aGiftMovesDiamondsToTheHost() {
        // The reward first brings the balance to 20, and sending the first gift must take it to
        // 15, here and on the server.
        main.fetchDepositReward();
        until(() -> MyApplication.getUserInfo().getDeposit() == 20);
        room.findViewById(R.id.btn_gift).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The gift pager's first page is taken as a GridView, and its first gift is selected.
        GridView gifts = (GridView) ((android.view.ViewGroup) room.findViewById(R.id.gift_pager)).getChildAt(0);
        gifts.performItemClick(null, 0, 0);
        room.findViewById(R.id.gift_send).performClick();
        until(() -> MyApplication.getUserInfo().getDeposit() == 15);
        String me = RoomsSupport.api(c -> ApiService.buildHeaders().fetchDefault(c));
        // The account record must also show 15, and the full response becomes the failure message.
        assertTrue(me, me.contains("\"deposit\":15"));
    }

    @Test
    public void withTooFewDiamondsAGiftOffersToBuy() {
        // Without the reward the balance does not cover the gift, so sending shows an alert whose
        // positive button must start the account screen.
        room.findViewById(R.id.btn_gift).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView gifts = (GridView) ((android.view.ViewGroup) room.findViewById(R.id.gift_pager)).getChildAt(0);
        gifts.performItemClick(null, 0, 0);
        room.findViewById(R.id.gift_send).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.obnotro.lane.activity.AccountActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingTheRoom() {
        // The room id must be listed in the online panel before the info card can be opened from
        // it.
        until(() -> online().contains(room.roomId));
        RoomInfoFragment info = openRoomInfo();
        info.getView().findViewById(R.id.view_room).performClick();
        // Following counts as done once the user's rooms response holds a non-empty followRoom
        // array.
        until(() -> RoomsSupport.api(c -> ApiService.buildHeaders().fetchMyRooms(c)).contains("\"followRoom\":[{"));
    }

    @Test
    public void leavingTheRoom() {
        room.onBackPressed();
        // The leave prompt is picked out of all shown dialogs by the confirm view it holds.
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tv_btnmsg) != null).findFirst().get();
        ask.findViewById(R.id.tv_btnmsg).performClick();
        until(room::isFinishing);
        // Leaving is checked on both sides: neither the relay member list nor the server's room
        // ranking includes 1004.
        assertFalse(RoomsSupport.relayMembers(room.roomId).contains("in-da1004"));
        assertFalse(RoomsSupport.api(c -> ApiService.getInstance().fetchRoomRanking(room.roomId, c)).contains("\"uid\":\"1004\""));
    }

    /** In the room, Tom opens Sari's profile from home and places a video call: the app asks first. */
    @Test
    public void aCallFromAProfileWhileInTheRoomAsksThenLeavesTheRoomAndCalls() {
        // The balance is raised to 20 first, as in the gift test, before the call is placed.
        main.fetchDepositReward();
        until(() -> MyApplication.getUserInfo().getDeposit() == 20);
        main.findViewById(R.id.id_search_btn).performClick();
        SearchActivity search = JobSupport.next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.searchEdt)).setText("sari");
        search.findViewById(R.id.top_bar_rightTv).performClick();
        RecyclerView results = search.findViewById(R.id.searchRecycle);
        until(() -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();
        MemberInfoActivity profile = JobSupport.next(search, MemberInfoActivity.class);
        // The call button is tapped only once the profile's broadcaster field has been set from
        // the server.
        until(() -> ReflectionHelpers.getField(profile, "broadcaster") != null);
        profile.findViewById(R.id.id_videoChatLayout).performClick();
        RoomDialogActivity ask = JobSupport.next(profile, RoomDialogActivity.class);
        ask.findViewById(R.id.continue_btn).performClick();
        // Continuing must take 1004 out of the room on both relay and server before the call
        // screen starts with remote_user 1003.
        until(() -> !RoomsSupport.relayMembers(room.roomId).contains("in-da1004"));
        assertFalse(RoomsSupport.api(c -> ApiService.getInstance().fetchRoomRanking(room.roomId, c)).contains("\"uid\":\"1004\""));
        assertEquals("1003", shadowOf(profile).getNextStartedActivity().getStringExtra("remote_user"));
    }

    @Test
    public void complainingFromTheRoomInfo() {
        until(() -> online().contains(room.roomId));
        RoomInfoFragment info = openRoomInfo();
        info.getView().findViewById(R.id.iv_complaints).performClick();
        ComplaintsActitvity complaint = JobSupport.next(room, ComplaintsActitvity.class);
        complaint.findViewById(R.id.rb_complaint_abuse).performClick();
        ((EditText) complaint.findViewById(R.id.searchEdit)).setText("rude words");
        String complaints = UrlUtils.COMPLAINT_URL;
        UrlUtils.COMPLAINT_URL = complaints + "-gone"; // the server answers 404: the screen stays to try again
        try {
            complaint.findViewById(R.id.btn_create).performClick();
            until(() -> complaint.getString(R.string.network_error_request).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            UrlUtils.COMPLAINT_URL = complaints;
        }
        assertFalse(complaint.isFinishing());
        complaint.findViewById(R.id.btn_create).performClick();
        complaint.findViewById(R.id.btn_create).performClick(); // a second tap while it is sent sends nothing
        until(complaint::isFinishing);
        // On success the screen finishes and the latest toast is the login_sucess string.
        assertEquals(complaint.getString(R.string.login_sucess), ShadowToast.getTextOfLatestToast());
        assertTrue(RoomsSupport.api(c -> ApiService.getInstance().sendComplaint("next", c)).contains("\"data\":2"));
    }

    @Test
    public void aComplaintNeedsAReason() {
        until(() -> online().contains(room.roomId));
        openRoomInfo().getView().findViewById(R.id.iv_complaints).performClick();
        ComplaintsActitvity complaint = JobSupport.next(room, ComplaintsActitvity.class);
        complaint.findViewById(R.id.btn_create).performClick();
        // With no reason chosen, sending is refused at once with this fixed toast, and the screen
        // stays open.
        assertEquals("请选择投诉的条目", ShadowToast.getTextOfLatestToast());
        assertFalse(complaint.isFinishing());
    }
}
