/*
 * Covers the video pages, both from a home list cell to the broadcaster's video pager and from a
 * profile's video grid to the single-video player with its follow, message and call buttons. What
 * another device would do goes straight to the server through HomeSupport.api with the returned
 * appkeys before the viewer logs in through the app: logging in, uploading a video and completing
 * a payment. Results are checked on the server's follow list, on the intents the player starts,
 * and on the static loading dialog of DialogUtil.
 */
package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.activity.VideoPlayNewActivity;
import com.obnotro.lane.activity.VideoViewPlayActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.utils.DialogUtil;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import standin.server.ApiServer;

public class VideoPlayTest extends HomeCase {


    /** Home list -> the cell showing the nickname -> the video page of that broadcaster. */
    static VideoPlayNewActivity openVideoOf(MainActivity main, String nickname) {
        VideoPlayNewActivity video = tapCellOf(main, nickname);
        // The page is returned only once it shows the nickname, so callers find its views filled.
        until(() -> HomeSupport.shows(video.getWindow().getDecorView(), nickname));
        return video;
    }

    private static VideoPlayNewActivity tapCellOf(MainActivity main, String nickname) {
        ViewGroup list = main.findViewById(R.id.main_rv);
        // The list fills asynchronously, so the loop runs only after the cell is present.
        until(() -> HomeSupport.shows(list, nickname));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child whose subtree shows the nickname gets its rank_item tapped.
            if (HomeSupport.shows(list.getChildAt(i), nickname)) list.getChildAt(i).findViewById(R.id.rank_item).performClick();
        }
        return HomeSupport.open(main, VideoPlayNewActivity.class);
    }

    @Test
    public void homeCellOpensVideoPageAndLikeFollows() {
        VideoPlayNewActivity video = openVideoOf(HomeSupport.login("5550004", "tom-1004"), "Lena");
        // Stays null if no page shows the nickname, and the click below then fails the test with a
        // NullPointerException.
        View like = null;
        ViewGroup pager = video.findViewById(R.id.video_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The like button is taken from the pager page that shows Lena, not from whichever
            // page comes first.
            if (HomeSupport.shows(pager.getChildAt(i), "Lena")) like = pager.getChildAt(i).findViewById(R.id.img_like);
        }
        like.performClick();
        until(() -> SettingsTest.apiHas("user/followedList", "\"nickname\":\"Lena\""));
    }

    /** A broadcaster (Mia) sees no profile panel on another's video page; its profile request still ends the loading. */
    @Test
    public void aBroadcastersVideoPageIsNotLeftLoading() {
        tapCellOf(HomeSupport.login("5550001", "mia-1001"), "Lena");
        // Reads DialogUtil's static loadingDialog by reflection; the test passes once that field
        // is null.
        until(() -> ReflectionHelpers.getStaticField(DialogUtil.class, "loadingDialog") == null);
    }

    /** Mia (another device) uploads a video; Tom with 100 diamonds opens it on her profile: the panel follows, messages and calls her. */
    @Test
    public void profileVideoPanelFollowsMessagesAndCallsTheOwner() throws Exception {
        String mia = new JSONObject(HomeSupport.api("account/login", null, "{\"type\":\"phoneNumber\",\"phoneNumber\":\"5550001\","
                + "\"countryCode\":\"1\",\"password\":\"mia-1001\"}")).getJSONObject("data").getString("appkey");
        // The video path points at the server's own oss URL for user 1001.
        HomeSupport.api("account/media", mia, "{\"type\":\"video\",\"path\":\"" + System.getProperty("lane.server") + "/oss/u1001/clip.mp4\"}");
        String tom = new JSONObject(HomeSupport.api("account/login", null, "{\"type\":\"phoneNumber\",\"phoneNumber\":\"5550004\","
                + "\"countryCode\":\"1\",\"password\":\"tom-1004\"}")).getJSONObject("data").getString("appkey");
        // Starts a payment as the viewer; the returned data is a page address that carries the
        // order.
        String page = new JSONObject(HomeSupport.api("pay/thirdPartyPayment/new", tom, "{\"premId\":\"101\"}")).getString("data");
        // Everything after "order=" is taken as the order, 6 being the length of that key, and the
        // order is completed on the server before the app logs in.
        ApiServer.completeWebPayment(page.substring(page.indexOf("order=") + 6));
        MemberInfoActivity profile = HomeSupport.openMia(HomeSupport.login("5550004", "tom-1004"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the profile feeds its pages 0.5 s after it came
        GridView videos = profile.findViewById(R.id.videos_gridview);
        // Exactly one video is expected: the one uploaded above.
        until(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 1);
        // The cell is built by the adapter rather than taken from the laid-out grid, and its
        // rl_item is then tapped.
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.rl_item).performClick();
        VideoViewPlayActivity play = HomeSupport.open(profile, VideoViewPlayActivity.class);
        // The info panel must be shown to a viewer, unlike the broadcaster case above.
        assertTrue(play.findViewById(R.id.view_info).isShown());
        play.findViewById(R.id.img_like).performClick();
        until(() -> SettingsTest.apiHas("user/followedList", "\"nickname\":\"Mia\""));
        play.findViewById(R.id.btn_message).performClick();
        // open has already taken the chat intent off the queue, so the call screen is searched for
        // among the intents started after it.
        assertEquals("1001", HomeSupport.open(play, ChatActivity.class).getIntent().getStringExtra("intend_data"));
        play.findViewById(R.id.btn_call).performClick();
        assertEquals("1001", HomeSupport.open(play, CallingChatActivity.class).getIntent().getStringExtra("remote_user"));
    }
}
