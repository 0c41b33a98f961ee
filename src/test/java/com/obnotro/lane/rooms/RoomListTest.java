/*
 * Covers the rooms tab and room creation. Each test signs in against a freshly started local API
 * server with start permissions granted, and afterwards the server stops and the IM user is
 * cleared. Two helpers drive the create screen from the my-room page and can type a name into its
 * edit fragment. The tests then check the server's room lists and name errors, a refused second
 * room, the label picker and restoring mid-edit. One test also has the owner enter their room,
 * take a seat and play music picked from the device.
 */
package com.obnotro.lane.rooms;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import org.robolectric.shadows.ShadowAlertDialog;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.chatroom.view.MicView;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.view.SwipyRefreshLayoutDirection;
import org.json.JSONObject;
import android.widget.TextView;
import com.obnotro.chatroom.ui.CreateRoomActivity;
import com.obnotro.chatroom.ui.EditFragment;
import com.obnotro.chatroom.ui.RoomChildMySelfFragment;
import com.obnotro.chatroom.ui.RoomFragment;
import com.obnotro.lane.http.ApiService;
import android.os.Bundle;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import android.widget.EditText;
import org.robolectric.shadows.ShadowToast;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        JobSupport.grantStartPermissions();
    }

    @After
    public void stop() {
        server.stop();
        LiveKit.setCurrentUser(null); // each login must set the IM user again (RongConnectionManager)
    }

    /** Rooms tab -> "my room" page -> create. */
    private CreateRoomActivity openCreate(MainActivity main) {
        main.findViewById(R.id.main_tab1).performClick();
        // The my-room fragment must already be attached after the tab tap, and its create row
        // starts the create screen.
        RoomsSupport.fragment(main, RoomChildMySelfFragment.class).getView().findViewById(R.id.ll_create).performClick();
        return JobSupport.next(main, CreateRoomActivity.class);
    }

    /** The create screen -> the name (none if null) -> create. */
    private CreateRoomActivity createRoom(MainActivity main, String name) {
        CreateRoomActivity create = openCreate(main);
        if (name != null) {
            create.findViewById(R.id.ll_roomName).performClick();
            // This first idle lets the edit fragment attach so it can be taken as fragment 0. The
            // second lets the save close it before create is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            EditFragment edit = (EditFragment) create.getSupportFragmentManager().getFragments().get(0);
            ((EditText) edit.getView().findViewById(R.id.txt_input)).setText(name);
            edit.getView().findViewById(R.id.btn_save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // When the name is null, create is tapped with no name set, which the name-check test
        // relies on.
        create.findViewById(R.id.btn_create).performClick();
        return create;
    }

    @Test
    public void creatingARoom() {
        MainActivity main = RoomsSupport.logIn("5550004", "tom-1004");
        CreateRoomActivity create = createRoom(main, "Night owls");
        until(create::isFinishing);
        String mine = RoomsSupport.api(c -> ApiService.buildHeaders().fetchMyRooms(c));
        // The full response is the failure message. Success needs a non-empty myRoom array that
        // contains the new name.
        assertTrue(mine, mine.contains("\"myRoom\":[{") && mine.contains("Night owls"));
    }

    @Test
    public void aRoomNeedsAName() {
        CreateRoomActivity create = createRoom(RoomsSupport.logIn("5550004", "tom-1004"), null);
        // An empty name puts the editName string on the name label as its error.
        assertEquals(create.getString(R.string.editName), ((TextView) create.findViewById(R.id.txt_roomName)).getError().toString());

        shadowOf(Looper.getMainLooper()).idle();
        JobSupport.click(create, R.id.ll_roomName); // turned while the name is edited
        assertTrue(create.getSupportFragmentManager().getFragments().get(0) instanceof EditFragment);
        Bundle saved = new Bundle();
        // The state is saved while the editor is open, and a new screen is built from it, as a
        // recreate would do.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(create, saved);
        CreateRoomActivity turned = Robolectric.buildActivity(CreateRoomActivity.class, create.getIntent()).setup(saved).get();
        // The restored screen must drop the restored editor, so the wait passes only once no
        // fragments remain.
        until(() -> turned.getSupportFragmentManager().getFragments().isEmpty()); // the editor closes, its callback gone
    }

    @Test
    public void aSecondRoomIsRefusedWithTheServersReason() {
        MainActivity main = RoomsSupport.logIn("5550004", "tom-1004");
        // The first room must be made and its screen finished before the second attempt, which the
        // server then refuses.
        until(createRoom(main, "First")::isFinishing);
        CreateRoomActivity create = createRoom(main, "Second");
        // The server's reason appears as the toast, and the screen stays open for a retry.
        until(() -> "you already have a room".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!create.isFinishing());
        // Clearing the toast record means the next wait needs a new toast, not the earlier one.
        ShadowToast.reset();
        create.findViewById(R.id.btn_create).performClick(); // tapped again: asked again, answered again
        until(() -> "you already have a room".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Tom's own room (made on an earlier visit): he takes a seat and plays a song from the console's music picker. */
    @Test
    public void theOwnerPlaysASongFromTheMusicPicker() throws Exception {
        MainActivity main = RoomsSupport.logIn("5550004", "tom-1004");
        // The room is made through the API, and the list is then pulled down so that it shows.
        String made = RoomsSupport.api(c -> ApiService.buildHeaders().createRoom("Night owls", "music", "", c));
        assertTrue(made, made.contains("Night owls"));
        main.findViewById(R.id.main_tab1).performClick();
        RoomFragment rooms = RoomsSupport.fragment(main, RoomFragment.class);
        rooms.onRefresh(SwipyRefreshLayoutDirection.TOP); // the rooms list pulled down
        ListView list = rooms.getView().findViewById(R.id.list_view);
        until(() -> RoomsSupport.rows(list).contains("Night owls"));
        // Each row is rendered until the room's position is found. The wait above ensures such a
        // row exists.
        int mine = 0;
        while (!RoomsSupport.shown(list.getAdapter().getView(mine, null, list)).contains("Night owls")) mine++;
        list.performItemClick(null, mine, 0);
        ChatRoomActivity room = JobSupport.next(main, ChatRoomActivity.class);
        until(() -> RoomsSupport.relayMembers(room.roomId).contains("in-da1004") && LiveKit.getCurrentUser() != null);
        // A second member joins before the seat is taken, and the toolbar then starts the music
        // picker for result.
        RoomsSupport.roomSay("1003", room.roomId, "RC:RoomMsg", new JSONObject().put("type", "INTO_ROOM"));
        MicView seat = room.findViewById(R.id.btn_mic1);
        seat.performClick();
        until(() -> seat.getState() == 1);
        room.findViewById(R.id.ll_chat_toolbar).performClick();
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        ContentValues file = new ContentValues();
        file.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
        // Inserting into the media store gives a real content URI to return as the picked song.
        Uri song = room.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file); // a song on the device
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(song));
        // The player's name and the running DJ animation show playback began, and the relay must
        // then carry play_music to 1003.
        assertEquals("Tom", ((TextView) room.findViewById(R.id.tv_nickname)).getText().toString());
        View dj = room.findViewById(R.id.iv_dj_icon);
        assertNotNull(dj.getAnimation());
        dj.clearAnimation(); // it turns for good: under Robolectric the main looper would run its frames without end
        until(() -> RoomsSupport.relayPoll("1003").contains("play_music"));
    }

    @Test
    public void aLabelIsTickedInThePicker() {
        CreateRoomActivity create = openCreate(RoomsSupport.logIn("5550004", "tom-1004"));
        JobSupport.click(create, R.id.ll_label);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The first row's checkbox is pressed and clicked, and OK should copy the ticked label
        // into the create screen.
        CheckBox label = ((ListView) picker.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.cb);
        label.setPressed(true); // a finger's tap
        label.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup labels = create.findViewById(R.id.txt_roomLabel);
        // Exactly one label view is added, and it carries the ticked checkbox's text.
        assertEquals(1, labels.getChildCount());
        assertEquals(label.getText().toString(), ((TextView) labels.getChildAt(0)).getText().toString()); // the label ticked
    }

    @Test
    public void theOwnersMyRoomPageShowsTheirRoom() {
        // A different account is used, one whose room the server already holds.
        MainActivity main = RoomsSupport.logIn("5550002", 1, "lena-1002"); // +44
        main.findViewById(R.id.main_tab1).performClick();
        TextView name = RoomsSupport.fragment(main, RoomChildMySelfFragment.class).getView().findViewById(R.id.rl_content).findViewById(R.id.tv_name);
        // The owner's room fills in later, so its name is awaited.
        until(() -> "Evening songs".equals(name.getText().toString()));
    }

    @Test
    public void theRoomsTabListsTheRooms() {
        MainActivity main = RoomsSupport.logIn("5550004", "tom-1004");
        main.findViewById(R.id.main_tab1).performClick();
        ListView list = RoomsSupport.fragment(main, RoomFragment.class).getView().findViewById(R.id.list_view);
        // The adapter fills after a load, and its first row is rendered by hand to read the first
        // room's name.
        until(() -> list.getAdapter().getCount() > 0);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_roomname);
        assertEquals("Evening songs", name.getText().toString());
    }
}
