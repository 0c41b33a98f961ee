package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.EditSaveActivity;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.SelfInfoActivity;
import com.obnotro.lane.activity.SexSelectActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ProfileEditTest extends HomeCase {


    /** Me tab -> settings -> SelfInfoActivity. */
    private static SelfInfoActivity openSelfInfo() {
        MainActivity main = HomeSupport.login("5550004", "tom-1004");
        main.findViewById(R.id.main_tab3).performClick();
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
        ((EditText) edit.findViewById(R.id.content_edit)).setText("Tommy");
        edit.findViewById(R.id.save_tv).performClick();
        until(edit::isFinishing);
        ShadowActivity shadowEdit = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, shadowEdit.getResultCode());
        shadowOf(self).receiveResult(shadowOf(self).getNextStartedActivityForResult().intent, shadowEdit.getResultCode(),
                shadowEdit.getResultIntent());
        assertEquals("Tommy", ((TextView) self.findViewById(R.id.self_nickName_tv)).getText().toString());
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
        assertTrue(HomeSupport.api("v3.1.0/account").contains("\"gender\":0"));
    }
}
