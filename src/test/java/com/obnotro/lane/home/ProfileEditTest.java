/*
 * Edits three fields on the signed-in user's profile screen and checks each one both on screen and
 * in the account data the server returns. Each flow opens a child screen started for result, acts
 * in it and waits for it to finish. It then hands the child's result code and intent back to the
 * parent by hand, because Robolectric does not carry results between activities by itself. The
 * address flow chains two list pickers, and the inner picker answers the outer before the outer
 * answers the profile.
 */
package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.EditSaveActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.ListCountryActivity;
import com.obnotro.lane.activity.ListViewActivity;
import com.obnotro.lane.activity.SelfInfoActivity;
import com.obnotro.lane.activity.SexSelectActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ProfileEditTest extends HomeCase {


    /** Me tab -> settings -> SelfInfoActivity. */
    private static SelfInfoActivity openSelfInfo() {
        MainActivity main = HomeSupport.login("5550004", "tom-1004");
        main.findViewById(R.id.main_tab3).performClick();
        // The Me tab fills in later, so the settings icon is awaited before it is tapped.
        until(() -> main.findViewById(R.id.settings_icon) != null);
        main.findViewById(R.id.settings_icon).performClick();
        return HomeSupport.open(main, SelfInfoActivity.class);
    }

    @Test
    public void editNicknameSavesOnServerAndShows() throws Exception {
        SelfInfoActivity self = openSelfInfo();
        until(() -> ((TextView) self.findViewById(R.id.self_nickName_tv)).getText().toString().equals("Tom"));
        self.findViewById(R.id.nickname_layout).performClick();
        EditSaveActivity edit = HomeSupport.open(self, EditSaveActivity.class);
        ((EditText) edit.findViewById(R.id.content_edit)).setText("  ");
        edit.findViewById(R.id.save_tv).performClick(); // nothing to save: no loading left to block the page
        // This passes whether no dialog was ever made or the last one is already closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle(); // the bound button takes one tap per frame
        ((EditText) edit.findViewById(R.id.content_edit)).setText("Tommy");
        edit.findViewById(R.id.save_tv).performClick();
        // The editor finishes only some time after the save, so its finishing is awaited.
        until(edit::isFinishing);
        ShadowActivity shadowEdit = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, shadowEdit.getResultCode());
        // The result is returned under the intent the profile screen started, as the framework
        // would do.
        shadowOf(self).receiveResult(shadowOf(self).getNextStartedActivityForResult().intent, shadowEdit.getResultCode(),
                shadowEdit.getResultIntent());
        assertEquals("Tommy", ((TextView) self.findViewById(R.id.self_nickName_tv)).getText().toString());
        // Reading the account endpoint back shows the new name reached the server, not just the
        // label.
        assertTrue(HomeSupport.api("v3.1.0/account").contains("\"nickname\":\"Tommy\""));
    }

    @Test
    public void genderShowsAsSavedAndSavesAsChosen() throws Exception {
        SelfInfoActivity self = openSelfInfo();
        TextView sex = self.findViewById(R.id.self_sex_tv);
        assertEquals("Male", sex.getText().toString()); // Tom signed up as a man (1)
        self.findViewById(R.id.sex_layout).performClick();
        SexSelectActivity select = HomeSupport.open(self, SexSelectActivity.class);
        select.findViewById(R.id.sex_woman_layout).performClick();
        until(select::isFinishing);
        shadowOf(self).receiveResult(shadowOf(self).getNextStartedActivityForResult().intent, shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        assertEquals("Female", sex.getText().toString());
        // Choosing the woman row is saved on the server as gender 0.
        assertTrue(HomeSupport.api("v3.1.0/account").contains("\"gender\":0"));
    }

    /** Taps the row showing the name in a picker's list, once the list is there. */
    private static void pick(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.listview);
        until(() -> list.getAdapter() != null);
        // Every row whose item equals the name is clicked. The loop does not stop at the first
        // match and does nothing if no row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
    }

    /** The picker's result, once it finished, back to the screen that started it (by its request code: both list screens' intents look alike). */
    private static void answer(Activity to, Activity picker) {
        until(picker::isFinishing);
        // The request code comes from the parent's latest start-for-result. Each answer must
        // therefore follow the start of its own picker, or the result goes to the wrong handler.
        shadowOf(to).callOnActivityResult(shadowOf(to).getNextStartedActivityForResult().requestCode, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    @Test
    public void countryThenProvinceAndCityChosenFromTheAddressAreSaved() throws Exception {
        SelfInfoActivity self = openSelfInfo();
        TextView address = self.findViewById(R.id.self_address_tv);
        address.performClick(); // no country data kept yet: the country list
        ListCountryActivity country = HomeSupport.open(self, ListCountryActivity.class);
        pick(country, "Indonesia");
        answer(self, country);
        assertEquals("Indonesia", address.getText().toString());
        // The country shows by name but is saved as a numeric id, and the server is polled until
        // that id appears.
        until(() -> SettingsTest.apiHas("v3.1.0/account", "\"country\":3"));
        address.performClick(); // now the provinces of the kept data's first country, then its cities
        ListViewActivity province = HomeSupport.open(self, ListViewActivity.class);
        pick(province, "California");
        ListViewActivity city = HomeSupport.open(province, ListViewActivity.class);
        pick(city, "San Diego");
        // Results go back innermost first: the city picker answers the province picker, which then
        // answers the profile screen.
        answer(province, city);
        answer(self, province);
        // The label joins the province and the city with a hyphen.
        assertEquals("California-San Diego", address.getText().toString());
        until(() -> SettingsTest.apiHas("v3.1.0/account", "\"city\":112"));
    }
}
