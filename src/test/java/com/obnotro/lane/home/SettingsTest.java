/*
 * Works the settings screen reached from the Me tab: one test turns do-not-disturb on and confirms
 * it on the server, the other opens the about screen. The other home tests also use this apiHas to
 * poll the server with the app's saved session.
 */
package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;

import android.widget.CompoundButton;
import android.widget.TextView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.AboutActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.SettingActivity;
import org.junit.Test;

public class SettingsTest extends HomeCase {


    /** Me tab -> settings row -> SettingActivity. */
    private static SettingActivity openSettings() {
        MainActivity main = HomeSupport.login("5550004", "tom-1004");
        main.findViewById(R.id.main_tab3).performClick();
        until(() -> main.findViewById(R.id.layout_settings) != null);
        main.findViewById(R.id.layout_settings).performClick();
        return HomeSupport.open(main, SettingActivity.class);
    }

    @Test
    public void doNotDisturbIsSavedOnServer() {
        SettingActivity settings = openSettings();
        CompoundButton dnd = settings.findViewById(R.id.dist_button);
        dnd.performClick();
        // The server is checked first, and the switch state is asserted only after the save has
        // been seen.
        until(() -> apiHas("v3.1.0/account", "\"isDND\":true"));
        assertEquals(true, dnd.isChecked());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.about_layout).performClick();
        AboutActivity about = HomeSupport.open(settings, AboutActivity.class);
        assertEquals("V1.5.5", ((TextView) about.findViewById(R.id.vername)).getText().toString());
    }

    /**
     * Wraps IOException in AssertionError, so callers need not handle it and a server failure
     * fails the test.
     */
    static boolean apiHas(String path, String text) {
        try {
            return HomeSupport.api(path).contains(text);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
