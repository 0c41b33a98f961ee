/*
 * Checks the viewer's random-match screen. The test waits until three avatar slots are visible,
 * then advances the main looper in small steps until the countdown dialog shows status text.
 */
package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.FindActivity;
import com.obnotro.lane.activity.MainActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Random match from the home's search bar, as Tom (a viewer): the online broadcasters' avatars, then the call countdown. */
public class RandomMatchTest extends HomeCase {

    /**
     * Counts only direct children set to VISIBLE; INVISIBLE and GONE slots are left out.
     */
    private static int shown(ViewGroup slots) {
        int n = 0;
        for (int i = 0; i < slots.getChildCount(); i++) {
            if (slots.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void matchShowsTheAvatarsAndStartsTheCountdown() {
        MainActivity main = HomeSupport.login("5550004", "tom-1004");
        main.findViewById(R.id.id_real_search_btn).performClick();
        FindActivity find = HomeSupport.open(main, FindActivity.class);
        ViewGroup slots = find.findViewById(R.id.tuxiang_layout);
        until(() -> shown(slots) == 3); // Mia, Lena and Sari are online
        until(() -> { // the avatars' animation, then the ripple's four ticks open the dialog and its countdown
            // Each poll advances the paused main looper by 100 ms, so the animation and tick
            // callbacks can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The status text must be non-empty, so a dialog that is showing before the countdown
            // has written anything does not count.
            return dialog != null && dialog.isShowing() && ((TextView) dialog.findViewById(R.id.tv_call_status)).length() > 0;
        });
    }
}
