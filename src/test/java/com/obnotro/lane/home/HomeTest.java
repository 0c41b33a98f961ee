/*
 * Checks the viewer's home list, the path from search to a broadcaster's profile, and the follow
 * and block actions on that profile. Each test logs in as the same viewer, goes through
 * HomeSupport.openMia where needed, and confirms the server's side with apiHas, which queries the
 * API with the app's saved session.
 */
package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.view.View;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.MemberInfoActivity;

import com.obnotro.lane.activity.MainActivity;
import org.junit.Test;

public class HomeTest extends HomeCase {


    @Test
    public void homeListsBroadcasters() {
        MainActivity main = HomeSupport.login("5550004", "tom-1004");
        View root = main.getWindow().getDecorView();
        // Waits for both seeded broadcasters, so the check below runs against a filled list.
        until(() -> HomeSupport.shows(root, "Mia") && HomeSupport.shows(root, "Lena"));
        assertFalse(HomeSupport.shows(root, main.getString(R.string.android_userlist_dnd))); // the seeded broadcasters are online
    }

    @Test
    public void searchFindsBroadcasterAndOpensProfile() {
        MemberInfoActivity profile = HomeSupport.openMia(HomeSupport.login("5550004", "tom-1004"));
        // The profile screen receives the broadcaster's user id as this intent extra.
        assertEquals("1001", profile.getIntent().getStringExtra("intend_data"));
    }

    @Test
    public void followFromProfileReachesServer() throws Exception {
        MemberInfoActivity profile = HomeSupport.openMia(HomeSupport.login("5550004", "tom-1004"));
        profile.findViewById(R.id.first_click).performClick();
        until(() -> apiHas("user/followedList", "\"nickname\":\"Mia\""));
    }

    @Test
    public void secondFollowTapWithinFiveSecondsIsRefused() throws Exception {
        MemberInfoActivity profile = HomeSupport.openMia(HomeSupport.login("5550004", "tom-1004"));
        profile.findViewById(R.id.first_click).performClick();
        until(() -> apiHas("user/followedList", "Mia"));
        // The second tap comes straight after the first follow was confirmed; the toast is
        // compared with a string looked up by its numeric resource id.
        profile.findViewById(R.id.first_click).performClick();
        assertEquals(profile.getString(2131821032), ShadowToast.getTextOfLatestToast());
        // The pause lets any request from the second tap reach the server before the follow is
        // checked again.
        Thread.sleep(300);
        assertTrue(apiHas("user/followedList", "Mia"));
    }

    @Test
    public void blockFromProfileMenuHidesBroadcaster() throws Exception {
        MemberInfoActivity profile = HomeSupport.openMia(HomeSupport.login("5550004", "tom-1004"));
        profile.findViewById(R.id.img_topRight).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Index 1 selects the menu's second clickable row.
        HomeSupport.clickableTexts(menu, new ArrayList<>()).get(1).performClick();
        until(() -> !apiHas("account/host/search?text=mia", "Mia"));
    }

    private static boolean apiHas(String path, String text) {
        try {
            // A failed request becomes an AssertionError, so callers need not handle IOException,
            // and a negated check such as !apiHas cannot pass on a server error.
            return HomeSupport.api(path).contains(text);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
