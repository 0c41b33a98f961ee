package com.obnotro.lane.rooms;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import org.robolectric.shadows.ShadowAlertDialog;
import android.widget.TextView;
import com.obnotro.chatroom.ui.CreateRoomActivity;
import com.obnotro.chatroom.ui.EditFragment;
import com.obnotro.chatroom.ui.RoomChildMySelfFragment;
import com.obnotro.chatroom.ui.RoomFragment;
import com.obnotro.lane.http.ApiService;
import android.os.Looper;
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
    }

    /** Rooms tab -> "my room" page -> create. */
    private CreateRoomActivity openCreate(MainActivity main) {
        main.findViewById(R.id.main_tab1).performClick();
        RoomsSupport.fragment(main, RoomChildMySelfFragment.class).getView().findViewById(R.id.ll_create).performClick();
        return JobSupport.next(main, CreateRoomActivity.class);
    }

    /** The create screen -> the name (none if null) -> create. */
    private CreateRoomActivity createRoom(MainActivity main, String name) {
        CreateRoomActivity create = openCreate(main);
        if (name != null) {
            create.findViewById(R.id.ll_roomName).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditFragment edit = (EditFragment) create.getSupportFragmentManager().getFragments().get(0);
            ((EditText) edit.getView().findViewById(R.id.txt_input)).setText(name);
            edit.getView().findViewById(R.id.btn_save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        create.findViewById(R.id.btn_create).performClick();
        return create;
    }

    @Test
    public void creatingARoom() {
        MainActivity main = RoomsSupport.logIn("5550004", "tom-1004");
        CreateRoomActivity create = createRoom(main, "Night owls");
        until(create::isFinishing);
        String mine = RoomsSupport.api(c -> ApiService.buildHeaders().fetchMyRooms(c));
        assertTrue(mine, mine.contains("\"myRoom\":[{") && mine.contains("Night owls"));
    }

    @Test
    public void aRoomNeedsAName() {
        CreateRoomActivity create = createRoom(RoomsSupport.logIn("5550004", "tom-1004"), null);
        assertEquals(create.getString(R.string.editName), ((TextView) create.findViewById(R.id.txt_roomName)).getError().toString());
    }

    @Test
    public void aSecondRoomIsRefusedWithTheServersReason() {
        MainActivity main = RoomsSupport.logIn("5550004", "tom-1004");
        until(createRoom(main, "First")::isFinishing);
        CreateRoomActivity create = createRoom(main, "Second");
        until(() -> "you already have a room".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!create.isFinishing());
    }

    @Test
    public void aLabelIsTickedInThePicker() {
        CreateRoomActivity create = openCreate(RoomsSupport.logIn("5550004", "tom-1004"));
        JobSupport.click(create, R.id.ll_label);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        CheckBox label = ((ListView) picker.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.cb);
        label.setPressed(true); // a finger's tap
        label.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup labels = create.findViewById(R.id.txt_roomLabel);
        assertEquals(1, labels.getChildCount());
        assertEquals(label.getText().toString(), ((TextView) labels.getChildAt(0)).getText().toString()); // the label ticked
    }

    @Test
    public void theOwnersMyRoomPageShowsTheirRoom() {
        MainActivity main = RoomsSupport.logIn("5550002", 1, "lena-1002"); // +44
        main.findViewById(R.id.main_tab1).performClick();
        TextView name = RoomsSupport.fragment(main, RoomChildMySelfFragment.class).getView().findViewById(R.id.rl_content).findViewById(R.id.tv_name);
        until(() -> "Evening songs".equals(name.getText().toString()));
    }

    @Test
    public void theRoomsTabListsTheRooms() {
        MainActivity main = RoomsSupport.logIn("5550004", "tom-1004");
        main.findViewById(R.id.main_tab1).performClick();
        ListView list = RoomsSupport.fragment(main, RoomFragment.class).getView().findViewById(R.id.list_view);
        until(() -> list.getAdapter().getCount() > 0);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_roomname);
        assertEquals("Evening songs", name.getText().toString());
    }
}
