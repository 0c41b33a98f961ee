/*
 * Shared helpers for the room tests. They log in through the app's screens, find fragments nested
 * inside others, and flatten the texts of views and list rows for contains checks. They also play
 * a second IM client by calling the relay over HTTP at the base URL held in the lane.server system
 * property. Calls into the app's API client are made blocking by polling until a callback has
 * stored the reply.
 */
package com.obnotro.lane.rooms;

import static com.obnotro.lane.JobSupport.until;

import android.widget.ListView;
import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.chatroom.ui.RoomFragment;
import android.widget.TextView;
import com.obnotro.lane.JobSupport;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.MainActivity;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.obnotro.web.callback.ResponseCallback;
import org.json.JSONObject;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.util.ReflectionHelpers;

/** The room tests' start: a phone login through the app's screens, and plain HTTP for a second user on the relay. */
final class RoomsSupport {

    private RoomsSupport() {
    }

    /** Launcher -> login -> phone login (country +1) -> the MainActivity the login opens. */
    static MainActivity logIn(String phone, String password) {
        return logIn(phone, 0, password);
    }

    /** The same with the country code that many rows down the wheel (+44 is one row). */
    static MainActivity logIn(String phone, int codeRow, String password) {
        // ButterKnife's click guard is static: a test that ended right after a click leaves it shut
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        return JobSupport.phoneLogin(phone, codeRow, password, MainActivity.class);
    }

    /** Rooms tab -> the first room of the list -> the room screen. */
    static ChatRoomActivity enterFirstRoom(MainActivity main) {
        main.findViewById(R.id.main_tab1).performClick();
        ListView list = fragment(main, RoomFragment.class).getView().findViewById(R.id.list_view);
        until(() -> list.getAdapter().getCount() > 0);
        // Clicks position 0 and passes a freshly made row as the view, because the list has no
        // drawn children to hand over.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return JobSupport.next(main, ChatRoomActivity.class);
    }

    /** The fragment of that type among the screen's fragments and their children (the rooms tab's pages). */
    static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        // A copy is walked so that child fragments can be appended during the loop, giving a
        // breadth-first search over every nesting level.
        List<Fragment> all = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            // Only added fragments have their own children searched.
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        // Reached only when no fragment at any level matches the type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The IM members of a room as the relay holds them (a quit of a non-member reports them). */
    static String relayMembers(String room) {
        try {
            // uid nobody never joins, so the call reads the member list without changing it.
            return relay("/relay/quit", "{\"uid\":\"nobody\",\"room\":\"" + room + "\"}");
        } catch (IOException e) {
            // IO failures become assertion errors, so callers inside lambdas need not handle
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** A second IM user (in-da + uid) joins the room on the relay and says a room message of that type. */
    static void roomSay(String uid, String room, String type, JSONObject body) throws Exception {
        // Joining first makes the second user a room member on the relay, as relayMembers then
        // reports.
        relay("/relay/join", new JSONObject().put("uid", "in-da" + uid).put("room", room).toString());
        relay("/relay/send", new JSONObject().put("from", "in-da" + uid).put("room", room).put("type", type)
                .put("body", body.put("user", new JSONObject().put("id", "in-da" + uid).put("name", "User" + uid).put("portrait", "")) .toString()).toString());
    }

    /** Every text shown in a view and its children, one per line. */
    static String shown(View view) {
        // A TextView contributes its text and a newline; any other view contributes only its
        // descendants' texts, so an image alone adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The texts of every row of a list, as its adapter draws them. */
    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // that are off screen are read too.
            b.append(shown(list.getAdapter().getView(i, null, list)));
        }
        return b.toString();
    }

    /** The texts of every row of a recycler, as its adapter binds them. */
    static String rows(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            // A new holder is created and bound for every item, with no layout involved, so every
            // row is read even when the recycler is not drawn.
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            b.append(shown(h.itemView));
        }
        return b.toString();
    }

    /** Runs a call of the app's own API client and returns the server's reply. */
    static String api(Consumer<ResponseCallback> call) {
        // A one-slot array lets the anonymous callback store the reply. A failure becomes text
        // starting with "failure", so the wait ends in either case.
        String[] reply = new String[1];
        call.accept(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(Map<String, ?> failure) {
                reply[0] = "failure " + failure;
            }
        });
        until(() -> reply[0] != null);
        return reply[0];
    }

    /** What the relay delivered to a second IM user (in-da + uid), e.g. the room's texts. */
    static String relayPoll(String uid) {
        try {
            return relay("/relay/poll?uid=in-da" + uid + "&since=0", null);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A call to the relay as a second IM client would make it. */
    static String relay(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lane.server") + path).openConnection();
        // Passing a body turns the request into a JSON POST; with null the connection stays a
        // plain GET, as relayPoll uses it.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter reads the whole reply as one token; an empty reply gives an empty
            // string.
            return s.hasNext() ? s.next() : "";
        }
    }
}
